/*
 * Holds the collection's type string and its features, each an MGeoJsonStr.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.ArrayList;

/**
 * GeoJSON FeatureCollection sent to and read from the geo query services.
 */
public class MGeoAirSpace {
    public String type;
    public ArrayList<MGeoJsonStr> features;
}
