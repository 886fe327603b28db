/*
 * Pairs an MGeoQueryJson geometry with MProperties; type holds the GeoJSON object type.
 */
package com.velrerel.dronecontrolsys.bean;

/**
 * GeoJSON Feature.
 */
public class MGeoJsonStr {
    public String type;
    public MGeoQueryJson geometry;
    public MProperties properties;
}
