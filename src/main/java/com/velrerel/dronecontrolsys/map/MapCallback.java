/*
 * Receives events from a map implementation: map load, taps and releases, overlay clicks, long
 * presses and drags, marker info, location changes, and the attaching or binding of a
 * MapController. Overlays arrive as untyped Object, so a receiver must know the concrete map
 * engine to inspect them. createInfoView lets the receiver supply the view for an info window,
 * built from a snippet string.
 */
package com.velrerel.dronecontrolsys.map;

import android.content.Context;
import android.location.Location;
import android.view.View;

import com.velrerel.dronecontrolsys.bean.MMultPoint;

/**
 * 地图事件回调接口
 */
public interface MapCallback {

    void onMapLoaded();

    /** While the camera moves: its current target. */
    void onMapTapped(double latitude, double longitude);

    void onMapReleased();

    void onOverlayClick(Object overlay);

    void onOverlayLongPress(Object overlay);

    void onOverlayDrag(Object overlay);

    void onMarkerInfoShown(String title, String snippet, String imageUrl, String videoUrl, String msgId, String pointId, String mlClass);

    void showMultiPoint(Context context, MMultPoint dataBean);

    /** A tap on the map at {latitude, longitude}. */
    void onCoordinateChanged(double[] loc);

    void onControllerAttached(MapController mapController);

    void bindMapController(Context context, MapController controller);

    void unbindMapController(Context context, MapController controller);

    void onLocationChanged(Context context, Location loc);

    /**
     * 创建信息窗口视图
     */
    View createInfoView(String snippet);
}
