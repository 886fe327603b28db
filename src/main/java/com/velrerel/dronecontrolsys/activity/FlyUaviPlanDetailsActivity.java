/*
 * Shows one flight plan, passed as JSON in the "info" intent extra, by filling text views from its
 * fields and drawing its airspace on a map that gestures cannot move. onCreate sets up the map
 * first, then initPlanData parses the plan, and showPlanInfo fills the views and hands the route
 * GeoJSON to drawAirSpace, which adds polygons, polylines or a circle and moves the camera. The
 * fields planInfo, pointList, airSpaceType and radius are shared state: drawAirSpace writes them,
 * and onActivityResult overwrites them when another screen returns a new airspace, whose GeoJSON
 * it stores back into planInfo. The action button posts planInfo on EventBus and finishes with
 * result 1503. The activity forwards its lifecycle calls to the MapView and serves as the map's
 * location source.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MAviationPlanInfo;
import com.velrerel.dronecontrolsys.bean.MCreateFlightInfo;
import com.velrerel.dronecontrolsys.bean.MGeoAirSpace;
import com.velrerel.dronecontrolsys.bean.MGeoJsonStr;
import com.velrerel.dronecontrolsys.bean.MGeoQueryJson;
import com.velrerel.dronecontrolsys.bean.MProperties;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.DeviceSelectDialog;
import com.velrerel.dronecontrolsys.widget.custom.TimePickerDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Receives location fixes from the AMap location client, supplies them to the map as its
 * LocationSource, and takes confirmations from a DeviceSelectDialog.
 */
public class FlyUaviPlanDetailsActivity extends BaseFragmentActivity implements AMapLocationListener, LocationSource, DeviceSelectDialog.DeviceSelectListener {

    /**
     * Log tag for the zoom value logged in onActivityResult.
     */
    private static final String TAG11 = "FlyPlanAddActivity";
    public static final String KEY_TITLE_NAME = "key_title_name";
    public static final int RESULT_CODE_AIRSPACE = 11011;
    private static final int REQUEST_CODE_PRIMARY = 43211;
    private static final int REQUEST_CODE_SECONDARY = 43212;
    private static final String LABEL_LANDING = "降落点";
    private static final String LABEL_TAKEOFF = "起飞点";

