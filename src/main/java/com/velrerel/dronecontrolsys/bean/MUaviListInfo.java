/*
 * An aircraft list entry: type, number and image url, all as text.
 */
package com.velrerel.dronecontrolsys.bean;

public class MUaviListInfo {
    public String AircraftType;
    public String AircraftNo;
    public String ImageUrl;
}
