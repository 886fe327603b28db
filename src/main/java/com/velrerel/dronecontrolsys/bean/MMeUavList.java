/*
 * A UAV entry: name, serial number and creation time, all as text.
 */
package com.velrerel.dronecontrolsys.bean;

public class MMeUavList {
    public String UavName;
    public String UavSn;
    public String CreateTime;
}
