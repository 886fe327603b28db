/*
 * Describes one stored device file, with resource and accessory ids, original and renamed file
 * names, size, content type, directory, creation time, a friendly length string, an image flag and
 * a URL. Each field has one getter/setter pair that stores the value as given. Its fields match
 * AircraftImageBean except that it has no ImageId or isNew, and it offers only one accessor pair
 * for IsImage.
 */
package com.velrerel.dronecontrolsys.bean;

    public class DeviceImageBean {

        private String ResourceId;
        private String AccessoryId;
        private String OriginalFileName;
        private String RenameFileName;
        /**
         * Primitive int, so a missing size reads as 0.
         */
        private int ContentSize;
        private String ContentType;
        private String FileDirectoryPath;
        private String CreateTime;
        /**
         * Held as Object, so callers must check its runtime type before casting.
         */
        private Object Accessory;
        private String Friendlylength;
        /**
         * Only isIsImage/setIsImage reach this field here, unlike AircraftImageBean, which also
         * has isImage/setImage.
         */
        private boolean IsImage;
        private String FileUrl;

        public String getResourceId() {
            return ResourceId;
        }

        public void setResourceId(String ResourceId) {
            this.ResourceId = ResourceId;
        }

        public String getAccessoryId() {
            return AccessoryId;
        }

        public void setAccessoryId(String AccessoryId) {
            this.AccessoryId = AccessoryId;
        }

        public String getOriginalFileName() {
            return OriginalFileName;
        }

        public void setOriginalFileName(String OriginalFileName) {
            this.OriginalFileName = OriginalFileName;
        }

        public String getRenameFileName() {
            return RenameFileName;
        }

        public void setRenameFileName(String RenameFileName) {
            this.RenameFileName = RenameFileName;
        }

        public int getContentSize() {
            return ContentSize;
        }

        public void setContentSize(int ContentSize) {
            this.ContentSize = ContentSize;
        }

        public String getContentType() {
            return ContentType;
        }

        public void setContentType(String ContentType) {
            this.ContentType = ContentType;
        }

        public String getFileDirectoryPath() {
            return FileDirectoryPath;
        }

        public void setFileDirectoryPath(String FileDirectoryPath) {
            this.FileDirectoryPath = FileDirectoryPath;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public Object getAccessory() {
            return Accessory;
        }

        public void setAccessory(Object Accessory) {
            this.Accessory = Accessory;
        }

        public String getFriendlylength() {
            return Friendlylength;
        }

        public void setFriendlylength(String Friendlylength) {
            this.Friendlylength = Friendlylength;
        }

        public boolean isIsImage() {
            return IsImage;
        }

        public void setIsImage(boolean IsImage) {
            this.IsImage = IsImage;
        }

        public String getFileUrl() {
            return FileUrl;
        }

        public void setFileUrl(String FileUrl) {
            this.FileUrl = FileUrl;
        }
    }
