/*
 * A geometry type plus a flat coordinate list, such as a point's [lon, lat].
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.ArrayList;

public class MMGeoQueryJson {
    public String type;
    public ArrayList<Double> coordinates;
}
