// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import java.util.ArrayList;
import java.util.List;

public final class MultiPointOverlay {
    private final AMap map;
    public final MultiPointOverlayOptions options;
    private List<MultiPointItem> items = new ArrayList<>();

    public MultiPointOverlay(AMap map, MultiPointOverlayOptions options) { this.map = map; this.options = options; }

    public void setItems(List<MultiPointItem> items) { this.items = new ArrayList<>(items); }
    public List<MultiPointItem> getItems() { return items; }
    public void remove() { map.removeOverlay(this); }
    public void destroy() { remove(); items.clear(); }
}
