/*
 * Lets the user pick one stored airspace on a Gaode (AMap) map and returns it to the calling
 * screen. loadAirspaces reads the JSON strings saved under the "airspaces" preference. It parses
 * each string, draws the shape as a polygon or circle coloured by type, and adds a marker whose
 * object is that airspace's index in airspaceList. onMarkerClick toggles which marker is selected.
 * The action button then sends back the selected airspace's name, id, colour and raw entity JSON
 * through setResult. The activity also serves as the map's LocationSource, supplying device fixes
 * from an AMapLocationClient. It forwards its lifecycle calls to the MapView.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MAirSearchGeoEntity;
import com.velrerel.dronecontrolsys.bean.MAirSpaceEntity;
import com.velrerel.dronecontrolsys.bean.MAirSpaceInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;
import com.velrerel.dronecontrolsys.util.NumberUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FlyApplyAirspaceMapActivity extends BaseFragmentActivity implements AMapLocationListener, AMap.OnMarkerClickListener, LocationSource {
    public static final int REQUEST_CODE_AIRSPACE = 301;
    private static final String TAG = "FlyApplyAirspaceMapActivity";
    //高德地图
    private MapView mapView;
    private AMap aMap;
    private ArrayList<MAirSpaceInfo> airspaceList;
    private ArrayList<Marker> markers;
    private ArrayList<String> polygonOptionsList;
    private ArrayList<Integer> fillColors;
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Position of the selected marker within markers, or -1 when nothing is selected. This is not
     * the airspace index; that index is read from the marker's object.
     */
    private int selectedIndex = -1;
    private String selectedName;
    /**
     * Scratch value reused by each loop pass in loadAirspaces. After loading it holds only the
     * colour of the last airspace parsed.
     */
    private int fillColor;
    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.tvAction)
    private TextView actionView;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fly_apply_airspace_map);

        mapView = (MapView) findViewById(R.id.map);
        // MapView must receive onCreate with the saved state before getMap is called. The later
        // lifecycle overrides forward onResume, onPause, onDestroy and onSaveInstanceState in the
        // same way.
        mapView.onCreate(bundle);
        if (aMap == null) aMap = mapView.getMap();

        // Fixed starting view at zoom 12. No code here moves the camera to the device position
        // later.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.9, 116.3)));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        // Registers this activity as the location source. Enabling my-location then makes the map
        // call activate, which starts the location client.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.showBuildings(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.setOnMarkerClickListener(this);

        // Must come before loadAirspaces, which writes to titleView and actionView.
        x.view().inject(this);
        loadAirspaces();
    }

    private void loadAirspaces() {
        titleView.setText(getString(R.string.select_airspace));
        actionView.setVisibility(View.VISIBLE);
        List<String> asJSONList = PrefsUtils.getList(this, "airspaces", String.class);

        // When nothing is stored, the four lists stay null. onMarkerClick checks markers for null.
        // The action button shows a toast because selectedName is never set.
        if (asJSONList != null && asJSONList.size() > 0) {
            polygonOptionsList = new ArrayList<>();
            markers = new ArrayList<>();
            airspaceList = new ArrayList<>();
            fillColors = new ArrayList<>();

            for (String json : asJSONList) {
                MAirSpaceInfo airSpace = DroneDataUtils.fromJson(MAirSpaceInfo.class, json);
                // Strings that fail to parse are skipped, so airspaceList indices can differ from
                // positions in the stored list.
                if (airSpace != null) {
                    airspaceList.add(airSpace);

                    // A type equal to the localized monitor-airspace string is drawn blue, type
                    // "0" green, and any other type red.
                    if (getString(R.string.monitor_airspace).equals(airSpace.AirSpaceType)) {
                        fillColor = ContextCompat.getColor(this, R.color.blue_tran50);
                    } else if ("0".equals(airSpace.AirSpaceType)) {
                        fillColor = ContextCompat.getColor(this, R.color.green_tran50);
                    } else {
                        fillColor = ContextCompat.getColor(this, R.color.red_tran50);
                    }
                    // fillColors and polygonOptionsList are appended in step with airspaceList, so
                    // one index addresses all three.
                    fillColors.add(fillColor);

                    String asEntityString = airSpace.AirSpaceEntity;
                    polygonOptionsList.add(asEntityString);

                    // If the entity fails to parse or its graphics type is neither 0 nor 1, the
                    // airspace stays in the lists but gets no shape or marker. It then cannot be
                    // selected, so marker positions and airspace indices can diverge.
                    MAirSpaceEntity asEntity = DroneDataUtils.fromJson(MAirSpaceEntity.class, airSpace.AirSpaceEntity);
                    if (asEntity != null) {
                        if (asEntity.getGraphicsType() == 0) { // area
                            PolygonOptions options = new PolygonOptions()
                                    .addAll(DroneDataUtils.toLatLngList(asEntity.getCoordinates()))
                                    .fillColor(fillColor)
                                    .strokeColor(fillColor)
                                    .strokeWidth(1);
                            aMap.addPolygon(options);

                            // The marker sits at calculateCenter's point of the polygon's
                            // coordinates and is anchored at its icon's middle.
                            Marker marker = aMap.addMarker(new MarkerOptions().position(calculateCenter(asEntity.getCoordinates()))
                                    .title(airSpace.AirSpaceName)
                                    .snippet(airSpace.AirSpaceDesc)
                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.a_s_uav_normal))
                                    .anchor(0.5f, 0.5f));
                            // size() - 1 is the index of the airspace just added. For example, if
                            // the first stored string fails to parse, the second becomes index 0.
                            marker.setObject(airspaceList.size() - 1);
                            markers.add(marker);
                        } else if (asEntity.getGraphicsType() == 1) { // circle
                            CircleOptions circleOptions = new CircleOptions()
                                    .center(new LatLng(asEntity.CenterPoint.Y, asEntity.CenterPoint.X))
                                    .radius(asEntity.getRadius())
                                    .fillColor(fillColor)
                                    .strokeColor(fillColor)
                                    .strokeWidth(1);
                            aMap.addCircle(circleOptions);

                            Marker marker = aMap.addMarker(new MarkerOptions().position(new LatLng(asEntity.CenterPoint.Y, asEntity.CenterPoint.X))
                                    .title(airSpace.AirSpaceName)
                                    .snippet(airSpace.AirSpaceDesc)
                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.a_s_uav_normal))
                                    .anchor(0.5f, 0.5f));
                            marker.setObject(airspaceList.size() - 1);
                            markers.add(marker);
                        }
                    }
                }
            }
        }
    }

    @Event(value = {R.id.iv_back, R.id.tvAction})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tvAction:
                // selectedName is cleared whenever the selected marker is tapped again, so an
                // empty name means nothing is chosen.
                if (TextUtils.isEmpty(selectedName)) {
                    SystemUtils.showToast(this, getString(R.string.please_select_airspace));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("asName", selectedName);
                    // selectedIndex is a position in markers; each marker holds the index of its
                    // airspace in airspaceList, fillColors and polygonOptionsList.
                    int asIndex = (Integer) markers.get(selectedIndex).getObject();
                    intent.putExtra("asID", airspaceList.get(asIndex).AirSpaceId);
                    int asColor = fillColors.get(asIndex);
                    intent.putExtra("color", asColor);
                    intent.putExtra("polygonOptions", polygonOptionsList.get(asIndex));
                    // REQUEST_CODE_AIRSPACE (301) is sent as the result code, so the caller must
                    // compare resultCode against 301, not RESULT_OK.
                    setResult(REQUEST_CODE_AIRSPACE, intent);
                    // Closes this screen so the result reaches the caller.
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int index = -1;
        if (markers != null) {
            // Closes the info window of every other marker that has one open and resets its icon.
            // While scanning, it records the tapped marker's position.
            for (int i = 0; i < markers.size(); i++) {
                Marker tempMarker = markers.get(i);
                if (!tempMarker.equals(marker)) {
                    if (tempMarker.isInfoWindowShown()) {
                        tempMarker.hideInfoWindow();
                        tempMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.a_s_uav_normal));
                    }
                } else {
                    index = i;
                }
            }
        }

        // A second tap on the selected marker deselects it. Otherwise the tapped marker becomes
        // the only selection. For example, with A selected, tapping B at position 2 hides A, shows
        // B and sets selectedIndex to 2. Tapping B again clears both fields.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.a_s_uav_normal));
            selectedName = null;
            selectedIndex = -1;
        } else {
            marker.showInfoWindow();
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.a_s_uav_selected));
            selectedName = marker.getTitle();
            selectedIndex = index;
        }

        // Reports the click as handled, so the map's own marker-click behaviour does not also run.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Takes the point from NumberUtils.average applied separately to all Y values (used as
     * latitude) and all X values (used as longitude). If a vertex appears twice in the list, it is
     * weighted twice.
     */
    private LatLng calculateCenter(ArrayList<MAirSearchGeoEntity> coordinates) {
        ArrayList<Double> ys = new ArrayList<>();
        ArrayList<Double> xs = new ArrayList<>();
        for (MAirSearchGeoEntity geo : coordinates) {
            ys.add(geo.getY());
            xs.add(geo.getX());
        }

        double yAverage = NumberUtils.average(ys.toArray(new Double[0]));
        double xAverage = NumberUtils.average(xs.toArray(new Double[0]));

        return new LatLng(yAverage, xAverage);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Fixes are dropped after deactivate has cleared the listener.
        if (locationListener != null && location != null) {
            // Only fixes with error code 0 reach the map's location layer. Other fixes are logged
            // with their code and message.
            if (location.getErrorCode() == 0) {
                locationListener.onLocationChanged(location);
            } else {
                LogUtil.logDebugChunked(TAG,
                        "定位失败, " + location.getErrorCode() + ": " + location.getErrorInfo());
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        // The client is built and started only once. A later activate while it exists just swaps
        // in the new listener.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Clearing the client lets the next activate build and start a new one.
        locationClient = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != locationClient) {
            // Stops location updates so no fixes arrive after the map is torn down.
            locationClient.stopLocation();
        }
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
