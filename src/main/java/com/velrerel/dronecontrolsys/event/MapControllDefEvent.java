/*
 * Carries two strings, flag and value, set together in the constructor; each has a public field
 * and getter.
 */
package com.velrerel.dronecontrolsys.event;

/**
 * 地图图层开关
 */
public class MapControllDefEvent {
    public String flag;
    public String value;

    public MapControllDefEvent(String flag, String value) {
        this.flag = flag;
        this.value = value;
    }

    public String getFlag() {
        return flag;
    }

    public String getValue() {
        return value;
    }
}
