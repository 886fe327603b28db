/*
 * Holds one outline point with X, Y, Z, M and an ordinate count; getX and getY return converted
 * values while the fields keep what was stored.
 */
package com.velrerel.dronecontrolsys.bean;

import com.velrerel.dronecontrolsys.util.CoordTransform;

public class MAirSearchGeoEntity {

    public double X;
    public double Y;
    public double Z;
    public double M;
    public int NumOrdinates;

    public double getM() {
        return M;
    }

    public void setM(double m) {
        M = m;
    }

    /**
     * Passes (X, Y) to CoordTransform.wgs84ToGcj02 and returns element 0. getY returns element 1
     * from a fresh call, so each read recomputes the result.
     */
    public double getX() {
        return CoordTransform.wgs84ToGcj02(X,Y)[0];
    }

    public void setX(double x) {
        X = x;
    }

    public double getY() {
        return CoordTransform.wgs84ToGcj02(X,Y)[1];
    }

    public void setY(double y) {
        Y = y;
    }

    public double getZ() {
        return Z;
    }

    public void setZ(double z) {
        Z = z;
    }

    public int getNumOrdinates() {
        return NumOrdinates;
    }

    public void setNumOrdinates(int numOrdinates) {
        NumOrdinates = numOrdinates;
    }
}
