// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
// A plain FrameLayout that holds the AMap state object and passes taps to it; it draws no map.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;
    private float downX, downY;

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public MapView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    public void onCreate(Bundle state) { getMap().start(); }
    /**
     * onResume and onPause do nothing in this stub, whereas the SDK's MapView resumes and pauses
     * its map rendering there.
     */
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { getMap().destroy(); }
    public void onSaveInstanceState(Bundle out) { }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only a short tap is handled here, whereas the SDK's map view also pans and zooms on
        // touch gestures.
        if (e.getAction() == MotionEvent.ACTION_DOWN) { downX = e.getX(); downY = e.getY(); }
        if (e.getAction() == MotionEvent.ACTION_UP && Math.abs(e.getX() - downX) < 20 && Math.abs(e.getY() - downY) < 20) {
            performClick();
            getMap().tap(e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean performClick() { return super.performClick(); }
}
