/*
 * Flat record for one airspace: identity, type, shape, height limits, state, region, validity
 * period, aircraft limit and creator. Every value, numbers and times included, is a string in a
 * public field whose getter and setter pass it through, so parsing and checks are left to callers.
 */
package com.velrerel.dronecontrolsys.bean;

public class MAirSpaceInfo {

    public String AirSpaceId;

    public String AirSpaceName;

    public String AirSpaceType; //空域类型

    public String GraphicType; //图形类型

    /**
     * Holds the shape as one string rather than as typed fields like MAirSpaceEntity; this class
     * does not fix how that string is encoded.
     */
    public String AirSpaceEntity; //图形实体

    /**
     * MaxHeight and MinHeigiht are text; compare them only after parsing, since as strings "90" is
     * greater than "120".
     */
    public String MaxHeight;

    /**
     * The field, getter and setter all use the spelling MinHeigiht, so renaming it means changing
     * all three.
     */
    public String MinHeigiht;

    public String AirSpaceState;//空域状态

    public String Province;

    public String City;

    public String Partition;

    public String AirSpaceDesc; //备注

    /**
     * StartTime and EndTime are plain strings, and this class does not check that EndTime falls
     * after StartTime.
     */
    public String StartTime; //有效期

    public String EndTime;

    /**
     * Kept as a string, so callers must parse it; a null or non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    public String MaxUavCount; //拥有的最大飞机数量

    public String CreateAccount; //创建人的账号

    public String CreateTime;

    public String Remark;

    public String getAirSpaceId() {
        return AirSpaceId;
    }

    public void setAirSpaceId(String airSpaceId) {
        AirSpaceId = airSpaceId;
    }

    public String getAirSpaceName() {
        return AirSpaceName;
    }

    public void setAirSpaceName(String airSpaceName) {
        AirSpaceName = airSpaceName;
    }

    public String getAirSpaceType() {
        return AirSpaceType;
    }

    public void setAirSpaceType(String airSpaceType) {
        AirSpaceType = airSpaceType;
    }

    public String getGraphicType() {
        return GraphicType;
    }

    public void setGraphicType(String graphicType) {
        GraphicType = graphicType;
    }

    public String getAirSpaceEntity() {
        return AirSpaceEntity;
    }

    public void setAirSpaceEntity(String airSpaceEntity) {
        AirSpaceEntity = airSpaceEntity;
    }

    public String getMaxHeight() {
        return MaxHeight;
    }

    public void setMaxHeight(String maxHeight) {
        MaxHeight = maxHeight;
    }

    public String getMinHeigiht() {
        return MinHeigiht;
    }

    public void setMinHeigiht(String minHeigiht) {
        MinHeigiht = minHeigiht;
    }

    public String getAirSpaceState() {
        return AirSpaceState;
    }

    public void setAirSpaceState(String airSpaceState) {
        AirSpaceState = airSpaceState;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getPartition() {
        return Partition;
    }

    public void setPartition(String partition) {
        Partition = partition;
    }

    public String getAirSpaceDesc() {
        return AirSpaceDesc;
    }

    public void setAirSpaceDesc(String airSpaceDesc) {
        AirSpaceDesc = airSpaceDesc;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getMaxUavCount() {
        return MaxUavCount;
    }

    public void setMaxUavCount(String maxUavCount) {
        MaxUavCount = maxUavCount;
    }

    public String getCreateAccount() {
        return CreateAccount;
    }

    public void setCreateAccount(String createAccount) {
        CreateAccount = createAccount;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
