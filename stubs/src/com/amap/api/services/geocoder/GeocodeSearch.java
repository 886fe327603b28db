// Stand-in for the AMap search SDK class of this name: only the members the app calls.
// Reverse geocoding through one shared android.location.Geocoder (geocoder(Context), also used by the location
// client and input tips, so a run can give it its addresses); the answer comes on the main thread with code 1000
// (success) or 1800 (no address), as the SDK's codes go.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static Geocoder shared;
    private final Context context;
    private OnGeocodeSearchListener listener;

    /** The geocoder every search of this stand-in asks. */
    public static synchronized Geocoder geocoder(Context context) {
        if (shared == null) shared = new Geocoder(context.getApplicationContext());
        return shared;
    }

    public GeocodeSearch(Context context) { this.context = context; }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) { listener = l; }

    public void getFromLocationAsyn(RegeocodeQuery q) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Address a = null;
            try {
                List<Address> list = geocoder(context).getFromLocation(q.point.getLatitude(), q.point.getLongitude(), 1);
                if (list != null && !list.isEmpty()) a = list.get(0);
            } catch (Exception e) {
                // no address
            }
            // Every failure, including an exception, gives 1800 here, whereas the SDK reports
            // errors such as network failures with their own codes.
            if (listener != null) listener.onRegeocodeSearched(a == null ? null : new RegeocodeResult(new RegeocodeAddress(a)), a == null ? 1800 : 1000);
        });
    }
}
