/*
 * Shows one flight plan, passed in as JSON in the "info" intent extra, as a read-only detail
 * screen with a static map of its airspace. onCreate wires the views and the map. initView then
 * parses the plan and hands it to fillPlanInfo, which fills the text rows and calls drawAirSpace
 * to draw the GeoJSON shape and frame the camera. The plan's PlanStatus decides which rows and
 * which action appear: status 0 offers editing, which posts the plan on EventBus and closes the
 * screen, and status 6 offers track playback through one of two request loaders chosen by the
 * "playback" extra. A shape returned from another screen in onActivityResult is redrawn and
 * written back into the plan as GeoJSON.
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
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.PlanFlyDataRequest;
import com.velrerel.dronecontrolsys.api.SimplePlanFlyDataRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MCreateFlightInfo;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.bean.MGeoAirSpace;
import com.velrerel.dronecontrolsys.bean.MGeoJsonStr;
import com.velrerel.dronecontrolsys.bean.MGeoQueryJson;
import com.velrerel.dronecontrolsys.bean.MProperties;
import com.velrerel.dronecontrolsys.bean.MTrackSortie;
import com.velrerel.dronecontrolsys.event.PlanTypeEvent;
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
 * Implements the map's LocationSource, so AMap hands this class a listener in activate, and
 * AMapLocationListener, so fixes from its own location client come back through onLocationChanged.
 */
public class FlyPlanDetailsActivity extends BaseFragmentActivity implements AMapLocationListener, LocationSource, PlanFlyDataRequest.PlanFlyDataCallback, SimplePlanFlyDataRequest.SimplePlanFlyDataCallback, DeviceSelectDialog.DeviceSelectListener {

