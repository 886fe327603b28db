/*
 * Full aircraft record for create and update exchanges, holding the registration data, audit and
 * deletion status, four comma-free String id fields for accessory groups, and four ImageInfoEntity
 * groups for aircraft, airworthiness, radio station and insurance images. The nested
 * ImageInfoEntity puts together what to upload, which image ids to delete and the
 * AircraftImageBean list that is already stored. The nested AgentDetailEntity carries live device
 * readings. All accessors store and return references directly, with no copying or validation.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.List;

public class AircraftUploadBean {

    private String Id;
    private String AircraftNo;
    private String Manufacturer;
    private String AircraftType;
    private String OguId;
    private String Remark;
    private String CreateTime;
    private String AccountName;
    private String AirworthinessCertificate;
    private String RadioStationLicense;
    private String InsuranceMaterial;
    /**
     * The spelling UpdateAccouunt is kept as it stands in the field and in both accessors;
     * renaming any one of them alone would break anything that matches the field by name.
     */
    private String UpdateAccouunt;
    private String UpdateTime;
    /**
     * UseStatus is a primitive int and DeleteFlag a primitive boolean, so when unset they read as
     * 0 and false.
     */
    private int UseStatus;
    private String AuditStatus;
    private boolean DeleteFlag;
    private String DeleteTime;
    /**
     * These four id fields pair by name with the four ImageInfoEntity fields that follow:
     * aircraft, airworthiness, radio station and insurance.
     */
    private String AircraftAccessoryIds;
    private String AirworthinessAccessoryIds;
    private String RadioStationAccessoryIds;
    private String InsuranceAccessoryIds;
    /**
     * Each of these stays null until it is set; nothing here creates a default ImageInfoEntity.
     */
    private ImageInfoEntity AircraftAccessoryInfo;
    private ImageInfoEntity AirworthinessAccessoryInfo;
    private ImageInfoEntity RadioStationAccessoryInfo;
    private ImageInfoEntity InsuranceAccessoryInfo;
    private String FlyId;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getAircraftNo() {
        return AircraftNo;
    }

    public void setAircraftNo(String aircraftNo) {
        AircraftNo = aircraftNo;
    }

    public String getManufacturer() {
        return Manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }

    public String getAircraftType() {
        return AircraftType;
    }

    public void setAircraftType(String aircraftType) {
        AircraftType = aircraftType;
    }

    public String getOguId() {
        return OguId;
    }

    public void setOguId(String oguId) {
        OguId = oguId;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public String getAirworthinessCertificate() {
        return AirworthinessCertificate;
    }

    public void setAirworthinessCertificate(String airworthinessCertificate) {
        AirworthinessCertificate = airworthinessCertificate;
    }

    public String getRadioStationLicense() {
        return RadioStationLicense;
    }

    public void setRadioStationLicense(String radioStationLicense) {
        RadioStationLicense = radioStationLicense;
    }

    public String getInsuranceMaterial() {
        return InsuranceMaterial;
    }

    public void setInsuranceMaterial(String insuranceMaterial) {
        InsuranceMaterial = insuranceMaterial;
    }

    public String getUpdateAccouunt() {
        return UpdateAccouunt;
    }

    public void setUpdateAccouunt(String updateAccouunt) {
        UpdateAccouunt = updateAccouunt;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public int getUseStatus() {
        return UseStatus;
    }

    public void setUseStatus(int useStatus) {
        UseStatus = useStatus;
    }

    public String getAuditStatus() {
        return AuditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        AuditStatus = auditStatus;
    }

    public boolean isDeleteFlag() {
        return DeleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        DeleteFlag = deleteFlag;
    }

    public String getDeleteTime() {
        return DeleteTime;
    }

    public void setDeleteTime(String deleteTime) {
        DeleteTime = deleteTime;
    }

    public String getAircraftAccessoryIds() {
        return AircraftAccessoryIds;
    }

    public void setAircraftAccessoryIds(String aircraftAccessoryIds) {
        AircraftAccessoryIds = aircraftAccessoryIds;
    }

    public String getAirworthinessAccessoryIds() {
        return AirworthinessAccessoryIds;
    }

    public void setAirworthinessAccessoryIds(String airworthinessAccessoryIds) {
        AirworthinessAccessoryIds = airworthinessAccessoryIds;
    }

    public String getRadioStationAccessoryIds() {
        return RadioStationAccessoryIds;
    }

    public void setRadioStationAccessoryIds(String radioStationAccessoryIds) {
        RadioStationAccessoryIds = radioStationAccessoryIds;
    }

    public String getInsuranceAccessoryIds() {
        return InsuranceAccessoryIds;
    }

    public void setInsuranceAccessoryIds(String insuranceAccessoryIds) {
        InsuranceAccessoryIds = insuranceAccessoryIds;
    }

    public ImageInfoEntity getAircraftAccessoryInfo() {
        return AircraftAccessoryInfo;
    }

    public void setAircraftAccessoryInfo(ImageInfoEntity aircraftAccessoryInfo) {
        AircraftAccessoryInfo = aircraftAccessoryInfo;
    }

    public ImageInfoEntity getAirworthinessAccessoryInfo() {
        return AirworthinessAccessoryInfo;
    }

    public void setAirworthinessAccessoryInfo(ImageInfoEntity airworthinessAccessoryInfo) {
        AirworthinessAccessoryInfo = airworthinessAccessoryInfo;
    }

    public ImageInfoEntity getRadioStationAccessoryInfo() {
        return RadioStationAccessoryInfo;
    }

    public void setRadioStationAccessoryInfo(ImageInfoEntity radioStationAccessoryInfo) {
        RadioStationAccessoryInfo = radioStationAccessoryInfo;
    }

    public ImageInfoEntity getInsuranceAccessoryInfo() {
        return InsuranceAccessoryInfo;
    }

    public void setInsuranceAccessoryInfo(ImageInfoEntity insuranceAccessoryInfo) {
        InsuranceAccessoryInfo = insuranceAccessoryInfo;
    }

    public String getFlyId() {
        return FlyId;
    }

    public void setFlyId(String flyId) {
        FlyId = flyId;
    }

    /**
     * Returns the stored AgentDetailEntity reference itself, or null if none was set.
     */
    public AgentDetailEntity getAgentDetail() {
        return AgentDetail;
    }

    public void setAgentDetail(AgentDetailEntity agentDetail) {
        AgentDetail = agentDetail;
    }

    /**
     * Declared after its accessors; the position of a field in a Java class does not change how it
     * behaves.
     */
    private AgentDetailEntity AgentDetail;

    /**
     * Groups the image changes for one accessory category: UploadImageList and DeleteImageIds are
     * single Strings, and DownloadImageList is a list of AircraftImageBean.
     */
    public static class ImageInfoEntity {
        public String getUploadImageList() {
            return UploadImageList;
        }

        public void setUploadImageList(String uploadImageList) {
            UploadImageList = uploadImageList;
        }

        private String UploadImageList;
        private String DeleteImageIds;
        private List<AircraftImageBean> DownloadImageList;

        public String getDeleteImageIds() {
            return DeleteImageIds;
        }

        public void setDeleteImageIds(String deleteImageIds) {
            DeleteImageIds = deleteImageIds;
        }

        /**
         * Returns the same list instance that was stored, so changing it changes this entity; it
         * is null until it is set.
         */
        public List<AircraftImageBean> getDownloadImageList() {
            return DownloadImageList;
        }

        public void setDownloadImageList(List<AircraftImageBean> downloadImageList) {
            DownloadImageList = downloadImageList;
        }

    }

    /**
     * Live device readings attached to an aircraft; unlike AircraftBean, DeviceStatus is an int
     * here, while Power stays a String.
     */
    public static class AgentDetailEntity {

        private int DeviceStatus;
        private String Power;
        private int GPS_C;
        private int GSM_S;

        public int getDeviceStatus() {
            return DeviceStatus;
        }

        public void setDeviceStatus(int DeviceStatus) {
            this.DeviceStatus = DeviceStatus;
        }

        public String getPower() {
            return Power;
        }

        public void setPower(String Power) {
            this.Power = Power;
        }

        public int getGPS_C() {
            return GPS_C;
        }

        public void setGPS_C(int GPS_C) {
            this.GPS_C = GPS_C;
        }

        public int getGSM_S() {
            return GSM_S;
        }

        public void setGSM_S(int GSM_S) {
            this.GSM_S = GSM_S;
        }
    }
}
