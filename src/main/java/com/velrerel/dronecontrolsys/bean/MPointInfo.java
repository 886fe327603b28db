/*
 * A point with integer x and y, held by MAreaDetail.
 */
package com.velrerel.dronecontrolsys.bean;

public class MPointInfo {
    public int x;
    public int y;
}
