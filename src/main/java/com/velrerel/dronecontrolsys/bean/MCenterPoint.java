/*
 * A point given as X and Y doubles, spelled as the server names them.
 */
package com.velrerel.dronecontrolsys.bean;

public class MCenterPoint {
    public double X;
    public double Y;
}
