/*
 * Contract for a map wrapper around an AMap instance. It covers camera and zoom control, location,
 * centre and visible region queries, marker placement and clearing, state listeners, and destroy.
 */
package com.velrerel.dronecontrolsys.base;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

/**
 * 地图控制接口
 */
public interface MapController {
    void setMapType(int mapType);

    float getZoomLevel();

    LatLng getLocation();

    LatLng getCenter();

    Object animateCamera(double lat, double lon, double zoom, int padX, int padY, int duration);

    Object parseCoordinates(String from, double[] coordinates);

    double[] getCoordinates();

    Object calculateDistance(double lat1, double lon1, int duration, float[] padX);

    VisibleRegion getVisibleRegion();

    void setMarker(Object marker);

    void clear();

    void setStateListener(MapStateListener mapStateListener);

    void addStateListener(MapStateListener mapStateListener);

    void removeStateListener(MapStateListener mapStateListener);

    /**
     * Exposes the underlying AMap for operations this interface does not cover.
     */
    AMap getAMap();

    void destroy();
}
