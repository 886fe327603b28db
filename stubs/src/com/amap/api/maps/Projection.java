// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps;

import android.graphics.Point;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/** Web-Mercator projection of the camera (256-pixel tiles) onto a screen of the map view's size; it follows the camera. */
public final class Projection {
    private final AMap map;
    private double cx, cy, world;
    private int width, height;

    Projection(AMap map) { this.map = map; }

    private void update() {
        CameraPosition c = map.getCameraPosition();
        world = 256 * Math.pow(2, c.zoom);
        cx = x(c.target.longitude) * world;
        cy = y(c.target.latitude) * world;
        width = map.width();
        height = map.height();
    }

    static double x(double lng) { return (lng + 180) / 360; }

    static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double lat(double y) { return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))); }

    public Point toScreenLocation(LatLng p) {
        update();
        return new Point((int) Math.round(x(p.longitude) * world - cx + width / 2.0),
                (int) Math.round(y(p.latitude) * world - cy + height / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        update();
        return new LatLng(lat((cy + p.y - height / 2.0) / world), (cx + p.x - width / 2.0) / world * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        update();
        LatLng nl = fromScreenLocation(new Point(0, height)), nr = fromScreenLocation(new Point(width, height));
        LatLng fl = fromScreenLocation(new Point(0, 0)), fr = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nl, nr, fl, fr, new LatLngBounds(nl, fr));
    }
}
