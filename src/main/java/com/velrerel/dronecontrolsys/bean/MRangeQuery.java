/*
 * A POI from a range query: id, name, city code, distance, shape as GeoJSON text, type code and
 * name, and an isDraw flag.
 */
package com.velrerel.dronecontrolsys.bean;

public class MRangeQuery {
    public String id;
    public String name;
    public String cityCode;
    public String distance;
    public String geojson_str;
    public String typeCode;
    public String typeName;
    public boolean isDraw;
}
