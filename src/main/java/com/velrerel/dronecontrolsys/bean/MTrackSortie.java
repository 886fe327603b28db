/*
 * Both types implement Serializable so a whole sortie can be written with Java serialization. For
 * that to work, every nested field type, MTrackSortieParams included, must be Serializable too.
 */
package com.velrerel.dronecontrolsys.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Track of one sortie: GeoJSON line plus its per-point parameters.
 */
public class MTrackSortie implements Serializable {
    public Geometry geometry;
    public MTrackSortieParams properties;
    
    public static class Geometry implements Serializable {
        public String type;
        public ArrayList<double[]> coordinates; // [lon, lat]
    }
}
