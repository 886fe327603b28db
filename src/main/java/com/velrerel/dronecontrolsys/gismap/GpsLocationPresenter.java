/*
 * Shows the device's GPS position on a map and in a set of readout views, and draws the travelled
 * path. The constructor binds the views and starts a Handler poller. Until the activity is
 * finishing, the poller runs every INTERVAL ms, and while airplane mode is on it reads the GPS
 * provider's last known fix, updates the marker and readouts, and saves the coordinates to
 * preferences. All map drawing goes through the MapController given to bindMapController.
 * onLocationChanged centres the camera once and extends a blue track line, and centerOnLocation
 * falls back to the saved coordinates when the controller's fix has latitude 0.
 */
package com.velrerel.dronecontrolsys.gismap;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMultPoint;
import com.velrerel.dronecontrolsys.map.MapCallback;
import com.velrerel.dronecontrolsys.map.MapController;
import com.velrerel.dronecontrolsys.util.NumberUtils;
import com.velrerel.dronecontrolsys.util.PermissionUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class GpsLocationPresenter implements View.OnClickListener, MapCallback  {

    private TextView speedText;
    private TextView altitudeText;
    private TextView longitudeText;
    private TextView latitudeText;
    private TextView signalText;
    private ImageView signalIcon;
    private ImageView backGpsView;


    /**
     * Set only by bindMapController; showLocation, centerOnLocation, onLocationChanged and the
     * click handlers all dereference it, so none of them may run before that binding.
     */
    private MapController mapController;
    private LocationManager locationManager;
    /**
     * Latest fix read by refreshLocation; null when the GPS provider has no last known location.
     */
    private Location lastLocation;
    private Context context;
    /**
     * Marker handle returned by addMarkerAt; created on the first fix with non-zero latitude and
     * only moved afterwards.
     */
    private Object positionMarker;
    /**
     * Track line handle; null until the first point, then replaced by whatever addPolylineSegment
     * returns for each new point.
     */
    private Object pathOverlay;
    /**
     * Holds only the first track point; later points go straight to addPolylineSegment and are not
     * added here.
     */
    private List<double[]> pathPoints;
    private Handler handler = new Handler();
    /**
     * Lets onLocationChanged centre the camera on its first call only.
     */
    private boolean firstFix = true;
    /**
     * Zero until the map-change button is first pressed; afterwards only 1 or 2.
     */
    private int mapType;


    /**
     * The context must be an Activity, because it is cast for view lookup, finishing checks and
     * permission requests. The poller's first run comes at least a second later on the same
     * Handler, after initPathPoints has run.
     */
    public GpsLocationPresenter(Context context) {
        this.context = context;
        bindViews((Activity) context);
        startLocating();
        initPathPoints();
    }

    private void initPathPoints() {
        pathPoints = new ArrayList<>();
    }

    private void bindViews(Activity activity) {
        speedText = (TextView) activity.findViewById(R.id.gps_speed);
        altitudeText = (TextView) activity.findViewById(R.id.gps_height);
        latitudeText = (TextView) activity.findViewById(R.id.gps_lat);
        longitudeText = (TextView) activity.findViewById(R.id.gps_lng);
        signalText = (TextView) activity.findViewById(R.id.tv_signal);
        signalIcon = (ImageView) activity.findViewById(R.id.iv_signal);
        backGpsView = (ImageView) activity.findViewById(R.id.title_back_gps);
        backGpsView.setOnClickListener(this);
        FrameLayout zoomInGps = (FrameLayout) activity.findViewById(R.id.map_add);
        zoomInGps.setOnClickListener(this);
        FrameLayout zoomOutGps = (FrameLayout) activity.findViewById(R.id.map_minus);
        zoomOutGps.setOnClickListener(this);
        FrameLayout gpsLocationView = (FrameLayout) activity.findViewById(R.id.air_mode_location);
        gpsLocationView.setOnClickListener(this);
        FrameLayout changeMapView = (FrameLayout) activity.findViewById(R.id.air_mode_map_change);
        changeMapView.setOnClickListener(this);
    }


    private void startLocating() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // First poll after 1000 ms; from then on the poller reschedules itself every INTERVAL ms.
        handler.postDelayed(locationPoller, 1000);
    }


    /**
     * Only a non-null last known GPS fix is shown, and its longitude and latitude are written as
     * decimal strings under location_longitude and location_latitude, which centerOnLocation reads
     * back.
     */
    private void refreshLocation() {
        ensureLocationPermission((Activity) context);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation != null) {
                showLocation(lastLocation);
                PrefsUtils.getPrefs(context).edit().putString("location_longitude", String.valueOf(lastLocation.getLongitude()))
                        .putString("location_latitude", String.valueOf(lastLocation.getLatitude()))
                        .apply();

            }

        }
    }

    private Runnable locationPoller = new Runnable() {
        @Override
        public void run() {
            // Returning without re-posting ends the polling loop for good once the activity is
            // finishing.
            if (((Activity) context).isFinishing()) {
                return;
            }
            // GPS is read only while airplane mode is on; otherwise the tick just reschedules
            // itself.
            if (SystemUtils.isAirplaneModeOn(context)) {
                refreshLocation();
            }
            handler.postDelayed(this, INTERVAL);

        }
    };


    private void showLocation(Location location) {
        if (location == null) {
            return;
        }


        float[] anchor = new float[]{0.5f, 0.5f};
        // A latitude of exactly 0.0 is treated as "no fix". The marker is created once and later
        // fixes move it.
        if (location.getLatitude() != 0.0 && positionMarker == null) {
            positionMarker = mapController.addMarkerAt(location.getLatitude(), location.getLongitude(), R.mipmap.icon_position, anchor);
        } else if (location.getLatitude() != 0.0) {
            mapController.moveOverlayTo(positionMarker, location.getLatitude(), location.getLongitude());
        }



        // getSpeed is in metres per second, and times 3.6 gives km/h, so 5 m/s shows as 18 km/h,
        // rounded to one decimal.
        String speedValue = NumberUtils.roundToScale(location.getSpeed() * 3.6, 1) + "km/h";
        String altitudeValue = NumberUtils.roundToScale(location.getAltitude(), 0) + "m";
        speedText.setText(speedValue);
        // An altitude of exactly 0 leaves the previous altitude text in place.
        if (location.getAltitude() != 0.0) {
            altitudeText.setText(altitudeValue);
        }
        longitudeText.setText("" + NumberUtils.roundToScale(location.getLongitude(), 6));
        latitudeText.setText("" + NumberUtils.roundToScale(location.getLatitude(), 6));
        // Accuracy picks the signal label: below 0.1 means no signal, above 163 weak, above 48
        // good, otherwise strong. For example, an accuracy of 100 falls in the good band.
        String speed = location.getAccuracy() < 0.1 ? "无信号" : location.getAccuracy() > 163 ?
                "信号弱" : location.getAccuracy() > 48 ? "信号良" : "信号强";
        signalText.setText(speed);
        // The icon uses the same thresholds, so the label and the icon always match.
        int speedIcon = location.getAccuracy() < 0.1 ? R.mipmap.huidian_weak : location.getAccuracy() > 163 ?
                R.mipmap.signal_small : location.getAccuracy() > 48 ? R.mipmap.signal_medium : R.mipmap.landian_strong;
        signalIcon.setImageResource(speedIcon);

    }

    /**
     * 权限验证
     */
    protected void ensureLocationPermission(Activity activity) {
        if (PermissionUtils.needsLocationPermission(activity)) {
            PermissionUtils.requestLocationPermission(activity);
        }
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * Only stores the controller; every drawing path in this class depends on this call having
     * happened first.
     */
    @Override
    public void bindMapController(Context context, MapController mapController) {
        this.mapController = mapController;
    }

    @Override
    public void unbindMapController(Context context, MapController mapController) {

    }

    /**
     * Keeps the current zoom. When the controller's fix has latitude 0, it uses the coordinates
     * that refreshLocation saved, and with nothing saved the camera stays where it is.
     */
    public void centerOnLocation() {
        float zoomLevel = mapController.getZoom();
        Location location = mapController.getLastLocation();
        if (location.getLatitude() != 0.0) {
            mapController.moveCameraTo(location.getLatitude(), location.getLongitude(), zoomLevel);
        } else {
            String latitude = PrefsUtils.getString(context, "location_latitude", "");
            String longitude = PrefsUtils.getString(context, "location_longitude", "");
            if (!TextUtils.isEmpty(latitude)) {
                double poiLatitude = Double.parseDouble(latitude);
                double poiLongitude = Double.parseDouble(longitude);
                mapController.moveCameraTo(poiLatitude, poiLongitude, zoomLevel);
            }
        }
    }

    @Override
    public void onLocationChanged(Context context, Location location) {
        if (location == null) {
            return;
        }
        if (firstFix) {
            centerOnLocation();
            firstFix = false;
        }
        if (location.getLatitude() != 0.0) {
            if (positionMarker != null) {
                mapController.showOverlay(positionMarker);
            }
            // The first point starts a new track from pathPoints. Each later point extends the
            // existing overlay, and the returned handle replaces the old one; both use blue and
            // width 9.
            if (pathOverlay == null) {
                pathPoints.add(new double[]{location.getLatitude(), location.getLongitude()});
                pathOverlay = mapController.addTrackSegment(pathPoints, ContextCompat.getColor(context, R.color.blue_02A7EF), 9);
            } else {
                double[] point = new double[]{
                        location.getLatitude(), location.getLongitude()
                };
                pathOverlay = mapController.addPolylineSegment(pathOverlay, point,
                        ContextCompat.getColor(context, R.color.blue_02A7EF), 9);
            }
        }
    }

    @Override
    public View createInfoView(String info) {
        return null;
    }

    @Override
    public void onMapTapped(double x, double y) {

    }

    @Override
    public void onMapReleased() {

    }

    @Override
    public void showMultiPoint(Context context, MMultPoint mMultPoint) {

    }

    // Refresh rate of GPS
    public final static int INTERVAL = 4 * 1000;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.air_mode_location:
                centerOnLocation();
                break;
            case R.id.map_add:
                zoomMap(true);
                break;
            case R.id.map_minus:
                zoomMap(false);
                break;
            case R.id.air_mode_map_change:
                // The first press gives map type 2, the next the normal map, and so on.
                mapType = mapType == 2 ? 1 : 2;
                mapController.setMapType(mapType);
                break;
        }
    }

    /**
     * Passes the flag to setCompassEnabled: true from the plus button, false from the minus
     * button.
     */
    public void zoomMap(boolean isAdd) {
        mapController.setCompassEnabled(isAdd);
    }

    @Override
    public void onControllerAttached(MapController mapController) {

    }

    @Override
    public void onOverlayClick(Object o) {

    }

    @Override
    public void onOverlayLongPress(Object o) {

    }

    @Override
    public void onOverlayDrag(Object o) {

    }

    @Override
    public void onMarkerInfoShown(String s, String s1, String s2, String s3, String s4, String s5, String s6) {

    }

    @Override
    public void onCoordinateChanged(double[] doubles) {

    }
}
