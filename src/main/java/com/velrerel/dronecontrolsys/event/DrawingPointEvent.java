/*
 * Wraps one AMap LatLng point, stored as given; null is not checked.
 */
package com.velrerel.dronecontrolsys.event;

import com.amap.api.maps.model.LatLng;

public class DrawingPointEvent {
    public LatLng latLng;

    public DrawingPointEvent(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
