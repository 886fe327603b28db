/*
 * Lets the user pick a take-off and landing coordinate on an AMap map and returns it to the
 * caller. onCreate reads the optional "lat", "lng", "key_title_name" and "entitySpace" extras and
 * sets up the map with this activity as its location source. refreshMapState then places a marker
 * at the given coordinate, fills the two edit fields and, when entitySpace parses to an airspace,
 * draws it and frames the camera on it. Map taps move the single marker and rewrite both the
 * fields and the lat/lng strings, which onLocationChanged checks before moving the marker to a
 * location fix. The action button returns the trimmed field texts with PICKUP_RESULT_CODE.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MCreateFlightInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 起降点
 */

public class PickupPointActivity extends BaseFragmentActivity implements AMapLocationListener, AMap.OnMapClickListener,
        LocationSource {

    /**
     * Result code set when the action button returns a coordinate.
     */
    public static final int PICKUP_RESULT_CODE = 34033;

    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.tvAction)
    private TextView actionView;
    //纬度
    @ViewInject(R.id.lat)
    private EditText latEditText;
    //经度
    @ViewInject(R.id.lng)
    private EditText lngEditText;

    /**
     * Every activity lifecycle call is forwarded to mapView, as in onCreate, onResume, onPause,
     * onDestroy and onSaveInstanceState.
     */
    private MapView mapView;
    private AMap aMap;
    // 定位蓝点更新监听
    private OnLocationChangedListener locationChangedListener;
    // 定位
    private AMapLocationClient locationClient;
    // 选点标记
    private Marker marker;
    // 数据
    private ArrayList<LatLng> pointList;

    /**
     * JSON of an MCreateFlightInfo describing an airspace; when it doesn't yield a point list and
     * a type, no shape is drawn.
     */
    String entitySpace;
    /**
     * Coordinates as decimal strings, seeded from the extras and overwritten by each map tap;
     * non-empty values must parse as doubles in refreshMapState.
     */
    String lat;
    String lng;
    String keyTitleName;
    /**
     * Parsed airspace; onLocationChanged reads it to decide whether a location fix may place the
     * marker and move the camera.
     */
    MCreateFlightInfo flightInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_point);
        x.view().inject(this);

        Intent data = getIntent();
        entitySpace = data.getStringExtra("entitySpace");
        lat = data.getStringExtra("lat");
        lng = data.getStringExtra("lng");
        keyTitleName = data.getStringExtra("key_title_name");

        mapView = (MapView) findViewById(R.id.map);
        // The MapView gets the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);

        // 初始化地图
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Fixed starting view at zoom 12 until a location fix, the given airspace or the passed
        // coordinate replaces it.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.9, 116.3)));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        // 设置其他属性
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        // Enabling the location layer makes the map call activate with a listener, which starts
        // the location client.
        aMap.setMyLocationEnabled(true);
        aMap.setOnMapClickListener(this);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        //定位的小图标 默认是蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Transparent stroke and fill hide the accuracy circle so only the location icon shows.
        myLocationStyle.strokeColor(ContextCompat.getColor(this, com.velrerel.zxing.R.color.transparent));
        myLocationStyle.radiusFillColor(ContextCompat.getColor(this, com.velrerel.zxing.R.color.transparent));
        myLocationStyle.myLocationType(1);
        myLocationStyle.anchor(0.5f, 0.5f);
        myLocationStyle.strokeWidth(1);
        aMap.setMyLocationStyle(myLocationStyle);

        // Runs after the map is configured, since it may add a marker, disable the location layer
        // and move the camera.
        refreshMapState();
    }

    /**
     * 根据地图设状态 刷新地图
     */
    private void refreshMapState() {
        // The marker needs both values, but the fields below are filled independently, so a lone
        // lat or lng still shows in its field.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            double latitude = Double.parseDouble(lat);
            double longitude = Double.parseDouble(lng);
            // Reuses the single marker so repeated calls never stack markers.
            if (marker == null) {
                marker = aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickuppoint)).anchor(0.5f, 0.5f));
            } else {
                marker.setPosition(new LatLng(latitude, longitude));
            }
        }

        if (!TextUtils.isEmpty(lat)) {
            latEditText.setText(lat);
        }
        if (!TextUtils.isEmpty(lng)) {
            lngEditText.setText(lng);
        }

        if (TextUtils.isEmpty(keyTitleName)) {
            titleView.setText(getString(R.string.self_define_airspace));
        } else {
            titleView.setText(keyTitleName);
        }
        actionView.setVisibility(View.VISIBLE);

        flightInfo = DroneDataUtils.parseObject(MCreateFlightInfo.class, entitySpace);
        // An airspace needs a non-null point list and a type; the location layer is then turned
        // off so the view stays on the airspace.
        if (flightInfo != null && flightInfo.pointLists != null && !TextUtils.isEmpty(flightInfo.airSpaceType)) {
            aMap.setMyLocationEnabled(false);
            pointList = flightInfo.pointLists;
            if (TextUtils.equals("Point", flightInfo.airSpaceType)) {    //空域是点 绘制圆
                // Zoom is 19 + log2(39.0625 / radius), so each doubling of the radius lowers it by
                // one: a radius of 39.0625 gives 19, 312.5 gives 16.
                double defaultZoom = 19 + (Math.log(78.125 / 2) - Math.log(flightInfo.CrcularrRadiu))
                        / Math.log(2);
                CircleOptions circleOptions = new CircleOptions().radius(flightInfo.CrcularrRadiu)
                        .center(flightInfo.pointLists.get(0))
                        .fillColor(ContextCompat.getColor(this, R.color.green_7fd4ecba))
                        .strokeColor(ContextCompat.getColor(this, R.color.green_4ec400)).strokeWidth(5);
                aMap.addCircle(circleOptions);
                // Centres on the first point; the return skips the bounds fit that the line and
                // polygon cases use.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(flightInfo.pointLists.get(0), (float) defaultZoom));
                return;
            } else if (TextUtils.equals("LineString", flightInfo.airSpaceType)) {    //如果空域的类型 是 航线 航线绘制
                aMap.addPolyline(new PolylineOptions().addAll(flightInfo.pointLists).width(5)
                        .color(ContextCompat.getColor(this, R.color.green_4ec400)));
            } else if (TextUtils.equals("Polygon", flightInfo.airSpaceType)) {    //如果空域的类型 是 多边形 多边形绘制
                aMap.addPolygon(new PolygonOptions().addAll(flightInfo.pointLists).fillColor(ContextCompat.getColor(this, R.color.green_7fd4ecba))
                        .strokeWidth(5).strokeColor(ContextCompat.getColor(this, R.color.green_4ec400)));
            }
            //自适应变化
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            // Collects every point so the camera fits the whole line or polygon with 20 px
            // padding; a type matching none of the three also reaches here and only moves the
            // camera.
            for (LatLng point : flightInfo.pointLists) {
                boundsBuilder.include(point);
            }
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 20));
        }
    }

    @Event(value = {R.id.iv_back, R.id.tvAction})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                hideKeyboard();
                onBackPressed();
                break;
            case R.id.tvAction:
                hideKeyboard();
                // Only checks that both fields are non-empty; values typed by hand are returned as
                // they are and do not move the marker.
                if(TextUtils.isEmpty(latEditText.getText().toString().trim()) || TextUtils.isEmpty(lngEditText.getText().toString().trim())){
                    SystemUtils.showToast(this,"请选择位置坐标");
                }else {
                    // Reuses the launching intent, so its original extras travel back alongside
                    // latitude and longitude.
                    Intent intent = getIntent();
                    intent.putExtra("latitude", latEditText.getText().toString().trim());
                    intent.putExtra("longitude", lngEditText.getText().toString().trim());
                    setResult(PICKUP_RESULT_CODE, intent);
                    finish();
                }
                break;
        }
    }


    @Override
    public void onMapClick(LatLng latLng) {
        // A tap always wins: the marker moves and both fields and the lat/lng strings are
        // rewritten, so later location fixes no longer move the marker.
        if (marker == null) {
            marker = aMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickuppoint)).anchor(0.5f, 0.5f));
        } else {
            marker.setPosition(latLng);
        }
        latEditText.setText(DroneDataUtils.formatDouble(latLng.latitude));
        lngEditText.setText(DroneDataUtils.formatDouble(latLng.longitude));
        lat = latEditText.getText().toString();
        lng = lngEditText.getText().toString();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is kept for the null check in onLocationChanged; the client is built only
        // once per activation and polls every 90 seconds (1000 * 90 ms) in high-accuracy mode.
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationOption.setInterval(1000 * 90);
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位，按设定间隔持续定位
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener makes later fixes ignored; nulling the client lets the next
        // activate build a fresh one.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 is the success case; any other code goes to the else branch.
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // Runs only when no airspace is drawn. The marker follows the fix only while no
                // coordinates were passed in or picked. The camera recentres at zoom 12 on every fix, even
                // after the user has picked a point.
                if (flightInfo == null || flightInfo.pointLists == null || flightInfo.pointLists.size() == 0 || TextUtils.isEmpty(flightInfo.airSpaceType)) {
                    // 第一次来
                    if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                        if (marker == null) {
                            marker = aMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickuppoint)).anchor(0.5f, 0.5f));
                        } else {
                            marker.setPosition(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
                        }
                    }
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(amapLocation.getLatitude(),
                            amapLocation.getLongitude()), 12));
                }
            } else {
                String errText = "定位失败, " + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling only if activate created a client; the map's own teardown follows.
        if (null != locationClient) {
            locationClient.stopLocation();
        }
        mapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void hideKeyboard() {
        // hide soft input
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