    /**
     * xUtils binds this handler to both views during x.view().inject in onCreate, so it only fires
     * after injection.
     */
    @Event({R.id.iv_back, R.id.tvAction})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tvAction:
                // Posts the plan object as it stands at this moment, including any AirSpaceEntity
                // rewritten by onActivityResult. initPlanData makes this action visible when the
                // plan status is 7.
                EventBus.getDefault().post(planInfo);
                setResult(1503);
                finish();
                break;
        }
    }

    @ViewInject(R.id.tvTitle)
    private TextView titleText;

    @ViewInject(R.id.iv_back)
    private ImageView backIcon;
    @ViewInject(R.id.tvAction)
    private TextView actionText;

    @ViewInject(R.id.svBody)
    private ScrollView bodyScroll;

    @ViewInject(R.id.tv_describe)
    private TextView describeText;  //飞行空域
    @ViewInject(R.id.tv_height)
    private TextView heightText;
    @ViewInject(R.id.plan_takeoff_point)
    private TextView takeoffPointText; //起飞点
    @ViewInject(R.id.plan_land_point)
    private TextView landPointText; //降落点
    @ViewInject(R.id.estimate_starttime)
    private TextView estimateStartText; //预计开始时间
    @ViewInject(R.id.estimate_endtime)
    private TextView estimateEndText; //预计结束时间
    @ViewInject(R.id.actual_starttime)
    private TextView actualStartText; //实际开始时间
    @ViewInject(R.id.actual_endtime)
    private TextView actualEndText; //实际结束时间

    @ViewInject(R.id.tv_frames_num)
    private TextView framesNumText;
    @ViewInject(R.id.tv_sorties)
    private TextView sortiesText;
    @ViewInject(R.id.tv_high_seas)
    private TextView highSeasText; //是否公海

    @ViewInject(R.id.tv_plan_name)
    private TextView planNameText;
    @ViewInject(R.id.tv_approval_name)
    private TextView approvalNameText;
    @ViewInject(R.id.tv_tasktype)
    private TextView taskTypeText;
    @ViewInject(R.id.tv_device_name)
    private TextView deviceNameText;
    @ViewInject(R.id.tv_driver)
    private TextView driverText;
    @ViewInject(R.id.tv_contacts)
    private TextView contactsText;
    @ViewInject(R.id.tv_phone)
    private TextView phoneText;
    @ViewInject(R.id.tv_company)
    private TextView companyText;

    /**
     * Both views of the actual end time row are hidden together for plan status 3 in showPlanInfo.
     */
    @ViewInject(R.id.view_actual_endtime)
    private View actualEndDivider;
    @ViewInject(R.id.ll_actual_endtime)
    private LinearLayout actualEndLayout;

    private MapView mapView;
    /**
     * Obtained lazily from mapView in initMap; every drawing and camera call needs it set first.
     */
    private AMap aMap;
    private SpotsDialog loadingDialog;
    private TimePickerDialog pickerDialog;
    private Map<String, String> infoMap;
    private DeviceSelectDialog inputDialog;

    private String defaultText = "";
    private MAviationPlanInfo planInfo;
    /**
     * Map callback stored by activate; onLocationChanged forwards fixes to it only while it is
     * non-null.
     */
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private Map<String, String> extraMap;

    /**
     * Collects every vertex drawn as LatLng (latitude first); drawAirSpace appends to it and
     * onActivityResult may replace the whole list.
     */
    private ArrayList<LatLng> pointList;
    /**
     * Geometry type of the last feature drawn: "Polygon", "LineString" or "Point", or empty if
     * nothing was drawn.
     */
    private String airSpaceType = "";
    /**
     * Circle radius passed to CircleOptions, in meters; it is set for Point features, while
     * onActivityResult copies it for every type.
     */
    private float radius = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection and findViewById, or the view fields would come
        // back null.
        setContentView(R.layout.activity_uavi_plan_details);

        x.view().inject(this);
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs the activity lifecycle forwarded, starting here before getMap; the saved
        // state pairs with onSaveInstanceState below.
        mapView.onCreate(savedInstanceState);
        // initMap has to run before initPlanData, because drawing the plan's airspace uses aMap.
        initMap();
        initPlanData();

    }

    /**
     * Prepares a display-only map: the camera first zooms to 12, then, if a last known location is
     * cached in preferences, it recenters there at zoom 13. The airspace drawn later moves the
     * camera again.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);

        aMap.showBuildings(true);
        // Registers this activity as the map's LocationSource, so the map's location requests
        // reach activate and deactivate.
        aMap.setLocationSource(this);

        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        // With all gestures off, the camera changes only through code, as in drawAirSpace and
        // onActivityResult.
        aMap.getUiSettings().setAllGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        String lat = PrefsUtils.getString(this, "location_latitude", "");
        String lng = PrefsUtils.getString(this, "location_longitude", "");

        // Only the latitude string is checked; both strings must hold decimal numbers, since
        // Double.parseDouble throws NumberFormatException otherwise.
        if (!TextUtils.isEmpty(lat)) {
            double latitude = Double.parseDouble(lat);
            double longitude = Double.parseDouble(lng);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));
        }
    }

    /**
     * Allocates the shared collections, creates the loading dialog and, if the "info" extra is
     * present, parses and shows the plan. With no extra, planInfo stays null and every view keeps
     * its layout default.
     */
    private void initPlanData() {
        titleText.setText("计划详情");
        infoMap = new HashMap<>();
        extraMap = new HashMap<>();
        pointList = new ArrayList<>();

        // Creating the dialog here means showLoadingDialog normally takes its show branch rather
        // than building a new one.
        loadingDialog = SystemUtils.createSpotsDialog(FlyUaviPlanDetailsActivity.this);

        String infoJson = getIntent().getStringExtra("info");
        if (!TextUtils.isEmpty(infoJson)) {
            planInfo = DroneDataUtils.fromJson(MAviationPlanInfo.class, infoJson);
            showPlanInfo(planInfo);

            // Status 7 is the one that gets the action view labelled and made visible here.
            if (planInfo.PlanStatus == 7) {
                actionText.setText("编辑");
                actionText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills each view only when its source string is non-empty, so an empty field leaves the
     * layout's placeholder. Time strings are converted from ISO to "yyyy-MM-dd HH:mm"; on a
     * ParseException the trace is printed and that view keeps its old text.
     */
    private void showPlanInfo(MAviationPlanInfo planInfo) {
        if (planInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(planInfo.AirSpaceEntity)) {
            describeText.setText(planInfo.AirSpaceEntity);
        }
        if (!TextUtils.isEmpty(planInfo.Height)) {
            heightText.setText(planInfo.Height);
        }
        if (!TextUtils.isEmpty(planInfo.TakeoffAirport)) {
            takeoffPointText.setText(planInfo.TakeoffAirport);
        }
        if (!TextUtils.isEmpty(planInfo.LandAirport)) {
            landPointText.setText(planInfo.LandAirport);
        }
        if (!TextUtils.isEmpty(planInfo.StartTime)) {
            try {
                estimateStartText.setText(DateUtils.convertIsoDateTo(planInfo.StartTime, "yyyy-MM-dd HH:mm"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(planInfo.EndTime)) {
            try {
                estimateEndText.setText(DateUtils.convertIsoDateTo(planInfo.EndTime, "yyyy-MM-dd HH:mm"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Actual end time shows only for status 5; a non-empty RealEndTime with another status,
        // say 4, shows the placeholder message instead, and an empty RealEndTime leaves the view
        // untouched whatever the status.
        if (!TextUtils.isEmpty(planInfo.RealEndTime)) {
            try {
                if (planInfo.PlanStatus == 5) {
                    actualEndText.setText(DateUtils.convertIsoDateTo(planInfo.RealEndTime, "yyyy-MM-dd HH:mm"));
                } else {
                    actualEndText.setText("当前状态暂无实际结束时间");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Actual start time shows for statuses 3 and 5. With status 3 and a TakeOffTime set, the
        // start time appears and the end time row is hidden below.
        if (!TextUtils.isEmpty(planInfo.TakeOffTime)) {
            try {
                if (planInfo.PlanStatus == 3 || planInfo.PlanStatus == 5) {
                    actualStartText.setText(DateUtils.convertIsoDateTo(planInfo.TakeOffTime, "yyyy-MM-dd HH:mm"));
                } else {
                    actualStartText.setText("当前状态暂无实际开始时间");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if  (planInfo.PlanStatus == 3) {
            actualEndLayout.setVisibility(View.GONE);
            actualEndDivider.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(planInfo.FrameNumber)) {
            framesNumText.setText(planInfo.FrameNumber);
        }
        if (!TextUtils.isEmpty(planInfo.Sorties)) {
            sortiesText.setText(planInfo.Sorties);
        }

        // Written every time, unlike the string fields, because IsHighSeas is a boolean with no
        // empty case.
        highSeasText.setText(planInfo.IsHighSeas ? "是" : "否");
        if (!TextUtils.isEmpty(planInfo.PlanName)) {
            planNameText.setText(planInfo.PlanName);
        }
        if (!TextUtils.isEmpty(planInfo.TaskType)) {
            taskTypeText.setText(planInfo.TaskType);
        }
        if (!TextUtils.isEmpty(planInfo.BulletinZone)) {
            // Views are not matched by name: BulletinZone fills approvalNameText, and AircraftType
            // fills deviceNameText below.
            approvalNameText.setText(planInfo.BulletinZone);
        }
        if (!TextUtils.isEmpty(planInfo.AircraftType)) {
            deviceNameText.setText(planInfo.AircraftType);
        }

        if (!TextUtils.isEmpty(planInfo.Driver)) {
            driverText.setText(planInfo.Driver);
        }

        if (!TextUtils.isEmpty(planInfo.Contacts)) {
            contactsText.setText(planInfo.Contacts);
        }
        if (!TextUtils.isEmpty(planInfo.ContactPhone)) {
            phoneText.setText(planInfo.ContactPhone);
        }
        if (!TextUtils.isEmpty(planInfo.OguName)) {
            companyText.setText(planInfo.OguName);
        }

        // The map is drawn from AirSpaceRouteEntity, whereas AirSpaceEntity above is only shown as
        // text.
        if (!TextUtils.isEmpty(planInfo.AirSpaceRouteEntity)) {
            MGeoAirSpace geoAirSpace = DroneDataUtils.fromJson(MGeoAirSpace.class, planInfo.AirSpaceRouteEntity);
            drawAirSpace(geoAirSpace);
        }
    }

    /**
     * Walks the features of a GeoJSON FeatureCollection and draws each one. GeoJSON stores
     * positions as [longitude, latitude], so index 1 becomes the LatLng latitude and index 0 the
     * longitude. Polygon and LineString vertices are also added to a bounds builder that frames
     * the camera after the loop, and a Point feature draws a circle and returns at once.
     */
    private void drawAirSpace(MGeoAirSpace geoAirSpace) {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        if (geoAirSpace != null && geoAirSpace.features != null) {
            for (int i = 0; i < geoAirSpace.features.size(); i++) {
                if (TextUtils.equals("Polygon", geoAirSpace.features.get(i).geometry.type)
                        && geoAirSpace.features.get(i).geometry.coordinates != null) {
                    airSpaceType = "Polygon";

                    // A Polygon holds a list of rings, and each ring is added as its own polygon.
                    // A ring [[113.5,22.2],[113.6,22.2],[113.6,22.3]] yields LatLng(22.2,113.5),
                    // LatLng(22.2,113.6) and LatLng(22.3,113.6).
                    ArrayList<ArrayList<ArrayList<Double>>> vertexArr = geoAirSpace.features.get(i).geometry.coordinates;
                    for (int j = 0; j < vertexArr.size(); j++) {
                        PolygonOptions polygonOptions = new PolygonOptions();
                        for (int k = 0; k < vertexArr.get(j).size(); k++) {
                            polygonOptions.add(new LatLng(vertexArr.get(j).get(k).get(1), vertexArr.get(j).get(k).get(0)));
                            pointList.add(new LatLng(vertexArr.get(j).get(k).get(1), vertexArr.get(j).get(k).get(0)));
                            boundsBuilder.include(new LatLng(vertexArr.get(j).get(k).get(1), vertexArr.get(j).get(k).get(0)));
                        }
                        aMap.addPolygon(polygonOptions.fillColor(ContextCompat.getColor(this, R.color.green_7fd4ecba))
                                .strokeWidth(5)
                                .strokeColor(ContextCompat.getColor(this, R.color.green_4ec400))
                        );
                    }
                } else if (TextUtils.equals("LineString", geoAirSpace.features.get(i).geometry.type)
                        && geoAirSpace.features.get(i).geometry.coordinates != null) {
                    airSpaceType = "LineString";

                    ArrayList<ArrayList<Double>> vertexList = geoAirSpace.features.get(i).geometry.coordinates;
                    PolylineOptions polylineOptions = new PolylineOptions();
                    for (int j = 0; j < vertexList.size(); j++) {
                        polylineOptions.add(new LatLng(vertexList.get(j).get(1), vertexList.get(j).get(0)));
                        pointList.add(new LatLng(vertexList.get(j).get(1), vertexList.get(j).get(0)));
                        boundsBuilder.include(new LatLng(vertexList.get(j).get(1), vertexList.get(j).get(0)));

                    }
                    aMap.addPolyline(polylineOptions.color(ContextCompat.getColor(this, R.color.green_4ec400)));
                } else if (TextUtils.equals("Point", geoAirSpace.features.get(i).geometry.type)
                        && geoAirSpace.features.get(i).geometry.coordinates != null) {
                    // The radius comes from the feature's properties and is stored in the field
                    // before the circle is drawn with that same value.
                    radius = geoAirSpace.features.get(i).properties.radius;
                    airSpaceType = "Point";

                    ArrayList<Double> vertexList = geoAirSpace.features.get(i).geometry.coordinates;
                    pointList.add(new LatLng(vertexList.get(1), vertexList.get(0)));

                    double zoomResult = zoomLevelForRadius(radius);
                    LatLng center = new LatLng(vertexList.get(1), vertexList.get(0));
                    aMap.addCircle(new CircleOptions()
                            .center(center)
                            .fillColor(ContextCompat.getColor(this, R.color.green_7fd4ecba))
                            .strokeWidth(5)
                            .strokeColor(ContextCompat.getColor(this, R.color.green_4ec400))
                            .radius(geoAirSpace.features.get(i).properties.radius));

                    // a circle fixes the camera itself; skip the bounds fit below
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, (float) zoomResult));
                    // Returning also leaves any later features undrawn, and pointList then holds
                    // only the vertices collected so far.
                    return;
                }
            }

            LatLngBounds bounds = boundsBuilder.build();
            // Fits every collected Polygon and LineString vertex into view with 20 pixels of
            // padding.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
        }
    }


    /**
     * Delegates to showLoadingDialog, as showBusyState, showBusyMessage and showBusyIndicator do.
     */
    private void showBusy() {
        showLoadingDialog();
    }

    private void showBusyState() {
        showLoadingDialog();
    }

    /**
     * Builds a TimePickerDialog listing the given strings under the given title. A selection
     * writes the chosen string into textView, and both selection and cancel close the dialog. The
     * dialog is kept in pickerDialog so that onDestroy can close one that is still open.
     */
    private void showPicker(String title, ArrayList<String> list, final TextView textView) {
        pickerDialog = new TimePickerDialog(this)
                .setDialogTitle(title)
                .setTypeAndMsgs(256, list)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String time) {
                        textView.setText(time);

                        pickerDialog.dismiss();
                        pickerDialog.dismiss();
                        pickerDialog.cancel();
                    }

                    @Override
                    public void onCancel() {
                        pickerDialog.dismiss();
                        pickerDialog.dismiss();
                        pickerDialog.cancel();
                    }
                }).build();
        pickerDialog.show();
    }

    /**
     * MapView needs each lifecycle call forwarded to keep its rendering in step with the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a picker that is still open so that it does not outlive the activity's window.
        if (pickerDialog != null) {
            pickerDialog.hide();
            pickerDialog.dismiss();
            pickerDialog.cancel();
        }
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Reuses the dialog made in initPlanData; if it is null, the one returned by
     * SystemUtils.showSpotsDialog is kept for later calls.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(FlyUaviPlanDetailsActivity.this);
        } else {
            loadingDialog.show();
        }
    }

    /**
     * Null-safe, so it can be called whether or not a loading dialog was ever created.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showBusyMessage() {
        showLoadingDialog();
    }

    private void showBusyIndicator() {
        showLoadingDialog();
    }

    /**
     * Branches on resultCode alone, not requestCode. In both branches data must be non-null,
     * because its extras are read without a check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("wan", "onActivityResult:  requestCode:" + requestCode+"resultCode :" +resultCode);
        if (resultCode == PickupPointActivity.PICKUP_RESULT_CODE) {
            String lat;
            String lng;
            Bundle bundle = data.getExtras();
            lat = bundle.getString("latitude");
            lng = bundle.getString("longitude");
        }else if(resultCode == CreateFlightActivity.RESULT_FLIGHT_INFO) {
            // The "airSpaceInfo" extra carries a JSON MCreateFlightInfo holding the airspace type,
            // its points in LatLng form and a circle radius.
            MCreateFlightInfo airspaceInfo = DroneDataUtils.fromJson(MCreateFlightInfo.class, data.getExtras().getString("airSpaceInfo"));
            if (airspaceInfo != null) {
                    // Clears every overlay, including the airspace drawn by drawAirSpace, so only
                    // the returned shape remains.
                    aMap.clear();
                    if (airspaceInfo.airSpaceType != null) {
                        airSpaceType = airspaceInfo.airSpaceType;
                    }

                    if (airspaceInfo.pointLists != null) {
                        pointList = airspaceInfo.pointLists;
                    }
                    radius = airspaceInfo.CrcularrRadiu;

                    // These objects build a one-feature GeoJSON FeatureCollection that mirrors the
                    // shape drawn below, to be stored in planInfo at the end.
                    MGeoAirSpace geoAirSpace = new MGeoAirSpace();
                    ArrayList<MGeoJsonStr> featuresList = new ArrayList<>();
                    MGeoJsonStr geoJsonStr = new MGeoJsonStr();
                    MGeoQueryJson geoQueryJson = new MGeoQueryJson();
                    MProperties mProperties = new MProperties();

                    geoJsonStr.type = "Feature";
                    // The circle is centered on the first point, so pointLists must hold at least
                    // one point. For one point LatLng(22.2,113.5), the coordinates become [113.5,
                    // 22.2], longitude first as GeoJSON requires.
                    if (TextUtils.equals("Point", airspaceInfo.airSpaceType)) {
                        aMap.addCircle(new CircleOptions()
                                .radius(airspaceInfo.CrcularrRadiu)
                                .center(airspaceInfo.pointLists.get(0))
                                .fillColor(ContextCompat.getColor(this, R.color.green_7fd4ecba))
                                .strokeColor(ContextCompat.getColor(this, R.color.green_4ec400))
                                .strokeWidth(5));

                        mProperties.radius = airspaceInfo.CrcularrRadiu; //半径
                        geoQueryJson.type = "Point";
                        ArrayList<Double> lgList = new ArrayList<>();

                        for (int i = 0; i < airspaceInfo.pointLists.size(); i++) {
                            lgList.add(airspaceInfo.pointLists.get(i).longitude);
                            lgList.add(airspaceInfo.pointLists.get(i).latitude);
                        }

                        geoQueryJson.coordinates = lgList;
                        // For a radius of 1250 m the zoom is 19 + log2(19.53125/1250) = 19 - 6 =
                        // 13.
                        double zoomResult = zoomLevelForRadius(mProperties.radius);
                        LogUtil.logError(TAG11, "zoomResult:" + zoomResult);
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(airspaceInfo.pointLists.get(0), (float) (zoomResult)));
                    } else if (TextUtils.equals("LineString", airspaceInfo.airSpaceType)) {
                        // A LineString's coordinates are a list of [longitude, latitude] pairs,
                        // one for each point.
                        aMap.addPolyline(new PolylineOptions()
                                .addAll(airspaceInfo.pointLists)
                                .width(5)
                                .color(ContextCompat.getColor(this, R.color.green_4ec400)));
                        ArrayList<ArrayList<Double>> arrayList = new ArrayList<>();
                        geoQueryJson.type = "LineString";
                        for (int i = 0; i < airspaceInfo.pointLists.size(); i++) {
                            ArrayList<Double> lgList = new ArrayList<>();
                            lgList.add(airspaceInfo.pointLists.get(i).longitude);
                            lgList.add(airspaceInfo.pointLists.get(i).latitude);
                            arrayList.add(lgList);
                        }
                        geoQueryJson.coordinates = arrayList;
                    } else if (TextUtils.equals("Polygon", airspaceInfo.airSpaceType)) {
                        // A GeoJSON Polygon is a list of rings, so the pairs go in as one ring
                        // wrapped in ringList.
                        aMap.addPolygon(new PolygonOptions()
                                .addAll(airspaceInfo.pointLists)
                                .fillColor(ContextCompat.getColor(this, R.color.green_7fd4ecba))
                                .strokeWidth(5)
                                .strokeColor(ContextCompat.getColor(this, R.color.green_4ec400))
                        );
                        ArrayList<ArrayList<Double>> arrayList = new ArrayList<>();
                        ArrayList<ArrayList<ArrayList<Double>>> ringList = new ArrayList<>();
                        for (int i = 0; i < airspaceInfo.pointLists.size(); i++) {
                            ArrayList<Double> lgList = new ArrayList<>();
                            lgList.add(airspaceInfo.pointLists.get(i).longitude);
                            lgList.add(airspaceInfo.pointLists.get(i).latitude);
                            arrayList.add(lgList);
                        }
                        geoQueryJson.type = "Polygon";
                        ringList.add(arrayList);
                        geoQueryJson.coordinates = ringList;
                    }

                    // A Point already moved the camera to its zoom above; the other types are
                    // framed by their points with 20 pixels of padding.
                    if (!TextUtils.equals("Point", airspaceInfo.airSpaceType)) {
                        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                        for (LatLng point : airspaceInfo.pointLists) {
                            boundsBuilder.include(point);
                        }

                        LatLngBounds bounds = boundsBuilder.build();
                        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
                    }

                    geoJsonStr.geometry = geoQueryJson;
                    geoJsonStr.properties = mProperties;
                    featuresList.add(geoJsonStr);
                    geoAirSpace.type = "FeatureCollection";
                    geoAirSpace.features = featuresList;
                    // Requires planInfo to be non-null. The result goes into AirSpaceEntity, which
                    // the action button then posts, while describeText keeps the text it was given
                    // in showPlanInfo.
                    planInfo.AirSpaceEntity = DroneDataUtils.toJson(geoAirSpace);
            }
        }
    }

    // zoom level at which a circle of the given radius fits the view
    private double zoomLevelForRadius(float radius) {
        double zoomlevel = 19;
        double defaultMeter = 19.53125;

        double zoomResult = (Math.log(defaultMeter) - Math.log(radius)) / Math.log(2);
        return zoomResult + zoomlevel;
    }

    @Override
    public void onConfirm(String value, String data) {

        // value must be non-null, since trim is called on it directly.
        if (!TextUtils.isEmpty(value.trim())) {
            value.substring(0, value.length() - 1);
        }

        // Closes the dialog and drops the reference, so a later dialog can be created afresh.
        if (inputDialog != null) {
            inputDialog.dismiss();
            inputDialog.cancel();
            inputDialog = null;
        }
    }

    /**
     * Stores the map's callback and creates the location client only once; a second call just
     * replaces the callback. The listener is set before startLocation, so fixes every 10000 ms
     * reach onLocationChanged.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption locationClientOption = new AMapLocationClientOption();

            locationClientOption.setInterval(10000);
            locationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationClientOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
    }

    /**
     * Forwards to the map only fixes with error code 0, and only while a callback is stored;
     * failed fixes are dropped.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            }
        }
    }
}
