/*
 * One system parameter: a key and value with their own id, plus the id and name of the type the
 * parameter belongs to. The accessors store and return values unchanged. Every value is a string,
 * so callers must parse any number or boolean stored in ParameterValue themselves.
 */
package com.velrerel.dronecontrolsys.bean;

public class SysParamBean {

    private String ParameterId;
    private String ParameterTypeId;
    private String ParameterTypeName;
    /**
     * ParameterKey names the setting within its type, and ParameterValue is its raw text.
     */
    private String ParameterKey;
    private String ParameterValue;

    public String getParameterId() {
        return ParameterId;
    }

    public void setParameterId(String ParameterId) {
        this.ParameterId = ParameterId;
    }

    public String getParameterTypeId() {
        return ParameterTypeId;
    }

    public void setParameterTypeId(String ParameterTypeId) {
        this.ParameterTypeId = ParameterTypeId;
    }

    public String getParameterTypeName() {
        return ParameterTypeName;
    }

    public void setParameterTypeName(String ParameterTypeName) {
        this.ParameterTypeName = ParameterTypeName;
    }

    public String getParameterKey() {
        return ParameterKey;
    }

    public void setParameterKey(String ParameterKey) {
        this.ParameterKey = ParameterKey;
    }

    public String getParameterValue() {
        return ParameterValue;
    }

    /**
     * Stores the text as given, including null or "".
     */
    public void setParameterValue(String ParameterValue) {
        this.ParameterValue = ParameterValue;
    }
}
