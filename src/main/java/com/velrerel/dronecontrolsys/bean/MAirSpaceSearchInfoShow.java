/*
 * A type and result text pair from an airspace search.
 */
package com.velrerel.dronecontrolsys.bean;

public class MAirSpaceSearchInfoShow {
    public String type;
    public String result;
}
