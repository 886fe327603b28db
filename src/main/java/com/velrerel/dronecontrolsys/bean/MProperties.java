/*
 * Holds drawing settings for a shape: name, geo id, centre, radius, hidden flags, colour strings,
 * line width and image.
 */
package com.velrerel.dronecontrolsys.bean;

public class MProperties {

    public String name;
    public String GeoID;
    public String centreNP;
    public float radius;
    public boolean isHidden;
    public boolean isDashLineHidden;
    public String strokeColor;
    public String fillColor;
    public String lineColor;
    public float lineWidth;
    public String centreName;
    public String image;
    public boolean isNameHidden;
}
