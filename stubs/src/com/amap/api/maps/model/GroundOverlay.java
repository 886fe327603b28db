// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class GroundOverlay {
    private final AMap map;
    public final GroundOverlayOptions options;
    private boolean visible = true;
    private float zIndex;

    public GroundOverlay(AMap map, GroundOverlayOptions options) { this.map = map; this.options = options; }

    public void setVisible(boolean v) { visible = v; }
    public boolean isVisible() { return visible; }
    public void setZIndex(float z) { zIndex = z; }
    public float getZIndex() { return zIndex; }
    public void setImage(BitmapDescriptor d) { options.image(d); }
    public void destroy() { remove(); }
    public void remove() { map.removeOverlay(this); }
}
