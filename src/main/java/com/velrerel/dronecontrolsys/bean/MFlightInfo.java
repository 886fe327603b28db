/*
 * Same layout as MCreateFlightInfo but with points as raw double arrays instead of LatLng; the
 * constants below give the three shape type strings.
 */
package com.velrerel.dronecontrolsys.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MFlightInfo implements Serializable {

    private static final long serialVersionUID = -8377387852164401771L;
    public ArrayList<double[]> pointLists;
    public float CrcularrRadiu; // 设置的圆半径
    public String airSpaceType; // 空域类型
    // 点
    public final static String AIR_SPACETYPE_POINT = "Point";
    // 线
    public final static String AIR_SPACETYPE_LINESTRING = "LineString";
    // 面
    public final static String AIR_SPACETYPE_POLYGON = "Polygon";
}
