/*
 * A group of airspace items of one type, with its image url. Each Item carries name, distance, Mh,
 * validity and its shape as GeoJSON text.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.ArrayList;

public class MAirEntity {
    public String type;
    public String imgUrl;
    public ArrayList<Item> list;
    
    public static class Item {
        public String name;
        public String distance;
        public String Mh;
        public String validTime;
        public String geojson_str;
    }
}
