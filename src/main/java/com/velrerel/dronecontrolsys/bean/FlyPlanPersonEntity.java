/*
 * Flight plan record for one pilot, holding plan and device ids, the UAV type and manufacturer,
 * the start, end and execute times, the airspace and location strings, the height, the plan
 * status, the account and timestamps, and a sent flag. Every accessor stores or returns its field
 * unchanged. All times stay Strings and are never parsed here.
 */
package com.velrerel.dronecontrolsys.bean;

public class FlyPlanPersonEntity {
    private String PlanId;
    private String Flier;
    private String DeviceId;
    private String UavTypeName;
    private String UavManufacturer;
    private String StartTime;
    private String EndTime;
    /**
     * Kept as a plain String; nothing in this class parses it.
     */
    private String AirSpaceEntity;
    /**
     * Height and PlanStatus are primitive ints that read as 0 when they are absent.
     */
    private int Height;
    private String Remark;
    private int PlanStatus;
    private String ExecuteTime;
    private String AccountName;
    private String CreateTime;
    private String UpdateTime;
    /**
     * Reached through isSend/setSend rather than getIsSend, and it defaults to false.
     */
    private boolean IsSend;
    private String LocationName;

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    /**
     * Declared after its accessors, which does not affect behaviour; LocationName and Location are
     * two separate fields that are set independently.
     */
    private String Location;

    public String getPlanId() {
        return PlanId;
    }

    public void setPlanId(String PlanId) {
        this.PlanId = PlanId;
    }

    public String getFlier() {
        return Flier;
    }

    public void setFlier(String Flier) {
        this.Flier = Flier;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }

    public String getUavTypeName() {
        return UavTypeName;
    }

    public void setUavTypeName(String UavTypeName) {
        this.UavTypeName = UavTypeName;
    }

    public String getUavManufacturer() {
        return UavManufacturer;
    }

    public void setUavManufacturer(String UavManufacturer) {
        this.UavManufacturer = UavManufacturer;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getAirSpaceEntity() {
        return AirSpaceEntity;
    }

    public void setAirSpaceEntity(String AirSpaceEntity) {
        this.AirSpaceEntity = AirSpaceEntity;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int Height) {
        this.Height = Height;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public int getPlanStatus() {
        return PlanStatus;
    }

    public void setPlanStatus(int PlanStatus) {
        this.PlanStatus = PlanStatus;
    }

    public String getExecuteTime() {
        return ExecuteTime;
    }

    public void setExecuteTime(String ExecuteTime) {
        this.ExecuteTime = ExecuteTime;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String AccountName) {
        this.AccountName = AccountName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public boolean isSend() {
        return IsSend;
    }

    public void setSend(boolean send) {
        IsSend = send;
    }
}
