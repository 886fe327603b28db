// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

/** An icon: a resource id, a bitmap, a file path or a view, kept as given. */
public final class BitmapDescriptor {
    public final int resId;
    public final Bitmap bitmap;
    public final String path;
    public final View view;

    BitmapDescriptor(int resId, Bitmap bitmap, String path, View view) {
        this.resId = resId; this.bitmap = bitmap; this.path = path; this.view = view;
    }

    public void recycle() {
        if (bitmap != null) bitmap.recycle();
    }
}
