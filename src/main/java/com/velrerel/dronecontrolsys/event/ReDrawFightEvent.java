/*
 * Bundles a list of LatLng points with one float pointRadius; the list reference is stored as
 * passed, so later changes to the caller's list show through here.
 */
package com.velrerel.dronecontrolsys.event;

import com.amap.api.maps.model.LatLng;
import java.util.List;

public class ReDrawFightEvent {
    public List<LatLng> latLngs;
    public float pointRadius;

    public ReDrawFightEvent(List<LatLng> latLngs, float pointRadius) {
        this.latLngs = latLngs;
        this.pointRadius = pointRadius;
    }

    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    public float getPointRadius() {
        return pointRadius;
    }
}
