/*
 * A circle given by a center latitude and longtitude plus a radius, all public doubles that
 * default to 0.
 */
package com.velrerel.dronecontrolsys.bean;

public class MTemporaryQuery {

    public double latitude;

    public double longtitude;

    public double radius;
}
