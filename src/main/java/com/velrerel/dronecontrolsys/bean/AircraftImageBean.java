/*
 * Describes one stored file attached to an aircraft: where it lives (directory, renamed and
 * original names, URL), its size and content type, and flags for whether it is an image and
 * whether it is new. AircraftUploadBean.ImageInfoEntity holds lists of these, and each accessor
 * maps straight onto one field.
 */
package com.velrerel.dronecontrolsys.bean;

public class AircraftImageBean {


    private String AccessoryId;
    private String ResourceId;
    private String OriginalFileName;
    private String RenameFileName;
    /**
     * Primitive int, so a size that was never set reads as 0.
     */
    private int ContentSize;
    private String ContentType;
    private String FileDirectoryPath;
    private String CreateTime;
    /**
     * Typed as Object, so it can hold any value, and callers must cast or check it before use.
     */
    private Object Accessory;
    private String Friendlylength;
    /**
     * Exposed through two accessor pairs, isIsImage/setIsImage and isImage/setImage; both pairs
     * read and write this same field, so either naming sees the other's changes.
     */
    private boolean IsImage;
    private String FileUrl;


    private String ImageId;
    /**
     * This flag and ImageId are the only fields not also present in DeviceImageBean; isNew
     * defaults to false.
     */
    private boolean isNew;

    public String getAccessoryId() {
        return AccessoryId;
    }

    public void setAccessoryId(String accessoryId) {
        AccessoryId = accessoryId;
    }

    public String getResourceId() {
        return ResourceId;
    }

    public void setResourceId(String resourceId) {
        ResourceId = resourceId;
    }

    public String getOriginalFileName() {
        return OriginalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        OriginalFileName = originalFileName;
    }

    public String getRenameFileName() {
        return RenameFileName;
    }

    public void setRenameFileName(String renameFileName) {
        RenameFileName = renameFileName;
    }

    public int getContentSize() {
        return ContentSize;
    }

    public void setContentSize(int contentSize) {
        ContentSize = contentSize;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public String getFileDirectoryPath() {
        return FileDirectoryPath;
    }

    public void setFileDirectoryPath(String fileDirectoryPath) {
        FileDirectoryPath = fileDirectoryPath;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public Object getAccessory() {
        return Accessory;
    }

    public void setAccessory(Object accessory) {
        Accessory = accessory;
    }

    public String getFriendlylength() {
        return Friendlylength;
    }

    public void setFriendlylength(String friendlylength) {
        Friendlylength = friendlylength;
    }

    public boolean isIsImage() {
        return IsImage;
    }

    public void setIsImage(boolean isImage) {
        IsImage = isImage;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public String getImageId() {
        return ImageId;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isImage() {
        return IsImage;
    }

    public void setImage(boolean image) {
        IsImage = image;
    }
}
