/*
 * A marker icon url with its type and name; MUavIcons holds a list of these.
 */
package com.velrerel.dronecontrolsys.bean;

public class MMarkerImg {
    public String icon;
    public String type;
    public String name;
}
