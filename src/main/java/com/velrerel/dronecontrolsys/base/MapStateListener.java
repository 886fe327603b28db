/*
 * Callbacks for map creation, readiness with an address-display flag, and later changes.
 */
package com.velrerel.dronecontrolsys.base;

import android.content.Context;

public interface MapStateListener {
    void onMapCreated(Context context, MapController mapController);

    void onMapReady(Context context, MapController mapController, boolean showAddress);

    void onMapChanged(MapController mapController);
}
