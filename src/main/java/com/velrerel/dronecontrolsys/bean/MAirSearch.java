/*
 * Holds one airspace search result: identity, location, height range, state, manager and aircraft
 * counts as strings, plus the outline points as MAirSearchGeoEntity objects. Every field is
 * private and reached through a getter and setter that store or return the value unchanged, so
 * nothing is validated or converted here. Coordinates are converted only when a point's getX or
 * getY is read.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.ArrayList;

public class MAirSearch {

    private String ASProvince;
    private String ASName;
    private String ASID;
    private String ASCreator;
    private String ASCreateTime;
    /**
     * The list reference is shared: getASGeoEntity returns this same list, and setASGeoEntity
     * keeps the caller's list without copying it.
     */
    private ArrayList<MAirSearchGeoEntity> ASGeoEntity;
    private String ASType; //空域类型
    /**
     * MAXHeight and MINHeight are strings; compare them only after parsing, since as text "90"
     * sorts after "120".
     */
    private String MAXHeight;
    private String ASState;//空域状态
    private String MINHeight;
    private String ASCity;
    private String ASMGR; //空域管理员
    private String ASDesc; //备注
    private String OperatorFlag;
    /**
     * Both counts are strings, so remaining capacity needs parsing, for example ASTotalCount "10"
     * and ASCurrentCount "7" leave 3.
     */
    private String ASTotalCount; //拥有的最大飞机数量
    private String ASCurrentCount; //已分配的飞机数量
    private String ASArea;
    private String ASCode;
    /**
     * The name is used as is by getASMGR_MGR and setASMGR_MGR, so renaming it means changing all
     * three.
     */
    private String ASMGR_MGR;

    public String getASProvince() {
        return ASProvince;
    }

    public void setASProvince(String ASProvince) {
        this.ASProvince = ASProvince;
    }

    public String getASName() {
        return ASName;
    }

    public void setASName(String ASName) {
        this.ASName = ASName;
    }

    public String getASID() {
        return ASID;
    }

    public void setASID(String ASID) {
        this.ASID = ASID;
    }

    public String getASCreator() {
        return ASCreator;
    }

    public void setASCreator(String ASCreator) {
        this.ASCreator = ASCreator;
    }

    public String getASCreateTime() {
        return ASCreateTime;
    }

    public void setASCreateTime(String ASCreateTime) {
        this.ASCreateTime = ASCreateTime;
    }

    public ArrayList<MAirSearchGeoEntity> getASGeoEntity() {
        return ASGeoEntity;
    }

    public void setASGeoEntity(ArrayList<MAirSearchGeoEntity> ASGeoEntity) {
        this.ASGeoEntity = ASGeoEntity;
    }

    public String getASType() {
        return ASType;
    }

    public void setASType(String ASType) {
        this.ASType = ASType;
    }

    public String getMAXHeight() {
        return MAXHeight;
    }

    public void setMAXHeight(String MAXHeight) {
        this.MAXHeight = MAXHeight;
    }

    public String getMINHeight() {
        return MINHeight;
    }

    public void setMINHeight(String MINHeight) {
        this.MINHeight = MINHeight;
    }

    public String getASState() {
        return ASState;
    }

    public void setASState(String ASState) {
        this.ASState = ASState;
    }

    public String getASCity() {
        return ASCity;
    }

    public void setASCity(String ASCity) {
        this.ASCity = ASCity;
    }

    public String getASMGR() {
        return ASMGR;
    }

    public void setASMGR(String ASMGR) {
        this.ASMGR = ASMGR;
    }

    public String getASDesc() {
        return ASDesc;
    }

    public void setASDesc(String ASDesc) {
        this.ASDesc = ASDesc;
    }

    public String getOperatorFlag() {
        return OperatorFlag;
    }

    public void setOperatorFlag(String OperatorFlag) {
        this.OperatorFlag = OperatorFlag;
    }

    public String getASTotalCount() {
        return ASTotalCount;
    }

    public void setASTotalCount(String ASTotalCount) {
        this.ASTotalCount = ASTotalCount;
    }

    public String getASCurrentCount() {
        return ASCurrentCount;
    }

    public void setASCurrentCount(String ASCurrentCount) {
        this.ASCurrentCount = ASCurrentCount;
    }

    public String getASArea() {
        return ASArea;
    }

    public void setASArea(String ASArea) {
        this.ASArea = ASArea;
    }

    public String getASCode() {
        return ASCode;
    }

    public void setASCode(String ASCode) {
        this.ASCode = ASCode;
    }

    public String getASMGR_MGR() {
        return ASMGR_MGR;
    }

    public void setASMGR_MGR(String ASMGR_MGR) {
        this.ASMGR_MGR = ASMGR_MGR;
    }

}
