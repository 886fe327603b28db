// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Polyline {
    private final AMap map;
    private PolylineOptions options;
    private boolean visible = true;

    public Polyline(AMap map, PolylineOptions options) { this.map = map; this.options = options; }

    public PolylineOptions getOptions() { return options; }
    public void setOptions(PolylineOptions o) { options = o; }
    public void setVisible(boolean v) { visible = v; }
    public boolean isVisible() { return visible; }
    public void setZIndex(float z) { options.zIndex(z); }
    public void remove() { map.removeOverlay(this); }
}
