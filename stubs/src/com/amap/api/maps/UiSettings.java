// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps;

public final class UiSettings {
    public boolean myLocationButton, rotateGestures = true, tiltGestures = true, zoomControls = true, scaleControls, allGestures = true;
    public int logoBottomMargin;

    /**
     * These values are only stored here, whereas the SDK applies them to the map's controls and
     * gestures.
     */
    public void setMyLocationButtonEnabled(boolean b) { myLocationButton = b; }
    public void setRotateGesturesEnabled(boolean b) { rotateGestures = b; }
    public void setTiltGesturesEnabled(boolean b) { tiltGestures = b; }
    public void setZoomControlsEnabled(boolean b) { zoomControls = b; }
    public void setScaleControlsEnabled(boolean b) { scaleControls = b; }
    public void setAllGesturesEnabled(boolean b) { allGestures = b; }
    public void setLogoBottomMargin(int px) { logoBottomMargin = px; }
}
