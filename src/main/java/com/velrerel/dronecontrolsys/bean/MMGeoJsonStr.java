/*
 * Pairs an MMGeoQueryJson point with MMproperties, which carry its radius; type holds the GeoJSON
 * object type.
 */
package com.velrerel.dronecontrolsys.bean;

/**
 * GeoJSON Feature of a single point with a radius.
 */
public class MMGeoJsonStr {
    public String type;
    public MMGeoQueryJson geometry;
    public MMproperties properties;
}
