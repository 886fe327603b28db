// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int type = 4;
    private long interval = 2000;
    private boolean show = true;

    public MyLocationStyle myLocationType(int t) { type = t; return this; }
    public int getMyLocationType() { return type; }
    public MyLocationStyle interval(long i) { interval = i; return this; }
    public long getInterval() { return interval; }
    public MyLocationStyle showMyLocation(boolean s) { show = s; return this; }
    public boolean isMyLocationShowing() { return show; }
    /**
     * These style setters keep nothing in this stub, whereas the SDK applies them to the location
     * marker.
     */
    public MyLocationStyle strokeColor(int c) { return this; }
    public MyLocationStyle radiusFillColor(int c) { return this; }
    public MyLocationStyle strokeWidth(float w) { return this; }
    public MyLocationStyle anchor(float u, float v) { return this; }
    public MyLocationStyle myLocationIcon(BitmapDescriptor d) { return this; }
}
