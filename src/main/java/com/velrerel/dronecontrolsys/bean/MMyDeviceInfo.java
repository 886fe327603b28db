/*
 * Describes one drone device as seen by the current user: identity (device id, IMEI, serial and
 * real-name registration codes), telemetry values, type information, owner and follower details,
 * read and authorisation flags, firmware version and flight data sources. Fields are public and
 * most also have a getter and setter, so both styles of access reach the same state. It is
 * Serializable with a fixed serialVersionUID; if the nested MUavTypeInfo, MVerInfo or
 * MFlyDataSource values are not serializable, writing an instance fails.
 */
package com.velrerel.dronecontrolsys.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我买的无人机实体类
 */
public class MMyDeviceInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes; changing this number makes old serialized data fail to load.
     */
    private static final long serialVersionUID = -513478383134660609L;

    public String CaacQrCodeUrl;
    /**
     * UnReadCount is a String, not a number, so callers must parse it before counting or
     * comparing.
     */
    public String UnReadCount;
    public String DeviceStatus;
    /**
     * GPS_C and GSM_S are the only int telemetry values; Power stays a String.
     */
    public int GPS_C;
    public int GSM_S;
    public String Power;
    public String IMEI;
    public String UavTypeName;
    public MUavTypeInfo UavTypeInfo;
    public String DeviceId;
    public String OwnerName;
    public String DeviceType;
    public String DeviceName;
    public String FlyId;
    public String UvaTypeId;
    public String Remark;
    public String CreateTime;
    /**
     * IsDelete is a String rather than a boolean, unlike IsRead and HaveAuth, so it must be
     * compared as text.
     */
    public String IsDelete;
    public String DeleteTime;
    public String FollowDeviceId;
    public String DeviceRemark;
    public String FollowName;
    public boolean IsRead;
    public boolean HaveAuth;
    public String DeviceFlag;
    public String FollowAvatarURL;
    /**
     * isChecked is explicitly set to false and is a separate flag from isSelect below.
     */
    public boolean isChecked = false;
    public String SnCode;
    public String RealNameRegisterCode;
    public boolean IsCAACCheck;//是否实名认证成功

    public String VerNum; //固件版本

    /**
     * isSelect has no getter or setter, so it is reached only as a public field; it defaults to
     * false.
     */
    public boolean isSelect;

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this device's
     * state.
     */
    public ArrayList<MVerInfo> getAgentsVersionInfo() {
        return AgentsVersionInfo;
    }

    public void setAgentsVersionInfo(ArrayList<MVerInfo> agentsVersionInfo) {
        AgentsVersionInfo = agentsVersionInfo;
    }

    /**
     * AgentsVersionInfo starts null until set, so callers must check it before iterating.
     */
    public ArrayList<MVerInfo> AgentsVersionInfo;

    public String getVerNum() {
        return VerNum;
    }

    public void setVerNum(String verNum) {
        VerNum = verNum;
    }

    /**
     * The accessors for IsUpdate drop the Is prefix, as isUpdate and setUpdate, the same pattern
     * used for IsRead and IsCAACCheck.
     */
    public boolean IsUpdate;

    public boolean isUpdate() {
        return IsUpdate;
    }

    public void setUpdate(boolean update) {
        IsUpdate = update;
    }

    /**
     * FlyDataSource also starts null until set and, like AgentsVersionInfo, is handed out and
     * stored by reference.
     */
    public ArrayList<MFlyDataSource> FlyDataSource;

    /**
     * These accessors touch only isChecked; isSelect is a separate field.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getCaacQrCodeUrl() {
        return CaacQrCodeUrl;
    }

    public void setCaacQrCodeUrl(String caacQrCodeUrl) {
        CaacQrCodeUrl = caacQrCodeUrl;
    }

    public String getUnReadCount() {
        return UnReadCount;
    }

    public void setUnReadCount(String unReadCount) {
        UnReadCount = unReadCount;
    }

    public String getDeviceStatus() {
        return DeviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        DeviceStatus = deviceStatus;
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

    public String getPower() {
        return Power;
    }

    public void setPower(String power) {
        Power = power;
    }

    public String getIMEI() {
        return IMEI;
    }

    /**
     * setIMEI, setGPS_C and setGSM_S need this. because their parameters share the field's exact
     * name; the other setters use lowercase parameter names.
     */
    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getUavTypeName() {
        return UavTypeName;
    }

    public void setUavTypeName(String uavTypeName) {
        UavTypeName = uavTypeName;
    }

    public MUavTypeInfo getUavTypeInfo() {
        return UavTypeInfo;
    }

    public void setUavTypeInfo(MUavTypeInfo uavTypeInfo) {
        UavTypeInfo = uavTypeInfo;
    }

    public ArrayList<MFlyDataSource> getFlyDataSource() {
        return FlyDataSource;
    }

    public void setFlyDataSource(ArrayList<MFlyDataSource> flyDataSource) {
        FlyDataSource = flyDataSource;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getFlyId() {
        return FlyId;
    }

    public void setFlyId(String flyId) {
        FlyId = flyId;
    }

    public String getUvaTypeId() {
        return UvaTypeId;
    }

    public void setUvaTypeId(String uvaTypeId) {
        UvaTypeId = uvaTypeId;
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

    public String getIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(String isDelete) {
        IsDelete = isDelete;
    }

    public String getDeleteTime() {
        return DeleteTime;
    }

    public void setDeleteTime(String deleteTime) {
        DeleteTime = deleteTime;
    }

    public String getFollowDeviceId() {
        return FollowDeviceId;
    }

    public void setFollowDeviceId(String followDeviceId) {
        FollowDeviceId = followDeviceId;
    }

    public String getDeviceRemark() {
        return DeviceRemark;
    }

    public void setDeviceRemark(String deviceRemark) {
        DeviceRemark = deviceRemark;
    }

    public String getFollowName() {
        return FollowName;
    }

    public void setFollowName(String followName) {
        FollowName = followName;
    }

    public boolean isRead() {
        return IsRead;
    }

    public void setRead(boolean read) {
        IsRead = read;
    }

    public boolean isHaveAuth() {
        return HaveAuth;
    }

    public void setHaveAuth(boolean haveAuth) {
        HaveAuth = haveAuth;
    }

    public String getDeviceFlag() {
        return DeviceFlag;
    }

    public void setDeviceFlag(String deviceFlag) {
        DeviceFlag = deviceFlag;
    }

    public String getFollowAvatarURL() {
        return FollowAvatarURL;
    }

    public void setFollowAvatarURL(String followAvatarURL) {
        FollowAvatarURL = followAvatarURL;
    }


    public String getSnCode() {
        return SnCode;
    }

    public void setSnCode(String snCode) {
        SnCode = snCode;
    }

    public String getRealNameRegisterCode() {
        return RealNameRegisterCode;
    }

    public void setRealNameRegisterCode(String realNameRegisterCode) {
        RealNameRegisterCode = realNameRegisterCode;
    }

    public boolean isCAACCheck() {
        return IsCAACCheck;
    }

    public void setCAACCheck(boolean CAACCheck) {
        IsCAACCheck = CAACCheck;
    }

    /**
     * Lists every field except VerNum, AgentsVersionInfo and IsUpdate, so those never show in this
     * output; UavTypeInfo and FlyDataSource print through their own toString.
     */
    @Override
    public String toString() {
        return "MMyDeviceInfo{" +
                "CaacQrCodeUrl='" + CaacQrCodeUrl + '\'' +
                ", UnReadCount='" + UnReadCount + '\'' +
                ", DeviceStatus='" + DeviceStatus + '\'' +
                ", GPS_C=" + GPS_C +
                ", GSM_S=" + GSM_S +
                ", Power='" + Power + '\'' +
                ", IMEI='" + IMEI + '\'' +
                ", UavTypeName='" + UavTypeName + '\'' +
                ", UavTypeInfo=" + UavTypeInfo +
                ", FlyDataSource=" + FlyDataSource +
                ", DeviceId='" + DeviceId + '\'' +
                ", OwnerName='" + OwnerName + '\'' +
                ", DeviceType='" + DeviceType + '\'' +
                ", DeviceName='" + DeviceName + '\'' +
                ", FlyId='" + FlyId + '\'' +
                ", UvaTypeId='" + UvaTypeId + '\'' +
                ", Remark='" + Remark + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", IsDelete='" + IsDelete + '\'' +
                ", DeleteTime='" + DeleteTime + '\'' +
                ", FollowDeviceId='" + FollowDeviceId + '\'' +
                ", DeviceRemark='" + DeviceRemark + '\'' +
                ", FollowName='" + FollowName + '\'' +
                ", IsRead=" + IsRead +
                ", HaveAuth=" + HaveAuth +
                ", DeviceFlag='" + DeviceFlag + '\'' +
                ", FollowAvatarURL='" + FollowAvatarURL + '\'' +
                ", isChecked=" + isChecked +
                ", SnCode='" + SnCode + '\'' +
                ", RealNameRegisterCode='" + RealNameRegisterCode + '\'' +
                ", IsCAACCheck=" + IsCAACCheck +
                ", isSelect=" + isSelect +
                '}';
    }
}
