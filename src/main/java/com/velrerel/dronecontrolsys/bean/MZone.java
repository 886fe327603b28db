/*
 * A zone id and name pair from the server.
 */
package com.velrerel.dronecontrolsys.bean;

public class MZone {
    public String ZoneId;
    public String ZoneName;
}
