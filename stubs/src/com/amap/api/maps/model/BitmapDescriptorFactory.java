// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) { return new BitmapDescriptor(resId, null, null, null); }

    /**
     * The view is kept as it is, whereas the SDK draws it into a bitmap when the descriptor is
     * made.
     */
    public static BitmapDescriptor fromView(View view) { return new BitmapDescriptor(0, null, null, view); }

    public static BitmapDescriptor fromPath(String path) {
        return new BitmapDescriptor(0, BitmapFactory.decodeFile(path), path, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return new BitmapDescriptor(0, bitmap, null, null); }
}