    @ViewInject(R.id.iv_back)
    private ImageView backButton;
    @ViewInject(R.id.ll_text)
    private LinearLayout textLayout;
    /**
     * Looked up by id in onCreate rather than injected. It must receive every lifecycle call the
     * activity gets (create, resume, pause, destroy, save state) for the map to render and
     * restore.
     */
    private MapView mapView;
    @ViewInject(R.id.tvAction)
    private TextView actionButton;
    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.svBody)
    private ScrollView bodyScrollView;
    @ViewInject(R.id.tv_describe)
    private TextView describeView;
    @ViewInject(R.id.tv_height)
    private TextView heightView;
    @ViewInject(R.id.plan_takeoff_point)
    private TextView takeOffPointView;
    @ViewInject(R.id.plan_land_point)
    private TextView landPointView;
    @ViewInject(R.id.estimate_starttime)
    private TextView estimateStartView;
    @ViewInject(R.id.estimate_endtime)
    private TextView estimateEndView;
    @ViewInject(R.id.actual_starttime)
    private TextView actualStartView;
    @ViewInject(R.id.actual_endtime)
    private TextView actualEndView;
    @ViewInject(R.id.tv_frames_num)
    private TextView framesNumView;
    @ViewInject(R.id.tv_sorties)
    private TextView sortiesView;
    @ViewInject(R.id.tv_high_seas)
    private TextView highSeasView;
    @ViewInject(R.id.tv_plan_name)
    private TextView planNameView;
    @ViewInject(R.id.tv_approval_name)
    private TextView approvalNameView;
    @ViewInject(R.id.tv_tasktype)
    private TextView taskTypeView;
    @ViewInject(R.id.tv_device_name)
    private TextView deviceNameView;
    @ViewInject(R.id.tv_driver)
    private TextView driverView;
    @ViewInject(R.id.tv_contacts)
    private TextView contactsView;
    @ViewInject(R.id.tv_phone)
    private TextView phoneView;
    @ViewInject(R.id.tv_company)
    private TextView companyView;
    @ViewInject(R.id.view_company)
    private View companyDividerView;
    @ViewInject(R.id.ll_company)
    private LinearLayout companyLayout;
    @ViewInject(R.id.ll_contacts)
    private LinearLayout contactsLayout;
    @ViewInject(R.id.view_contacts)
    private View contactsDividerView;
    @ViewInject(R.id.ll_frames_num)
    private LinearLayout framesNumLayout;
    @ViewInject(R.id.view_frames_num)
    private View framesNumDividerView;
    @ViewInject(R.id.ll_sorties)
    private LinearLayout sortiesLayout;
    @ViewInject(R.id.view_sorties)
    private View sortiesDividerView;
    @ViewInject(R.id.ll_high_seas)
    private LinearLayout highSeasLayout;
    @ViewInject(R.id.ll_fly_start)
    private LinearLayout flyStartLayout;
    @ViewInject(R.id.ll_fly_end)
    private LinearLayout flyEndLayout;
    @ViewInject(R.id.view_high_seas)
    private View highSeasDividerView;
    @ViewInject(R.id.view_actual_endtime)
    private View actualEndDividerView;
    @ViewInject(R.id.ll_actual_endtime)
    private LinearLayout actualEndLayout;
    private SpotsDialog loadingDialog;
    /**
     * Last picker built by showPickerDialog; onDestroy closes it if one exists.
     */
    private TimePickerDialog listPicker;
    private DeviceSelectDialog inputDialog;
    /**
     * Plan parsed from the "info" extra; it stays null when that extra is empty. onActivityResult
     * rewrites its AirSpaceEntity, so the status-0 post carries the edited shape.
     */
    private MFlyPlanInfo planInfo;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private String statusText = "";
    private OnLocationChangedListener locationChangedListener;
    /**
     * Every vertex drawn so far, as latitude/longitude. drawAirSpace appends to it across all
     * features, while onActivityResult replaces the whole list with the returned one.
     */
    private ArrayList<LatLng> points;
    /**
     * Circle radius of the last Point airspace, in metres as AMap's CircleOptions.radius takes it;
     * also the input to calculateZoomLevel.
     */
    private float radius = 0.0f;
    /**
     * Value of the "playback" extra. Only "playback1" and "playback2" select a loader on the
     * action button; any other value, or null, makes the status-6 action do nothing.
     */
    private String playbackMode;
    private static final int REQUEST_CODE_SELECT_POINT = 43211;
    private static final int REQUEST_CODE_SELECT_AREA = 43212;
    public static final String KEY_TITLE_NAME = "key_title_name";
    private Map<String, String> paramMap;
    private Map<String, String> extraMap;
    /**
     * GeoJSON geometry type of the current airspace: "Polygon", "LineString" or "Point", or empty
     * until a shape is drawn.
     */
    private String airSpaceType = "";
    private static final String DROP_POINT_LABEL = "降落点";
    private static final String TAKEOFF_POINT_LABEL = "起飞点";
    private static final String LOG_TAG = "FlyPlanAddActivity";
    /**
     * Both loaders are created in initView with this activity as listener; playbackMode decides
     * which one the action button calls.
     */
    private PlanFlyDataRequest playbackLoaderOne;
    private SimplePlanFlyDataRequest playbackLoaderTwo;

    public static final int REQUEST_CODE_PLAN_EDIT = 11011;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before x.view().inject, because injection finds the annotated ids
        // in the inflated views. initMap has to run before initView, because fillPlanInfo draws on
        // aMap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uavi_plan_details);
        x.view().inject(this);
        mapView = (MapView) findViewById(R.id.map);
        // The map view gets the saved state at creation so it can restore its own state.
        mapView.onCreate(savedInstanceState);

        initMap();
        initView();
    }

    /**
     * Sets up a static map: every gesture and on-screen control is turned off, so the camera only
     * moves from code. The camera starts at zoom 12 and moves to zoom 13 at the location saved in
     * preferences when a latitude is stored. drawAirSpace later moves it again to fit the plan's
     * shape.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.showBuildings(true);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setAllGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //读取保存的经纬度设置地图中心
        String locationLatitude = PrefsUtils.getString(FlyPlanDetailsActivity.this,
                "location_latitude", "");
        String locationLontitude = PrefsUtils.getString(FlyPlanDetailsActivity.this,
                "location_longitude", "");
        // Only the latitude string is tested for emptiness. Both strings are then parsed as
        // decimal degrees.
        if (!TextUtils.isEmpty(locationLatitude)) {
            double lat = Double.parseDouble(locationLatitude);
            double lontitude = Double.parseDouble(locationLontitude);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lontitude), 13));//移动到保存的位置
        }
    }

    /**
     * Creates the maps, the point list and both loaders before reading the extras, so those
     * objects exist even when no plan is given. The frames, sorties and high-seas rows and their
     * dividers are always hidden here, and nothing in this class shows them again.
     */
    private void initView() {
        titleView.setText("计划详情");
        paramMap = new HashMap<>();
        extraMap = new HashMap<>();
        points = new ArrayList<>();
        playbackLoaderOne = new PlanFlyDataRequest();
        playbackLoaderOne.setListener(this);
        playbackLoaderTwo = new SimplePlanFlyDataRequest();
        playbackLoaderTwo.setListener(this);
        loadingDialog = SystemUtils.createSpotsDialog(this);
        String info = getIntent().getStringExtra("info");
        playbackMode = getIntent().getStringExtra("playback");
        framesNumLayout.setVisibility(View.GONE);
        framesNumDividerView.setVisibility(View.GONE);
        sortiesLayout.setVisibility(View.GONE);
        sortiesDividerView.setVisibility(View.GONE);
        highSeasLayout.setVisibility(View.GONE);
        highSeasDividerView.setVisibility(View.GONE);
        // Without an "info" extra the plan stays null and the screen keeps its layout defaults.
        if (!TextUtils.isEmpty(info)) {
            planInfo = DroneDataUtils.fromJson(MFlyPlanInfo.class, info);
            fillPlanInfo(planInfo);
            // Status 0 labels the action as edit, and status 6 labels it as playback and also
            // shows textLayout. Any other status leaves the action button as the layout defines
            // it.
            if (planInfo.PlanStatus == 0) {
                actionButton.setText("编辑");
                actionButton.setVisibility(View.VISIBLE);
            } else if (planInfo.PlanStatus == 6) {
                actionButton.setText("回放");
                actionButton.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each text field is written only when the plan value is non-empty, so an empty or null value
     * leaves the layout's default text. Time strings are ISO timestamps that DateUtils reformats
     * to yyyy-MM-dd HH:mm, which is minute precision. A ParseException is printed, and that row
     * keeps its previous text.
     */
    private void fillPlanInfo(MFlyPlanInfo info) {
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.PlanDetail)) {
            describeView.setText(info.PlanDetail);
        }
        if (!TextUtils.isEmpty(info.MaxHeight)) {
            heightView.setText(info.MaxHeight);
        }
        // The start and end point rows are shown or hidden depending on whether a value is
        // present. The other rows stay visible and only keep their default text.
        if (!TextUtils.isEmpty(info.TakeOffPoint)) {
            takeOffPointView.setText(info.TakeOffPoint);
            flyStartLayout.setVisibility(View.VISIBLE);//飞行起始点
        } else {
            flyStartLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.LandPoint)) {
            landPointView.setText(info.LandPoint);
            flyEndLayout.setVisibility(View.VISIBLE);
        } else {
            flyEndLayout.setVisibility(View.GONE);//飞行结束点
        }
        //预计开始时间
        if (!TextUtils.isEmpty(info.StartTime)) {
            try {
                estimateStartView.setText(DateUtils.convertIsoDateTo(info.StartTime, "yyyy-MM-dd HH:mm"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //预计结束时间
        if (!TextUtils.isEmpty(info.EndTime)) {
            try {
                estimateEndView.setText(DateUtils.convertIsoDateTo(info.EndTime, "yyyy-MM-dd HH:mm"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The real end time is formatted only for status 6. Any other status that has a real end
        // time shows a placeholder instead, and with no real end time the row keeps its default
        // text.
        if (!TextUtils.isEmpty(info.RealEndTime)) {
            try {
                if (info.PlanStatus == 6) {
                    actualEndView.setText(DateUtils.convertIsoDateTo(info.RealEndTime, "yyyy-MM-dd HH:mm"));
                } else {
                    actualEndView.setText("当前状态暂无实际结束时间");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //实际开始
        if (!TextUtils.isEmpty(info.RealStartTime)) {
            // The real start time is formatted for status 5 or 6; any other status gets a
            // placeholder.
            try {
                if (info.PlanStatus == 6 || info.PlanStatus == 5) {
                    actualStartView.setText(DateUtils.convertIsoDateTo(info.RealStartTime, "yyyy-MM-dd HH:mm"));
                } else {
                    actualStartView.setText("当前状态暂无实际开始时间");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //状态5时隐藏实际结束时间
        if (info.PlanStatus == 5) {
            actualEndLayout.setVisibility(View.GONE);//控制实际结束的显示与隐藏
            actualEndDividerView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.PlanName)) {
            planNameView.setText(info.PlanName);
        }
        if (!TextUtils.isEmpty(info.TaskType)) {
            taskTypeView.setText(info.TaskType);
        }
        if (!TextUtils.isEmpty(info.ApprovalDeptName)) {
            approvalNameView.setText(info.ApprovalDeptName);
        }
        if (!TextUtils.isEmpty(info.AircraftIds)) {
            deviceNameView.setText(info.AircraftIds);
        }
        if (!TextUtils.isEmpty(info.DriverName)) {
            driverView.setText(info.DriverName);
        }
        // The contacts and company rows, with their dividers, are hidden either when the value is
        // empty or when the current user's isPersonOnRealType is true. getUserInfo must return a
        // user whenever the value is non-empty.
        if (!TextUtils.isEmpty(info.Contacts) && !UCareApplication.getInstance().getUserInfo().isPersonOnRealType()) {
            contactsView.setText(info.Contacts);
        } else {
            contactsLayout.setVisibility(View.GONE);
            contactsDividerView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.Tel)) {
            phoneView.setText(info.Tel);
        }
        if (!TextUtils.isEmpty(info.CompanyName) && !UCareApplication.getInstance().getUserInfo().isPersonOnRealType()) {
            companyView.setText(info.CompanyName);
        } else {
            companyLayout.setVisibility(View.GONE);
            companyDividerView.setVisibility(View.GONE);
        }
        //绘制飞行范围
        if (!TextUtils.isEmpty(info.AirSpaceEntity)) {
            MGeoAirSpace easyMGeoQueryJson = DroneDataUtils.fromJson(MGeoAirSpace.class, info.AirSpaceEntity);
            drawAirSpace(easyMGeoQueryJson);
        }
    }

    /** 绘制空域 */
    private void drawAirSpace(MGeoAirSpace entity) {
        // Coordinates are GeoJSON pairs, with longitude at index 0 and latitude at index 1, so
        // each LatLng is built as (get(1), get(0)). Every vertex goes to the map shape, to the
        // points field and to this bounds builder.
        LatLngBounds.Builder builder=new LatLngBounds.Builder();
        if (entity != null && entity.features != null) {
            for (int f = 0; f <entity.features.size() ; f++) {
                // Polygon coordinates are a list of rings, and each ring is drawn as its own
                // filled polygon. A polygon with a hole therefore appears as two overlapping
                // filled shapes.
                if (TextUtils.equals("Polygon",entity.features.get(f).geometry.type)&&entity.features.get(f).geometry.coordinates!=null) {
                    airSpaceType = "Polygon";
                    ArrayList<ArrayList<ArrayList<Double>>> coordinates = entity.features.get(f).geometry.coordinates;
                    for (int i = 0; i <coordinates.size() ; i++) {
                        PolygonOptions polygonOptions=new PolygonOptions();
                        for (int j = 0; j < coordinates.get(i).size(); j++) {
                            polygonOptions.add(new LatLng(coordinates.get(i).get(j).get(1),coordinates.get(i).get(j).get(0)));
                            points.add(new LatLng(coordinates.get(i).get(j).get(1),coordinates.get(i).get(j).get(0)));
                            builder.include(new LatLng(coordinates.get(i).get(j).get(1),coordinates.get(i).get(j).get(0)));
                        }
                        aMap.addPolygon(polygonOptions.fillColor(ContextCompat.getColor(this, R.color.green_7fd4ecba))
                                                       .strokeWidth(5).strokeColor(ContextCompat.getColor(this, R.color.green_4ec400)));
                    }
                }
                else if (TextUtils.equals("LineString",entity.features.get(f).geometry.type)&&entity.features.get(f).geometry.coordinates!=null) {
                    airSpaceType = "LineString";
                    ArrayList<ArrayList<Double>> coordinates = entity.features.get(f).geometry.coordinates;
                    PolylineOptions polylineOptions=new PolylineOptions();
                    for (int i = 0; i <coordinates.size() ; i++) {
                        polylineOptions.add(new LatLng(coordinates.get(i).get(1),coordinates.get(i).get(0)));
                        points.add(new LatLng(coordinates.get(i).get(1),coordinates.get(i).get(0)));
                        builder.include(new LatLng(coordinates.get(i).get(1),coordinates.get(i).get(0)));
                    }
                    aMap.addPolyline(polylineOptions.color(ContextCompat.getColor(this, R.color.green_4ec400)));
                }
                else if (TextUtils.equals("Point",entity.features.get(f).geometry.type)&&entity.features.get(f).geometry.coordinates!=null) {
                    radius = entity.features.get(f).properties.radius;
                    airSpaceType = "Point";
                    ArrayList<Double> coordinates = entity.features.get(f).geometry.coordinates;
                    points.add(new LatLng(coordinates.get(1),coordinates.get(0)));
                    double zoomResult =calculateZoomLevel(radius);
                    LatLng latLng=new LatLng(coordinates.get(1),coordinates.get(0));
                    aMap.addCircle(new CircleOptions().center(latLng).fillColor(ContextCompat.getColor(this,R.color.green_7fd4ecba))
                            .strokeWidth(5).strokeColor(ContextCompat.getColor(this,R.color.green_4ec400)).radius(entity.features.get(f).properties.radius));
                    // The camera centres on the circle at the zoom calculateZoomLevel gives for
                    // its radius. The return then ends the loop at the first Point, so any later
                    // features are not drawn and the bounds fit below is skipped.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,(float)zoomResult));//移动中心点并且重新规划zoom级别
                    return;
                }
            }
            // Reached only when no Point was met. It fits every polygon and line vertex collected
            // above, with 20 pixels of padding.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
        }
    }


    /**
     * Bound by xUtils to the back and action views. The action branch reads planInfo.PlanStatus,
     * so it relies on a plan having been parsed in initView.
     */
    @Event(value = {R.id.iv_back, R.id.tvAction})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tvAction:
                // Status 0 (editable) sends a PlanTypeEvent(1) first and then the plan itself
                // through EventBus.getDefault().post. It then returns result 1503 to the caller and closes this
                // screen.
                if (planInfo.PlanStatus == 0) {
                    EventBus.getDefault().post(new PlanTypeEvent(1));
                    EventBus.getDefault().post(planInfo);
                    setResult(1503);
                    finish();
                } else if (planInfo.PlanStatus == 6) {
                    if (TextUtils.equals("playback1", playbackMode)) {
                        if (TextUtils.isEmpty(planInfo.PlanId)) {
                            SystemUtils.showToast(FlyPlanDetailsActivity.this, "无数据回放");
                        } else {
                            playbackLoaderOne.requestPlanFlyData(planInfo.PlanId);
                        }
                    } else if (TextUtils.equals("playback2", playbackMode)) {
                        if (TextUtils.isEmpty(planInfo.PlanId)) {
                            SystemUtils.showToast(FlyPlanDetailsActivity.this, "无数据回放");
                        } else {
                            playbackLoaderTwo.requestPlanFlyData(planInfo.PlanId);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Reuses the dialog created in initView. The null branch creates and shows one through
     * SystemUtils if none was made.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
    }

    private void showProgress() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
    }

    /** 弹出列表选择框，选中后写入 labelView */
    private void showPickerDialog(String title, ArrayList<String> list, final TextView labelView) {
        // Builds a new list picker on each call and keeps it in listPicker, so the listener and
        // onDestroy can reach it. The chosen string is written into labelView unchanged, and both
        // selecting and cancelling dismiss and cancel the dialog.
        listPicker = new TimePickerDialog(this)
                .setDialogTitle(title)
                .setTypeAndMsgs(256, list)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {

                    @Override
                    public void onSelected(String time) {
                        labelView.setText(time);
                        listPicker.dismiss();
                        listPicker.dismiss();
                        listPicker.cancel();
                    }

                    @Override
                    public void onCancel() {
                        listPicker.dismiss();
                        listPicker.dismiss();
                        listPicker.cancel();
                    }
                })
                .build();
        listPicker.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // AMap's MapView needs the activity's resume and pause forwarded so it resumes and pauses
        // its rendering.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // Closes any picker that is still open so its window does not outlive the activity, then
        // destroys the map view.
        super.onDestroy();
        if (listPicker != null) {
            listPicker.hide();
            listPicker.dismiss();
            listPicker.cancel();
        }
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its state into the same bundle it receives in onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Same show-or-create logic as showLoading. hideSpotsDialog below is the only method here that
     * closes the dialog.
     */
    private void showSpotsDialog() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
    }

    private void hideSpotsDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showWaitingDialog() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
    }

    private void showBusyDialog() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
    }

    /**
     * Branches on resultCode, not requestCode. A CreateFlightActivity result carries an
     * MCreateFlightInfo as JSON under "airSpaceInfo". For that result the map is cleared, the
     * shape is redrawn, and a GeoJSON FeatureCollection with one Feature is rebuilt from its
     * points.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("wan", "onActivityResult:  requestCode:" + requestCode + "resultCode :" + resultCode);
        if (resultCode == PickupPointActivity.PICKUP_RESULT_CODE) {//地图位置
            Bundle params = data.getExtras();
            String latitude = params.getString("latitude");
            String longitude = params.getString("longitude");
        } else if (resultCode == CreateFlightActivity.RESULT_FLIGHT_INFO) {//接收新的矢量参数
            Bundle params = data.getExtras();
            String airSpaceInfo = params.getString("airSpaceInfo");
            MCreateFlightInfo mCreateFlightInfo = DroneDataUtils.fromJson(MCreateFlightInfo.class, airSpaceInfo);
            if (mCreateFlightInfo != null) {
                // Clearing removes every overlay, including the airspace drawn from the original
                // plan, before the new shape is added.
                aMap.clear();
                if (mCreateFlightInfo.airSpaceType != null) {
                    airSpaceType = mCreateFlightInfo.airSpaceType;
                }
                // The old points are kept when the result has none. The radius is copied as is for
                // every shape type.
                if (mCreateFlightInfo.pointLists != null) {
                    points = mCreateFlightInfo.pointLists;
                }
                radius = mCreateFlightInfo.CrcularrRadiu;
                //生成矢量图形参数
                MGeoAirSpace easyMGeoQueryJson = new MGeoAirSpace();
                ArrayList<MGeoJsonStr> geoJsonStrList = new ArrayList<>();
                MGeoJsonStr geoJsonStr = new MGeoJsonStr();
                MGeoQueryJson geoQueryJson = new MGeoQueryJson();
                MProperties properties = new MProperties();
                geoJsonStr.type = "Feature";
                //绘制
                if (TextUtils.equals("Point", mCreateFlightInfo.airSpaceType)) {//点——画圆
                    aMap.addCircle(new CircleOptions().radius(mCreateFlightInfo.CrcularrRadiu).center(mCreateFlightInfo.pointLists.get(0))
                                                      .fillColor(ContextCompat.getColor(this, R.color.green_7fd4ecba))
                                                      .strokeColor(ContextCompat.getColor(this, R.color.green_4ec400)).strokeWidth(5));
                    properties.radius = mCreateFlightInfo.CrcularrRadiu;
                    //geometry对象
                    geoQueryJson.type = "Point";
                    ArrayList<Double> arrayList = new ArrayList<>();
                    for (int i = 0; i < mCreateFlightInfo.pointLists.size(); i++) {
                        arrayList.add(mCreateFlightInfo.pointLists.get(i).longitude);
                        arrayList.add(mCreateFlightInfo.pointLists.get(i).latitude);
                    }
                    geoQueryJson.coordinates = arrayList;
                    LatLng latLng = mCreateFlightInfo.pointLists.get(0);//取得中心移动地图并且动态设置zoom
                    // The zoom is derived from the radius. For example, 1250 gives 19 +
                    // log2(19.53125 / 1250) = 19 - 6 = 13.
                    double zoomResult =calculateZoomLevel(properties.radius);
                    LogUtil.logError(LOG_TAG, "zoomResult:" + zoomResult);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, (float) zoomResult));//移动中心点并且重新规划zoom级别
                } else if (TextUtils.equals("LineString", mCreateFlightInfo.airSpaceType)) {//线——折线
                    aMap.addPolyline(new PolylineOptions().addAll(mCreateFlightInfo.pointLists).width(5)
                                                          .color(ContextCompat.getColor(this, R.color.green_4ec400)));
                    ArrayList<ArrayList<Double>> arrayListLineString = new ArrayList<>();
                    geoQueryJson.type = "LineString";
                    for (int i = 0; i < mCreateFlightInfo.pointLists.size(); i++) {
                        ArrayList<Double> arrayList = new ArrayList<>();
                        arrayList.add(mCreateFlightInfo.pointLists.get(i).longitude);
                        arrayList.add(mCreateFlightInfo.pointLists.get(i).latitude);
                        arrayListLineString.add(arrayList);
                    }
                    geoQueryJson.coordinates = arrayListLineString;
                } else if (TextUtils.equals("Polygon", mCreateFlightInfo.airSpaceType)) {//面——多边形
                    aMap.addPolygon(new PolygonOptions().addAll(mCreateFlightInfo.pointLists)
                                                        .fillColor(ContextCompat.getColor(this, R.color.green_7fd4ecba))
                                                        .strokeWidth(5)
                                                        .strokeColor(ContextCompat.getColor(this, R.color.green_4ec400)));
                    //geometry对象
                    ArrayList<ArrayList<Double>> arrayListLineString = new ArrayList<>();
                    ArrayList<ArrayList<ArrayList<Double>>> arrayListPolygon = new ArrayList<>();//外层数组 里面是点坐标数组
                    for (int i = 0; i < mCreateFlightInfo.pointLists.size(); i++) {
                        ArrayList<Double> arrayList = new ArrayList<>();
                        arrayList.add(mCreateFlightInfo.pointLists.get(i).longitude);
                        arrayList.add(mCreateFlightInfo.pointLists.get(i).latitude);
                        arrayListLineString.add(arrayList);
                    }
                    geoQueryJson.type = "Polygon";
                    arrayListPolygon.add(arrayListLineString);
                    geoQueryJson.coordinates = arrayListPolygon;
                }
                //缩放地图到正好包含所有点的一个范围。
                if (!TextUtils.equals("Point", mCreateFlightInfo.airSpaceType)) {//非圆形
                    LatLngBounds.Builder b = new LatLngBounds.Builder();
                    for (LatLng p : mCreateFlightInfo.pointLists) {
                        b.include(p);
                    }
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 20));
                }
                geoJsonStr.geometry = geoQueryJson;
                geoJsonStr.properties = properties;
                geoJsonStrList.add(geoJsonStr);
                easyMGeoQueryJson.type = "FeatureCollection";
                easyMGeoQueryJson.features = geoJsonStrList;
                // Stores the rebuilt GeoJSON on the plan in the same shape drawAirSpace reads, so
                // the status-0 action posts the edited airspace.
                planInfo.AirSpaceEntity = DroneDataUtils.toJson(easyMGeoQueryJson);
            }
        }
    }

    /**
     * Returns 19 + log2(19.53125 / radius), so each doubling of the radius lowers the zoom by one.
     * For example, 19.53125 gives 19, 156.25 gives 16 and 5000 gives 11. A radius of zero gives
     * positive infinity and a negative one gives NaN. Both callers cast the result to float for
     * the camera.
     */
    private double calculateZoomLevel(float radius) {//根据半径计算地图缩放级别
        double sn = Math.log(19.53125);
        double sr = Math.log(radius);
        double lnq = sn - sr;
        double lnqr = Math.log(2d);
        return lnq / lnqr + 19d;
    }


    /**
     * Device dialog callback. It dismisses and cancels the held dialog, if any, and clears
     * inputDialog so the field is null afterwards.
     */
    @Override
    public void onConfirm(String content, String nation) {
        if (!TextUtils.isEmpty(content.trim())) {
            content = content.substring(0, content.length() - 1);
        }
        if (inputDialog != null) {
            inputDialog.dismiss();
            inputDialog.cancel();
            inputDialog = null;
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        // AMap calls this through the location source set in initMap. The client is built only on
        // the first call and asks for high-accuracy fixes every 10,000 ms (10 s); later calls only
        // replace the listener.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            //设置定位参数
            AMapLocationClientOption option = new AMapLocationClientOption();
            // 设置定位间隔,单位毫秒
            option.setInterval(10000);
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置定位模式为高精度模式
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        }
    }

    /**
     * 定位回调，成功时转发给地图
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix is forwarded only while a listener is held and only when its error code is 0;
        // other fixes are dropped without notice.
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(amapLocation);
            }
        }
    }

    /**
     * A track with no geometry, no coordinates or an empty coordinate list shows the same toast
     * and opens nothing. Otherwise the whole track is serialised back to JSON under "entity" and
     * PlanTrackDetailActivity is started with it.
     */
    @Override
    public void onSuccess(MTrackSortie entity) {
        if (entity.geometry == null) {
            SystemUtils.showToast(this, "没有轨迹回放");
            return;
        } else if (entity.geometry.coordinates == null) {
            SystemUtils.showToast(this, "没有轨迹回放");
            return;
        } else if (entity.geometry.coordinates.size() == 0) {
            SystemUtils.showToast(this, "没有轨迹回放");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("entity", DroneDataUtils.toJson(entity));
        startActivityWithAnim(this, PlanTrackDetailActivity.class, bundle);
    }

    @Override
    public void onFlyDataError(String error) {
        // Shows the loader's error text unchanged as a toast.
        SystemUtils.showToast(this, error);
    }

    @Override
    public void deactivate() {

    }
}
