/*
 * One geo query hit: query type, name, closest distance, SMH and EMH values, and airport height
 * and type.
 */
package com.velrerel.dronecontrolsys.bean;

public class MGeoQueryInfo {
    public int querytype;
    public String name;
    public double ClosestDistance;
    public double SMH;
    public double EMH;
    public double AirPortHeight;
    public int AirPortType;
}
