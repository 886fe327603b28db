// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps.model;

public final class GroundOverlayOptions {
    public BitmapDescriptor image;
    public LatLngBounds bounds;

    public GroundOverlayOptions image(BitmapDescriptor d) { image = d; return this; }
    public GroundOverlayOptions positionFromBounds(LatLngBounds b) { bounds = b; return this; }
}
