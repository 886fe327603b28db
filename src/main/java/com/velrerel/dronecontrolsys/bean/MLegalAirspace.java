/*
 * Airspace groups and POI groups, with a law name and url. The panel's airspace page receives
 * lists of these.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.ArrayList;

public class MLegalAirspace {
    public ArrayList<MAirEntity> airSpace;
    public ArrayList<MJsgzEntity> pois;
    public String lawName;
    public String url;
}
