/*
 * Declares the operations callers use to drive a map without depending on one map engine. Overlay
 * creators, such as addCircle, the marker variants, addTextAt and the track and polyline methods,
 * each return an Object handle. Many other methods take such a handle back to move, animate,
 * rotate, restyle, hide, query or clear that overlay. Camera and zoom getters, setMapType,
 * conversion between screen and coordinates, and location tracking complete the set. MapCallback
 * listeners attached through addListener or addGestureListener receive the map's events.
 */
package com.velrerel.dronecontrolsys.map;

import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.view.View;

import com.velrerel.dronecontrolsys.widget.custom.FreehandDrawing;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器接口
 * 坐标以 double[] 传递，覆盖物以 Object 传递，由具体地图实现决定其类型
 */
public interface MapController {

    float getScale();

    float measureDistance(double[] from, double[] to);

    /**
     * The returned Object is the only reference to the new circle that this interface gives the
     * caller, so keep it for any later call that takes an overlay.
     */
    Object addCircle(double latitude, double longitude, double radius, int strokeColor, int fillColor, int strokeWidth);

    Object addMarkerAt(double latitude, double longitude, int icon, float[] anchor);

    Object addLabeledMarker(double latitude, double longitude, int icon, float[] anchor, float rotation, String title);

    Object addViewMarker(double latitude, double longitude, View view, float[] anchor);

    Object addTextMarker(double latitude, double longitude, String text, Typeface typeface, float textSize, int backgroundColor, int textColor, int padding, float radius);

    Object bindOverlay(Object overlay, Object target);

    Object addPolylineSegment(Object overlay, double[] point, int color, int width);

    Object addNamedPolyline(String text, double[] position);

    Object addTrackSegment(List<double[]> points, int color, int width);

    Object addColoredTrackSegment(List<double[]> points, int strokeColor, int fillColor, int strokeWidth);

    Object addTextAt(double[] position, String title, String snippet);

    Object createBounds(float[] values);

    void moveCameraTo(double latitude, double longitude, float zoomLevel);

    void updateLocation(Location loc);

    void setMapType(int type);

    /**
     * removeListener takes the same MapCallback type, so the instance passed here is the one to
     * hand back when detaching.
     */
    void addListener(MapCallback callback);

    void setDrawingOverlay(FreehandDrawing view);

    /** Shows the overlay's info window. */
    void selectOverlay(Object overlay);

    void moveOverlayTo(Object overlay, double latitude, double longitude);

    void animateOverlayTo(Object overlay, double latitude, double longitude, boolean withAnimation, int duration);

    void animateViewTo(Object overlay, double latitude, double longitude, boolean isRelative, View view);

    void setOverlayRotation(Object overlay, float rotation);

    void setOverlayColor(Object overlay, int backgroundColor);

    void setOverlayTitle(Object overlay, String title);

    void setOverlayView(Object overlay, View customView);

    void setOverlayVisible(Object overlay, boolean visible);

    void drawPath(ArrayList<double[]> path, int strokeWidth);

    void setCompassEnabled(boolean enabled);

    boolean isInsideBounds(double[] loc);

    /**
     * The signatures form a pair: this method takes a screen Point and returns a coordinate array,
     * and toScreenPoint takes the array and returns a Point.
     */
    double[] toLatLng(Point point);

    Point toScreenPoint(double[] loc);

    Object moveOverlayRelative(Object overlay, double deltaLat, double deltaLng);

    Object attachInfoView(Object overlay, View infoView);

    Object linkOverlays(Object overlayA, Object overlayB);

    void removeListener(MapCallback callback);

    void clearOverlay(Object overlay);

    void setOverlayScale(Object overlay, float scale);

    void setOverlayLabel(Object overlay, String label);

    void setOverlayEnabled(Object overlay, boolean enabled);

    double[] getCenter();

    Object findOverlay(Object overlay);

    Object setOverlayHighlight(Object overlay, boolean highlighted);

    void addGestureListener(MapCallback listener);

    double[] getTargetCenter();

    Object getOverlayPosition(Object overlay);

    Object setOverlayDraggable(Object overlay, boolean draggable);

    double[] getCameraPosition();

    float getOverlayRotation(Object overlay);

    int getMapType();

    int getMaxZoom();

    String getOverlayTitle(Object overlay);

    Location getLastLocation();

    String getOverlaySnippet(Object overlay);

    float getZoom();

    String getOverlayText(Object overlay);

    boolean isMapReady();

    double[] getOverlayCoords(Object overlay);

    /** Removes the overlay from the map. */
    void showOverlay(Object overlay);

    void startTracking();

    void stopTracking();
}
