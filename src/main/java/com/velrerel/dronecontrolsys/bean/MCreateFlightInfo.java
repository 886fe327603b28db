/*
 * Serializable holder for a flight area: a list of LatLng points, a circle radius and a shape type
 * string; the constants below give the three shape type values.
 */
package com.velrerel.dronecontrolsys.bean;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

public class MCreateFlightInfo implements Serializable {

    private static final long serialVersionUID = -8377387852164401771L;
    public ArrayList<LatLng> pointLists;
    public float CrcularrRadiu;
    public String airSpaceType;
    // 点
    public final static String AIR_SPACETYPE_POINT = "Point";
    // 线
    public final static String AIR_SPACETYPE_LINESTRING = "LineString";
    // 面
    public final static String AIR_SPACETYPE_POLYGON = "Polygon";
}
