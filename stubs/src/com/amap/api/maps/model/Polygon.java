// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Polygon {
    private final AMap map;
    public final PolygonOptions options;
    private boolean visible = true;
    private float zIndex;

    public Polygon(AMap map, PolygonOptions options) { this.map = map; this.options = options; }

    public void setVisible(boolean v) { visible = v; }
    public boolean isVisible() { return visible; }
    public void setZIndex(float z) { zIndex = z; }
    public float getZIndex() { return zIndex; }
    public void remove() { map.removeOverlay(this); }
}
