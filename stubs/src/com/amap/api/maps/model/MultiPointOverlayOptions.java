// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps.model;

public final class MultiPointOverlayOptions {
    public BitmapDescriptor icon;

    /**
     * The anchor is ignored here, whereas the SDK applies it to the icons.
     */
    public MultiPointOverlayOptions anchor(float u, float v) { return this; }
    public MultiPointOverlayOptions icon(BitmapDescriptor d) { icon = d; return this; }
}
