// Stand-in for the AMap location SDK class of this name: only the members the app calls.
// Hands on to android.location.LocationManager (every enabled provider but the passive one, which repeats
// their fixes; one update for each fix) and the stand-in's shared Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final LocationListener deviceListener = this::deliver;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener l) { listener = l; }

    public void setLocationOption(AMapLocationClientOption o) { option = o; }

    public void startLocation() {
        try {
            Location newest = null;
            for (String p : manager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(p)) continue; // it repeats the other providers' fixes
                // Only the device's own providers are asked; AMap's SDK can also locate through
                // its own network service.
                manager.requestLocationUpdates(p, option.interval, 0, deviceListener, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(p);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) newest = last;
            }
            Location fix = newest;
            if (fix != null) handler.post(() -> deliver(fix));
        } catch (SecurityException e) {
            // error 12 is the SDK's "no location permission"
            handler.post(() -> { if (listener != null) listener.onLocationChanged(new AMapLocation(12, "缺少定位权限")); });
        }
    }

    private void deliver(Location fix) {
        if (listener == null) return;
        Address address = null;
        try {
            List<Address> list = com.amap.api.services.geocoder.GeocodeSearch.geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (list != null && !list.isEmpty()) address = list.get(0);
        } catch (Exception e) {
            // no address: the fix is still delivered
        }
        listener.onLocationChanged(new AMapLocation(fix, address));
    }

    public void stopLocation() { manager.removeUpdates(deviceListener); }

    public void onDestroy() { stopLocation(); listener = null; }
}
