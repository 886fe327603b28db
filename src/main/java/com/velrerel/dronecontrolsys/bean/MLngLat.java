/*
 * A latitude and longitude pair as doubles, named lat and lng.
 */
package com.velrerel.dronecontrolsys.bean;

public class MLngLat {
    public double lat;
    public double lng;
}
