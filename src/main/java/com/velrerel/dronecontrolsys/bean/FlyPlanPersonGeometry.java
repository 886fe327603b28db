/*
 * A geometry type plus a flat list of coordinate numbers, both private with no accessors.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.List;

public class FlyPlanPersonGeometry {
    private String type;
    private List<Double> coordinates;
}
