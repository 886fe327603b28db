/*
 * Holds one flight plan record as plain public fields with no behaviour: plan identity and status,
 * approval department, pilot and licence details, take-off and landing points, the flight window,
 * height limits and weather. Nearly every value, including times, coordinates and heights, is kept
 * as a String, so callers must parse them before doing arithmetic; only IsSend and PlanStatus are
 * typed as boolean and int.
 */
package com.velrerel.dronecontrolsys.bean;

public class MFlyPlanInfo {
    public String AccountName;
    public String AirSpaceEntity;
    public String AircraftIds;
    public String ApprovalDeptId;
    public String ApprovalDeptName;
    public String CompanyName;
    public String Contacts;
    public String CreateTime;
    public String DeviceId;
    public String DriverName;
    public String EndTime;
    public String ExecuteTime;
    public String Flier;
    public String FlyCenter;
    public String Height;
    public boolean IsSend;
    public String LandPoint;
    public String LandPointLat;
    public String LandPointLon;
    public String LicenseId;
    public String LicenseImgUrls;
    public String LicenseName;
    public String LocaleCode;
    public String LocaleName;
    public String Location;//飞行区域省市区
    public String MaxHeight;
    public String OguId;
    public String Operator;
    public String PlanDetail;
    public String PlanId;
    public String PlanLevel;
    public String PlanName;
    public String PlanProcessNode;
    /**
     * PlanStatus is an int whose meanings are not defined here; an unset record reads as 0.
     */
    public int PlanStatus;
    public String RealEndTime;
    public String RealStartTime;
    public String Remark;
    public String StartTime;
    public String TakeOffLat;
    public String TakeOffLon;
    public String TakeOffPoint;
    public String TaskType;
    public String Tel;
    public String UavManufacturer;
    public String UavTypeName;
    public String UpdateAccount;
    public String UpdateTime;
    public String Weather;
}
