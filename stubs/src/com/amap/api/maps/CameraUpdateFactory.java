// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) { return new CameraUpdate(target, zoom, null, 0); }
    public static CameraUpdate newLatLng(LatLng target) { return new CameraUpdate(target, Float.NaN, null, 0); }
    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(null, zoom, null, 0); }
    public static CameraUpdate newLatLngBounds(LatLngBounds b, int padding) { return new CameraUpdate(null, Float.NaN, b, padding); }
}
