/*
 * Serializable data holder for a single aircraft record, combining identity fields (Id,
 * AircraftNo, AircraftType, certificate, image URL) with status readings (Power, GPS_C, GSM_S,
 * DeviceStatus, CreateTime). Every accessor reads or writes exactly one field with no validation,
 * and the field names keep their capitalized spelling.
 */
package com.velrerel.dronecontrolsys.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written with Java serialization; every field type
 * here is a String or int, so nothing else needs to be serializable.
 */
public class AircraftBean implements Serializable{

    private String Id;
    private String FlyId;
    private String Power;
    /**
     * GPS_C, GSM_S and UseStatus are primitive ints and read as 0 when never set, so 0 cannot be
     * told apart from a missing value.
     */
    private int GPS_C;
    private int GSM_S;
    /**
     * DeviceStatus is a String here, while AgentDetailEntity in AircraftUploadBean holds it as an
     * int, so copying it between the two types needs a conversion.
     */
    private String DeviceStatus;
    private String CreateTime;

    private String AircraftNo;
    private String AircraftType;
    private String AirworthinessCertificate;
    private int UseStatus;
    private String ImageUrl;

    public String getAircraftNo() {
        return AircraftNo;
    }

    public void setAircraftNo(String aircraftNo) {
        AircraftNo = aircraftNo;
    }

    public String getAircraftType() {
        return AircraftType;
    }

    public void setAircraftType(String aircraftType) {
        AircraftType = aircraftType;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getFlyId() {
        return FlyId;
    }

    public void setFlyId(String flyId) {
        FlyId = flyId;
    }

    public String getPower() {
        return Power;
    }

    public void setPower(String power) {
        Power = power;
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

    public String getDeviceStatus() {
        return DeviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        DeviceStatus = deviceStatus;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getAirworthinessCertificate() {
        return AirworthinessCertificate;
    }

    public void setAirworthinessCertificate(String airworthinessCertificate) {
        AirworthinessCertificate = airworthinessCertificate;
    }

    public int getUseStatus() {
        return UseStatus;
    }

    public void setUseStatus(int useStatus) {
        UseStatus = useStatus;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
}
