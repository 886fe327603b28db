/*
 * A name and value pair of extra airspace information, listed in MSpaceLawInfo.other.
 */
package com.velrerel.dronecontrolsys.bean;

public class MOtherSpaceInfo {
    public String name;
    public String value;
}
