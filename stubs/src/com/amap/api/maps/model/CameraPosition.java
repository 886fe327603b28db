// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom, tilt, bearing;
    public final boolean isAbroad;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target; this.zoom = zoom; this.tilt = tilt; this.bearing = bearing;
        // Outside the rough box of China counts as abroad, as the SDK reports it.
        isAbroad = !(target.latitude > 3.8 && target.latitude < 53.6 && target.longitude > 73.6 && target.longitude < 135.1);
    }
}
