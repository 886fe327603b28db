/*
 * A device id with a Key/Value string pair, behind plain accessors that perform no checks.
 */
package com.velrerel.dronecontrolsys.bean;

public class UnbindBean {

    private String DeviceId;
    private String Key;
    private String Value;


    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }
}
