/*
 * Map extent, map size, a point, a nearby POI and a coordinate of one area, filled field by field
 * from JSON.
 */
package com.velrerel.dronecontrolsys.bean;

/**
 * Body of GeoQueryV3/GetAreaDetail.
 */
public class MAreaDetail {
    public String bbox;
    public MMapSize mapSize;
    public MPointInfo point;
    public MRangeQuery poi;
    public MLngLat lngLat;
}
