/*
 * coordinates is a raw list because its nesting depth depends on type. Readers must check type
 * first and cast the nested elements themselves.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.ArrayList;

/**
 * GeoJSON geometry (Point, LineString or Polygon).
 */
public class MGeoQueryJson {
    public String type;
    /**
         * Point: [lon, lat]; LineString: [[lon, lat], ...]; Polygon: [[[lon, lat], ...]].
         */
    @SuppressWarnings("rawtypes")
    public ArrayList coordinates;
}
