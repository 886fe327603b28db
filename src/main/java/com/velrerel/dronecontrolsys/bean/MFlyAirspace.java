/*
 * Nearby airspace: name, height limit and distance as text, plus centre coordinates as doubles.
 */
package com.velrerel.dronecontrolsys.bean;

public class MFlyAirspace {
    public String name;
    public String Reg_HLimit;
    public String ClosestDistance;
    public double cLattitude;
    public double cLontitude;
}
