/*
 * Details of one airspace: type, shape as GeoJSON text, name, distance, advice, related laws and
 * other name-value items.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.ArrayList;

public class MSpaceLawInfo {
    public String type;
    public String geojsonStr;
    public String name;
    public String distance;
    public String advise;
    public ArrayList<MLawInfo> lawList;
    public ArrayList<MOtherSpaceInfo> other;
}
