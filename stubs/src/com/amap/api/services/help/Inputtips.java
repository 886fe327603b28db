// Stand-in for the AMap search SDK class of this name: only the members the app calls.
// Input tips are the places the stand-in's shared android.location.Geocoder finds for the keyword (city appended).
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) { this.context = context; this.query = query; }

    public void setInputtipsListener(InputtipsListener l) { listener = l; }

    public void requestInputtipsAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        String name = query.city == null || query.city.isEmpty() ? query.keyword : query.keyword + " " + query.city;
        try {
            if (android.os.Build.VERSION.SDK_INT < 33) {
                // Below API 33 the blocking Geocoder lookup runs on the calling thread, so this
                // method does not return until the lookup ends; the AMap SDK's
                // requestInputtipsAsyn does its lookup off the calling thread.
                List<Address> found = GeocodeSearch.geocoder(context).getFromLocationName(name, 10);
                main.post(() -> deliver(found == null ? new ArrayList<Address>() : found, 1000));
                return;
            }
            GeocodeSearch.geocoder(context).getFromLocationName(name, 10, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    main.post(() -> deliver(addresses, 1000));
                }

                @Override
                public void onError(String message) {
                    main.post(() -> deliver(new ArrayList<Address>(), 1804)); // the SDK's lookup failure code
                }
            });
        } catch (java.io.IOException | RuntimeException e) {
            main.post(() -> deliver(new ArrayList<Address>(), 1804));
        }
    }

    private void deliver(List<Address> addresses, int code) {
        List<Tip> tips = new ArrayList<>();
        for (Address a : addresses) {
            // The tip id here is built from the coordinates, unlike the AMap SDK, whose tips carry
            // the POI ID of its own place search.
            String id = String.format(java.util.Locale.US, "G%.6f,%.6f", a.getLatitude(), a.getLongitude());
            tips.add(new Tip(id, a.getFeatureName() != null ? a.getFeatureName() : query.keyword, a.getAddressLine(0),
                    a.getSubLocality() != null ? a.getSubLocality() : a.getLocality(), new LatLonPoint(a.getLatitude(), a.getLongitude())));
        }
        if (listener != null) listener.onGetInputtips(tips, code);
    }
}
