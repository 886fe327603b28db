// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps.model;

import android.view.View;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

/** A marker kept by the stand-in map; every value set can be read back. */
public final class Marker {
    private static int count;
    private final AMap map;
    private final String id = "Marker" + (++count);
    private LatLng position;
    private BitmapDescriptor icon;
    private String title, snippet;
    private float zIndex, rotate;
    private boolean visible = true, draggable, flat, infoShown;
    private Animation animation;
    private Object object;
    /** The view the map's InfoWindowAdapter built for the open info window (stand-in detail). */
    public View infoWindow;

    public Marker(AMap map, MarkerOptions o) {
        this.map = map;
        position = o.position; icon = o.icon; title = o.title; snippet = o.snippet; zIndex = o.zIndex;
        draggable = o.draggable; flat = o.flat;
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng p) { position = p; }
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String s) { snippet = s; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float z) { zIndex = z; }
    public void setIcon(BitmapDescriptor d) { icon = d; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setVisible(boolean v) { visible = v; }
    public boolean isVisible() { return visible; }
    public void setRotateAngle(float r) { rotate = r; }
    /**
     * The anchor is ignored in this stub, whereas the SDK moves the icon's anchor point.
     */
    public void setAnchor(float u, float v) { }
    public void setDraggable(boolean d) { draggable = d; }
    public void setFlat(boolean f) { flat = f; }
    public void setAnimation(Animation a) { animation = a; }
    public void setObject(Object o) { object = o; }
    public Object getObject() { return object; }

    /** Runs the set animation at once: a translate animation ends at its target. */
    public boolean startAnimation() {
        if (animation instanceof TranslateAnimation) position = ((TranslateAnimation) animation).target;
        return animation != null;
    }

    public void showInfoWindow() { infoWindow = map.renderInfoWindow(this); infoShown = true; }
    public void hideInfoWindow() { infoWindow = null; infoShown = false; }
    public boolean isInfoWindowShown() { return infoShown; }
    public void remove() { map.removeOverlay(this); }
    public void destroy() { remove(); }
}
