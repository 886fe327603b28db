/*
 * Shows the phone's own position on an AMap view with a custom style, combining the map's live
 * location with direct reads of GPS. initMap copies the style asset, configures the location layer
 * and gestures, and registers this activity for location changes. onMyLocationChange then
 * recenters once, extends a blue track polyline and raises the update interval. Separately, a
 * Handler poll started by initLocation and stopped in onDestroy reads the last GPS fix every 4 s
 * while airplane mode is on; it fills the speed, height, coordinate and signal views and saves the
 * coordinates to preferences. moveToCurrentLocation falls back to those saved coordinates when the
 * map has no fix yet.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.util.NumberUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AirPhoneActivity extends BaseFragmentActivity implements AMap.OnMyLocationChangeListener {
    @ViewInject(R.id.gps_speed)
    private TextView speedText;
    @ViewInject(R.id.gps_height)
    private TextView heightText;
    @ViewInject(R.id.gps_lng)
    private TextView lngText;
    @ViewInject(R.id.gps_lat)
    private TextView latText;
    @ViewInject(R.id.tv_signal)
    private TextView signalText;
    @ViewInject(R.id.iv_signal)
    private ImageView signalIcon;
    private LocationManager locationManager;
    private Location lastLocation;
    private Marker positionMarker;
    private BitmapDescriptor positionIcon;
    private MapView mapView;
    private AMap aMap;
    private MyLocationStyle locationStyle;
    /**
     * Absolute path passed to setCustomMapStylePath in initMap; copyStyleAsset writes a file named
     * style.data into getFilesDir() just before the style is applied.
     */
    String stylePath = "/data/user/0/com.cloudcentury.ucare.zhuhai/files/style.data";
    private Polyline trackLine;
    /**
     * True until the first location callback, which recenters the camera once and then clears it.
     */
    private boolean firstFix = true;
    private Handler handler = new Handler();
    /**
     * Reschedules itself every 4000 ms for the life of the activity but reads GPS only while
     * airplane mode is on; onDestroy removes it.
     */
    private Runnable locationPoller = new Runnable() {
        @Override
        public void run() {
            if (SystemUtils.isAirplaneModeOn(AirPhoneActivity.this)) {
                requestLastLocation();
            }
            handler.postDelayed(this, 4000);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_airphone);
        mapView = (MapView) findViewById(R.id.air_map);
        mapView.onCreate(savedInstanceState);  //必须要写
        x.view().inject(this);
        initMap();
        initLocation();
    }

    private void initLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The first poll runs 1000 ms after creation.
        handler.postDelayed(locationPoller, 1000);
    }

    private void initMap() {
        aMap = mapView.getMap();
        //设置实时路况是否显示
        aMap.setTrafficEnabled(false);

        //将 assets 中的 style.data 复制到应用文件目录
        copyStyleAsset(this);


        // The location layer starts with a 10000 ms interval; onMyLocationChange later switches it
        // to 30000 ms and keeps the type at 5.
        locationStyle = new MyLocationStyle();
        locationStyle.strokeColor(Color.argb(50, 0, 0, 180));
        locationStyle.radiusFillColor(Color.argb(30, 0, 0, 180));
        locationStyle.strokeWidth(1.0f);
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_position));
        locationStyle.interval(10000);
        locationStyle.myLocationType(5);
        positionIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_position);
        aMap.setMyLocationStyle(locationStyle);
        // The later call disables this button again; recentering goes through the
        // air_mode_location view handled in onViewClick instead.
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示

        aMap.showBuildings(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);// 关闭旋转手势
        aMap.getUiSettings().setTiltGesturesEnabled(false);// 关闭倾斜手势
        /**
         * 隐藏缩放控件
         */
        aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏缩放按钮
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        aMap.showIndoorMap(false);
        // Applied after copyStyleAsset has refreshed the file, then switched on by
        // setMapCustomEnable.
        aMap.setCustomMapStylePath(stylePath);
        aMap.setMapCustomEnable(true);
    }

    /**
     * These view ids are bound to this handler by the x.view().inject call in onCreate.
     */
    @Event({R.id.title_back_gps, R.id.map_minus, R.id.map_add, R.id.air_mode_map_change, R.id.air_mode_location})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_gps:
                onBackPressed();
                break;
            case R.id.map_minus://缩小
                zoomBy(false);
                break;
            case R.id.map_add:  //放大
                zoomBy(true);
                break;
            case R.id.air_mode_map_change:
                toggleMapType();
                break;
            case R.id.air_mode_location:
                moveToCurrentLocation();
                break;
        }
    }

    /**
     * Reads the last cached GPS fix rather than starting a request, so nothing changes when the
     * GPS provider is off or has no fix.
     */
    private void requestLastLocation() {
        checkLocationPermission(this);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation != null) {
                updateLocationInfo(lastLocation);
                // Stored as strings so moveToCurrentLocation can parse them when the map itself
                // has no position.
                PrefsUtils.getPrefs(this).edit()
                        .putString("location_longitude", String.valueOf(lastLocation.getLongitude()))
                        .putString("location_latitude", String.valueOf(lastLocation.getLatitude()))
                        .apply();
            }
        }
    }

    public void toggleMapType() {
        if (aMap.getMapType() == AMap.MAP_TYPE_SATELLITE) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        }
    }

    private void updateLocationInfo(Location mLocation) {
        if (mLocation == null) {
            return;
        } else {
            // A latitude of 0 is treated as no fix, matching the placeholder that getMyLatLng
            // returns.
            if (mLocation.getLatitude() != 0) {
                // The marker is created once and is not moved here; onMyLocationChange removes it
                // when a live fix arrives.
                if (positionMarker == null) {
                    positionMarker = aMap.addMarker(new MarkerOptions().icon(positionIcon).
                            position(new LatLng(mLocation.getLatitude(), mLocation.getLongitude())));
                }
            }
            // Speed arrives in m/s, so multiplying by 3.6 gives km/h: 5 m/s becomes 18.0km/h after
            // rounding to one decimal.
            String speedStr = NumberUtils.roundToScale((mLocation.getSpeed() * 3.6), 1) + "km/h";
            String heightStr = NumberUtils.roundToScale(mLocation.getAltitude(), 0) + "m";
            speedText.setText(speedStr);
            // An altitude of 0 leaves the previous height text in place.
            if (mLocation.getAltitude() != 0) {
                heightText.setText(heightStr);
            }
            lngText.setText(NumberUtils.roundToScale(mLocation.getLongitude(), 6) + "");
            latText.setText(NumberUtils.roundToScale(mLocation.getLatitude(), 6) + "");
            // Accuracy in metres maps to four bands: below 0.1 is no signal, above 163 is weak,
            // above 48 up to 163 is good, and anything else is strong. For example, 30 m shows
            // strong and 100 m shows good.
            signalText.setText(mLocation.getAccuracy() < 0.1 ? "无信号" : mLocation.getAccuracy() > 48 && mLocation.getAccuracy() <= 163 ? "信号良" : mLocation.getAccuracy() > 163 ? "信号弱" : "信号强");
            // The icon uses the same bands as the text above, so both expressions must change
            // together.
            signalIcon.setImageResource(mLocation.getAccuracy() < 0.1 ? R.mipmap.huidian_weak : mLocation.getAccuracy() > 48 && mLocation.getAccuracy() <= 163 ? R.mipmap.signal_medium : mLocation.getAccuracy() > 163 ? R.mipmap.signal_small : R.mipmap.landian_strong);
        }
    }

    /**
     * Keeps the current center and steps the zoom by one level, e.g. from 13 to 14 when create is
     * true, or to 12 when it is false.
     */
    public void zoomBy(boolean create) {
        if (create) {
            float zoomNum = aMap.getCameraPosition().zoom + 1;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getMapCenter(), zoomNum));
        } else {
            float zoomNum = aMap.getCameraPosition().zoom - 1;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getMapCenter(), zoomNum));
        }
    }

    public LatLng getMapCenter() {
        return aMap.getCameraPosition().target;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops the poller so it no longer reschedules itself after the activity is gone.
        handler.removeCallbacks(locationPoller);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.adtise_in, R.anim.adtise_in);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 定位到当前位置 ,缩放值不变化
     */
    public void moveToCurrentLocation() {
        float zoom = aMap.getCameraPosition().zoom;
        LatLng currentLatLng = getMyLatLng();
        // Latitude 0 is getMyLatLng's no-fix value, so the GPS coordinates saved in preferences
        // are used instead; if none have been saved yet, the camera does not move.
        if (currentLatLng.latitude != 0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, zoom));
        } else {
            String lat = PrefsUtils.getString(this, "location_latitude", "");
            String lng = PrefsUtils.getString(this, "location_longitude", "");
            if (!TextUtils.isEmpty(lat)) {
                double latd = Double.parseDouble(lat);
                // Only lat is checked for emptiness because requestLastLocation always writes both
                // keys in the same edit.
                double lngd = Double.parseDouble(lng);
                LatLng latLng = new LatLng(latd, lngd);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
            }
        }
    }


    /**
     * 我的位置坐标
     */
    public LatLng getMyLatLng() {
        Location location = aMap.getMyLocation();
        if (location == null) {
            // 尚未定位时返回 0,0,由调用方使用已保存的位置
            return new LatLng(0, 0);
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }


    /**
     * Same copy as on the main map screen: the asset is read in one pass into a buffer sized by
     * available(), any old file is deleted, IO errors are only printed, and both streams are
     * closed in finally.
     */
    private void copyStyleAsset(Context context) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open("style.data");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            String path = context.getFilesDir().getAbsolutePath();
            File file = new File(path + "/" + "style.data");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            out = new FileOutputStream(file);
            out.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onMyLocationChange(Location location) {
        if (location == null) {
            return;
        }
        // The recenter happens only on the first callback, using the map's fix or the saved
        // coordinates.
        if (firstFix) {
            moveToCurrentLocation();
            firstFix = false;
        }
        if (location.getLatitude() != 0) {
            // Drops the marker placed from polled GPS data, leaving the map's own location icon in
            // its place.
            if (positionMarker != null) {
                positionMarker.remove();
                positionMarker.destroy();
            }
            // Each nonzero fix appends one point to a single blue polyline of width 9; the first
            // such fix creates the line.
            if (trackLine == null) {
                PolylineOptions options = new PolylineOptions();
                options.add(new LatLng(location.getLatitude(), location.getLongitude())).width(9f).color(ContextCompat.getColor(this, R.color.blue_02A7EF));
                trackLine = aMap.addPolyline(options);
            } else {
                PolylineOptions options = trackLine.getOptions();
                options.add(new LatLng(location.getLatitude(), location.getLongitude())).width(9f).color(ContextCompat.getColor(this, R.color.blue_02A7EF));
                trackLine.setOptions(options);
            }
        }
        if (locationStyle != null) {
            // setMyLocationStyle is re-applied only when a value differs. After the first callback
            // raises the interval from 10000 to 30000 ms, later callbacks change nothing here.
            if (locationStyle.getMyLocationType() != 5) {
                locationStyle.myLocationType(5);
                aMap.setMyLocationStyle(locationStyle);
            }
            if (locationStyle.getInterval() != 30000) {
                locationStyle.interval(30000);
                aMap.setMyLocationStyle(locationStyle);
            }
        }
    }
}
