/*
 * Runs the home map screen: it forwards lifecycle calls to an AMap view wrapped by
 * AmapDisplayController, and uses the map centre as the base for reverse geocoding, nearby
 * no-fly-zone queries, weather requests and flight-drawing checks. Most map events come back
 * through callbacks. onCenterChanged cancels the pending lookup, and onCenterSet stores
 * currentLatLng and schedules the lookup one second later, so queries run only after the map
 * stops. A websocket client sends login and heartbeat messages and receives plan alarms, in-air
 * flight lists and plan-end notices. The visibility of planExeLayout serves as the shared "plan is
 * executing" flag that the location reports, the flight list and the end handling all check.
 */
package com.velrerel.dronecontrolsys.base;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ak;
import android.support.v4.app.Fragment;
import android.support.v4.app.o;
import android.support.v4.content.b_2;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.l;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.AirPhoneActivity;
import com.velrerel.dronecontrolsys.activity.FlyCompanyPlanAddActivity;
import com.velrerel.dronecontrolsys.activity.FlyReportActivity;
import com.velrerel.dronecontrolsys.activity.FlyWeatherActivity;
import com.velrerel.dronecontrolsys.activity.LoginPasswordActivity;
import com.velrerel.dronecontrolsys.activity.MeAuthenticationActivity;
import com.velrerel.dronecontrolsys.activity.MsgCenterActivity;
import com.velrerel.dronecontrolsys.activity.PoiSearchActivity;
import com.velrerel.dronecontrolsys.activity.WebShowActivity;
import com.velrerel.dronecontrolsys.adapter.AirspaceAlarmAdapter;
import com.velrerel.dronecontrolsys.api.AppVersionRequest;
import com.velrerel.dronecontrolsys.api.AreaDetailRequest;
import com.velrerel.dronecontrolsys.api.DayWeather;
import com.velrerel.dronecontrolsys.api.ExecutePlanRequest;
import com.velrerel.dronecontrolsys.api.FlyPlanRequest;
import com.velrerel.dronecontrolsys.api.PoiDetailRequest;
import com.velrerel.dronecontrolsys.api.RangeQueryRequest;
import com.velrerel.dronecontrolsys.api.RealWeatherRequest;
import com.velrerel.dronecontrolsys.api.RequestWrapper;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.CityBean;
import com.velrerel.dronecontrolsys.bean.MAgentFlyParam;
import com.velrerel.dronecontrolsys.bean.MAirSpaceDetails;
import com.velrerel.dronecontrolsys.bean.MAppRealWeatherInfo;
import com.velrerel.dronecontrolsys.bean.MAppVersionModel;
import com.velrerel.dronecontrolsys.bean.MAreaDetail;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.bean.MForecast7DayWeatherModel;
import com.velrerel.dronecontrolsys.bean.MGeoAirSpace;
import com.velrerel.dronecontrolsys.bean.MGeoJsonStr;
import com.velrerel.dronecontrolsys.bean.MLngLat;
import com.velrerel.dronecontrolsys.bean.MMGeoJsonStr;
import com.velrerel.dronecontrolsys.bean.MMGeoQueryJson;
import com.velrerel.dronecontrolsys.bean.MMapSize;
import com.velrerel.dronecontrolsys.bean.MMproperties;
import com.velrerel.dronecontrolsys.bean.MPointInfo;
import com.velrerel.dronecontrolsys.bean.MRangeQuery;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.bean.MWebSocInfo;
import com.velrerel.dronecontrolsys.bean.PoiItemBean;
import com.velrerel.dronecontrolsys.bean.WebSocketMessage;
import com.velrerel.dronecontrolsys.bean.ZoneCheckBean;
import com.velrerel.dronecontrolsys.ctrlview.MainTrackCtrlView;
import com.velrerel.dronecontrolsys.event.AccontLoginEvent;
import com.velrerel.dronecontrolsys.event.AccountRemoteLoginEvent;
import com.velrerel.dronecontrolsys.event.AgentDefEvent;
import com.velrerel.dronecontrolsys.event.DrawEditCheckEvent;
import com.velrerel.dronecontrolsys.event.DrawingClearEvent;
import com.velrerel.dronecontrolsys.event.ExitEvent;
import com.velrerel.dronecontrolsys.fragment.AgentFragment;
import com.velrerel.dronecontrolsys.fragment.MapLayerFragment;
import com.velrerel.dronecontrolsys.gismap.MapSnapshotHelper;
import com.velrerel.dronecontrolsys.map.HeadingSource;
import com.velrerel.dronecontrolsys.map.LocationSource;
import com.velrerel.dronecontrolsys.map.SourceRegistry;
import com.velrerel.dronecontrolsys.map.TargetSource;
import com.velrerel.dronecontrolsys.map.TiltSource;
import com.velrerel.dronecontrolsys.map.ZoomSource;
import com.velrerel.dronecontrolsys.network.ZoneApi;
import com.velrerel.dronecontrolsys.util.AppUpgradeHelper;
import com.velrerel.dronecontrolsys.util.CreateFlightPresenter;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;
import com.velrerel.dronecontrolsys.util.MapViewHelper;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.util.WebSocketClient;
import com.velrerel.dronecontrolsys.widget.custom.AirSpaceDialog;
import com.velrerel.dronecontrolsys.widget.custom.ApplyZoneDialog;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
import com.velrerel.dronecontrolsys.widget.custom.InfoCloseDialog;
import com.velrerel.dronecontrolsys.widget.custom.PlanExecuteDialog;
import com.velrerel.dronecontrolsys.widget.custom.VerticalSeekBar;
import com.velrerel.dronecontrolsys.widget.custom.WeatherDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.a.c.g;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c_2;
import org.greenrobot.eventbus.j;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主页面
 */

public class MainActivity extends BaseFragmentActivity implements OfflineMapManager.OfflineMapDownloadListener,
        GeocodeSearch.OnGeocodeSearchListener, ZoomSource, LocationSource,
        TargetSource, HeadingSource, TiltSource, AmapDisplayController.MapCallback, MainTrackCtrlView.TrackControlCallback, FlyPlanRequest.FlyPlanListener, RangeQueryRequest.RangeQueryCallback,
        RealWeatherRequest.RealWeatherCallback, AreaDetailRequest.AreaDetailCallback, AppVersionRequest.AppVersionCallback, PoiDetailRequest.PoiDetailListener, ExecutePlanRequest.ExecutePlanCallback,
        DayWeather.DayWeatherCallback, CreateFlightPresenter.FlightDrawCallback, AirSpaceDialog.AirSpaceListener, InfoCloseDialog.OnCloseListener, PlanExecuteDialog.PlanExecuteListener,
        WeatherDialog.OnSeeMoreListener {

    private static final String TAG = "MainActivity";

    /**
     * Request code for the POI search screen. onActivityResult only moves the map when a result
     * arrives with this code and carries a "poi" extra.
     */
    private static final int REQUEST_CODE_POI = 1;

    @ViewInject(R.id.iv_user)
    private ImageView userIcon;
    @ViewInject(R.id.flow_search_view)
    private FrameLayout flowSearchView;
    @ViewInject(R.id.flow_msg_view)
    private FrameLayout flowMsgView;
    @ViewInject(R.id.animation_view)
    private LottieAnimationView animationView;
    @ViewInject(R.id.tv_realtime_name)
    private TextView realtimeNameText;
    @ViewInject(R.id.tv_realname_latlng)
    private TextView realnameLatlngText;
    @ViewInject(R.id.tv_realTime_t)
    private TextView realtimeTimeText;


    /**
     * Holds this activity so that the websocket and dialog callbacks can reach it for toasts,
     * dialogs and starting activities.
     */
    private MainActivity instance;
    /**
     * A reused envelope for heartbeats: sendHeartbeat overwrites its type and content before each
     * send. The login path builds its own envelope instead.
     */
    private MWebSocInfo webSocInfo;
    private MapView mapView;
    /**
     * Created in initMapAndPresenters and removed from EventBus in onDestroy, together with its
     * airspace manager.
     */
    private AmapDisplayController mapManager;

    /**
     * Null until the first onCenterSet. It is read by the nearby-airspace query, the weather
     * request, the zone dialog, the plan pages and the range detail query.
     */
    private LatLng currentLatLng;  //当前定位
    private WeatherDialog weatherDialog;
    private AirSpaceDialog airspaceDetailDialog;
    @ViewInject(R.id.seekBar)
    private VerticalSeekBar seekBar;
    @ViewInject(R.id.btn_area)
    private Button areaButton;

    @ViewInject(R.id.checkbox_edit_flight)
    private CheckBox editFlightCheckBox;
    @ViewInject(R.id.btn_delete_flight)
    private Button deleteFlightButton;
    @ViewInject(R.id.seekbar_container)
    private LinearLayout seekBarContainer;

    @ViewInject(R.id.poi_detail)
    private LinearLayout poiDetailLayout;
    @ViewInject(R.id.rl_realTime)
    private RelativeLayout realTimeLayout;
    @ViewInject(R.id.rl_mapping_result)
    private LinearLayout mappingResultLayout;
    @ViewInject(R.id.layout_air_mode)
    private LinearLayout airModeLayout;  //空中模式


    /**
     * Static, so one value is shared by every instance of this activity for the life of the
     * process. It is set by onConfirm and decides whether closing or ending a plan goes to the
     * personal or the company presenter.
     */
    private static int planType;

    /**
     * Besides tagging the running plan, the values 1 and 2 are also the plan index given to the
     * alarm dialog and the type argument that onConfirm and onPlanCancel receive.
     */
    private static int PLAN_TYPE_COMPANY = 1;      //正在执行的是单位计划

    private static int PLAN_TYPE_PERSONAL = 2;     //正在执行的是个人计划

    /**
     * JSON of the whole drawn airspace, built in onFlightInfoReady and passed to both
     * plan-creation screens.
     */
    private String airSpaceInfo;

    /**
     * A company plan is started with "0", cancelled with "1" and ended with "2" by the calls in
     * this file.
     */
    private ExecutePlanRequest companyPlanPresenter;     //单位计划执行
    /**
     * A personal plan is started with "108", cancelled with "112" and ended with "109" by the
     * calls in this file.
     */
    private FlyPlanRequest personalPlanPresenter;    //个人计划执行

    private AreaDetailRequest airspacePresenter;
    private PoiDetailRequest rangeQueryPresenter;


    private PlanExecuteDialog alarmDialog; //计划开始提示

    @ViewInject(R.id.ll_airspace_search)
    private LinearLayout airspaceSearchLayout;

    /***Airspace Search 视图*/
    @ViewInject(R.id.rl_airspace_search_title)
    private RelativeLayout airspaceSearchTitle;
    @ViewInject(R.id.iv_airspace_search_show)
    private ImageView airspaceSearchShowIcon;
    @ViewInject(R.id.ll_airspace_search_hidden_view)
    private LinearLayout airspaceSearchHiddenView;
    @ViewInject(R.id.ll_airspace_search_hidden)
    private LinearLayout airspaceSearchHidden;

    /**
     * The drag state is shared by the two touch listeners. startY is a raw screen Y coordinate,
     * and hiddenHeight is the fully open list height set in initAirspaceList.
     */
    private float startY;
    private int hiddenHeight;
    private boolean isDraggingDown;
    private boolean isDraggingUp;
    /**
     * This same LayoutParams object is changed and re-applied on every drag step, so all height
     * changes go through one instance.
     */
    private LinearLayout.LayoutParams hiddenLayoutParams;

    @ViewInject(R.id.iv_airspace_search_hidden)
    private ImageView airspaceSearchHiddenIcon;

    @ViewInject(R.id.btn_type)
    private LinearLayout typeLayout;  //切换视图

    @ViewInject(R.id.cv_deviceshow)  //设备在所选空域计数展示视图
    private CardView deviceShowCard;

    @ViewInject(R.id.ll_devicenums)
    private LinearLayout deviceNumsLayout;

    @ViewInject(R.id.plan_exe)
    private LinearLayout planExeLayout; // 计划执行

    @ViewInject(R.id.state_window)
    private LinearLayout stateWindowLayout;
    @ViewInject(R.id.ll_mapSet)
    private LinearLayout mapSetLayout;
    @ViewInject(R.id.iv_real_time_w)
    private ImageView realTimeWeatherIcon;

    @ViewInject(R.id.textview_message)
    private TextView messageText;
    @ViewInject(R.id.exe_weather)
    private TextView exeWeatherText;
    @ViewInject(R.id.exe_temp)
    private TextView exeTempText;
    @ViewInject(R.id.exe_windspeed)
    private TextView exeWindSpeedText;
    @ViewInject(R.id.exe_windDirection)
    private TextView exeWindDirectionText;
    @ViewInject(R.id.exe_sunRise)
    private TextView exeSunRiseText;
    @ViewInject(R.id.exe_sunset)
    private TextView exeSunsetText;
    @ViewInject(R.id.exe_pressure)
    private TextView exePressureText;
    @ViewInject(R.id.current_radius)
    private TextView currentRadiusText;
    @ViewInject(R.id.tv_duration)
    private TextView durationText;
    @ViewInject(R.id.no_fly_zone)
    private TextView noFlyZoneText;
    @ViewInject(R.id.tv_zone)
    private TextView zoneText;
    @ViewInject(R.id.tv_last)
    private TextView lastText;
    @ViewInject(R.id.tv_start_mapresult)
    private TextView mappingStartText;
    @ViewInject(R.id.tv_mapping_result)
    private TextView mappingResultText;
    @ViewInject(R.id.tv_end_mapresult)
    private TextView mappingEndText;

    @ViewInject(R.id.devicenums)
    private TextView deviceNumsText;
    @ViewInject(R.id.fl_checkbox_edit_flight)
    private FrameLayout editFlightCheckLayout;
    @ViewInject(R.id.device_position)
    private CardView devicePositionCard;


    /**
     * A MainTrackCtrlView built at the end of onCreate. Different lifecycle points register this
     * activity with it as a heading, tilt, target, location or zoom source.
     */
    private SourceRegistry trackCtrl;

    /**
     * The plan chosen through onPlanSelected. It is only forwarded as JSON to the company plan
     * screen.
     */
    private MFlyPlanInfo flyPlanInfo;
    /**
     * The plan being executed. The close and end paths use it to stop the plan, and
     * onLocationChanged uses its PlanId to report positions.
     */
    private MFlyPlanInfo selectedPlanInfo;

    private MUserInfo userInfo;    //用户信息

    /*********************webSocket实现*********************/
    private WebSocketClient webSocketClient;
    private URI webSocketUri;
    private RecyclerView airspaceRecyclerView;
    private AirspaceAlarmAdapter airspaceAdapter;
    private InfoCloseDialog loadingDialog;

    /**
     * First coordinate of the executing plan's airspace, set by handleGeoFeature. The alarm
     * adapter gets it so that it can relate listed flights to the plan area.
     */
    private LatLng featureLatLng;   //接收到的位置信息中的点坐标


    /**
     * Last GPS fix read in saveLastLocation and exposed through getLocation. It keeps its previous
     * value when no new fix is available.
     */
    private Location location;


    /**
     * GeoJSON of the first feature of the flight being drawn. zoneQueryRunnable sends it as the
     * range query body.
     */
    private String geoJsonStr;


    private RangeQueryRequest zonePresenter;    //空域查询

    private CreateFlightPresenter mapLocationListener; //绘图类

    private DayWeather cityWeatherPresenter;


    private RealWeatherRequest locationReportPresenter;


    private LocationManager locationManager; // 声明LocationManager 位置管理者对象


    public static final String EXTRA_CITY_NAME = "cityName";
    public static final String EXTRA_PROVINCE_NAME = "provinceName";
    public static final String EXTRA_DISTRICT_NAME = "districtName";
    public static final String EXTRA_CITY_ID = "cityId";


    /**
     * Filled by onRegeocodeSearched, where the names are trimmed before the cityId lookup. cityId
     * stays null until the first successful geocode, which blocks weather requests, zone checks
     * and the weather detail page.
     */
    private String provinceName, cityName, districtName, cityId;

    private String address;

    /**
     * These start empty so that the POI search can be opened before any geocode result exists.
     */
    private String poiCity = "", poiCityCode = "";

    /**
     * Within this file it is only ever set to true, in onRangeQuerySuccess. After that, the
     * animation end listener no longer switches to the alarm animation.
     */
    boolean isZoneQueried;
    AgentFragment agentFragment;
    MapLayerFragment mapLayerFragment;

    /**
     * Records whether the latest centre came from the user. Its negation goes to the real-time
     * weather request.
     */
    private boolean isManualLocation = false;

    /******************* Message-code Text **************/
    private int messageCode = 0;//提示信息的字符串资源id

    private boolean isFirstQuery = true;
    /**
     * Starts at (0, 0), so the first real centre is far more than 200 m away and always passes the
     * distance test in queryNearbyAirspace.
     */
    private LatLng lastQueryLatLng = new LatLng(0, 0);

    //更新静止状态信息的Handler
    private Handler refreshHandler = new Handler();
    private Timer timer = null;

    private TimerTask timerTask = null;

    /**
     * Shared by durationRunnable and the TimerTask in startTimer. The close button and
     * resetDuration set it back to 0.
     */
    private int elapsedSeconds = 0;

    /**
     * True only during the one-second window after the first exit tap in handleBackExit.
     */
    private boolean isExitPending = false;

    /**
     * Handlers created with no Looper argument bind to the thread that builds the activity, so
     * their runnables run on the UI thread and may touch views.
     */
    private Handler locationHandler = new Handler();

    private Handler zoneHandler = new Handler();

    private Handler heartbeatHandler = new Handler();
    private Handler durationHandler = new Handler();

    /**
     * Reposts itself every 4000 ms until its callbacks are removed. updateNetworkState starts it
     * only in airplane mode, and it saves the GPS fix only while a plan is executing.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (planExeLayout.getVisibility() == View.VISIBLE) {
                saveLastLocation();
            }
            refreshHandler.postDelayed(this, 4000);
        }
    };

    /**
     * A one-shot task that onCenterSet posts and onCenterChanged removes, so the nearby query
     * fires only once the map has stayed still for a second. Nothing is queried in airplane mode.
     */
    private Runnable locationRunnable = new Runnable() {
        @Override
        public void run() {
            if (!SystemUtils.isAirplaneModeOn(MainActivity.this)) { // 未开启飞行模式
                queryNearbyAirspace();
            }
        }
    };


    /**
     * The debounced range query for a flight being drawn. It cancels any request still in flight
     * so that only the answer for the latest shape arrives.
     */
    private Runnable zoneQueryRunnable = new Runnable() {
        @Override
        public void run() {
            //执行空域查询操作
            animationView.setAnimation("animation_loading_normal.json");
            animationView.c(true);
            animationView.g();
            zonePresenter.cancelRequest();
            zonePresenter.requestRangeQuery(geoJsonStr, "1");
        }
    };

    /**
     * Sends a heartbeat and reposts itself every 10 s. It is started and stopped by
     * updateNetworkState, restarted on websocket message 3000, and removed on exit and in
     * onDestroy.
     */
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            sendHeartbeat();
            heartbeatHandler.postDelayed(this, 10000);// 设置每 10 秒发送一次心跳，单位毫秒
        }
    };

    /**
     * Shows the current count and then adds one each second. The millisecond value is an int
     * product, so it stays exact up to 2147483 seconds.
     */
    private Runnable durationRunnable = new Runnable() {
        @Override
        public void run() {
            // Update your UI with the current elapsed time
            durationText.setText(DateUtils.formatMillisAsTime(elapsedSeconds * 1000));
            elapsedSeconds++;

            // Post the runnable to run again after 1 second
            durationHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy. Each airplane-mode change switches
     * between the refresh loop and the heartbeat loop through updateNetworkState.
     */
    private BroadcastReceiver airplaneModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                updateNetworkState();
            }
        }
    };


    //计时器
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("wan", "msg.arg1" + msg.arg1 + " UTimeUtil.getTimeHms(msg.arg1) =" + DateUtils.formatMillisAsTime(msg.arg1 * 1000));
            durationText.setText(DateUtils.formatMillisAsTime(msg.arg1 * 1000));
        }
    };

    /**
     * Attached after a finished range query or a skipped nearby query.
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // While no range query has succeeded, the end of the loading animation is followed by
            // the alarm animation.
            if (!isZoneQueried) {
                animationView.setAnimation("animation_loading_alarm.json");
                animationView.b(this);
                animationView.c(false);
                animationView.g();
            }

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        x.view().inject(this);
        instance = this;
        userInfo = UCareApplication.getInstance().getUserInfo();
        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs each lifecycle call forwarded to it; onResume, onSaveInstanceState and
        // onDestroy do the rest.
        mapView.onCreate(savedInstanceState);//此方法必须重写
        initMapAndPresenters();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); // 获取位置管理对象
        initFragments();
        initAirspaceList();
        initWebSocket();
        downloadOfflineMap();
        copyMapStyleFile(this);
        trackCtrl = new MainTrackCtrlView(this, this);


        // Register the BroadcastReceiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(airplaneModeReceiver, filter);

    }


    /**
     * In airplane mode it shows the air-mode panel, starts the 4 s location refresh after 1 s and
     * stops the heartbeat. Otherwise it hides the panel, stops the refresh and starts the
     * heartbeat after 1 s. It runs once at startup and again on every airplane-mode broadcast.
     */
    private void updateNetworkState() {
        if (SystemUtils.isAirplaneModeOn(this)) {
            // Airplane mode is on, show bottom panel
            airModeLayout.setVisibility(View.VISIBLE);
            refreshHandler.postDelayed(refreshRunnable, 1000); // Start refreshing
            heartbeatHandler.removeCallbacks(heartbeatRunnable); // Stop heartbeat
        } else {
            // Airplane mode is off, hide bottom panel
            airModeLayout.setVisibility(View.GONE);
            refreshHandler.removeCallbacks(refreshRunnable); // Stop refreshing
            heartbeatHandler.postDelayed(heartbeatRunnable, 1000); // Start heartbeat
        }
    }

    /**
     * Reads the last GPS fix, registers this activity as the location source and stores the
     * longitude and latitude as strings in preferences. Nothing happens when the GPS provider is
     * off or no fix exists.
     */
    private void saveLastLocation() {

        // The permission check comes before getLastKnownLocation, which needs location permission.
        SystemUtils.checkLocationPermission(this);

        // 判断是否开启GPS
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                attachLocationRegistry(trackCtrl);

                PrefsUtils.getPrefs(this)
                        .edit()
                        .putString("location_longitude", String.valueOf(location.getLongitude()))
                        .putString("location_latitude", String.valueOf(location.getLatitude()))
                        .apply();

            }
        }
    }

    /**
     * Prepares the collapsible alarm list and the area-info dialog. It needs the injected views
     * and the screen height.
     */
    private void initAirspaceList() {
        /**Airspace Search*/
        hiddenLayoutParams = (LinearLayout.LayoutParams) airspaceSearchHiddenView.getLayoutParams();
        setupAirspaceSearchTouch();
        setupHiddenTouch();
        // Integer division gives one ninth of the screen. For example, 1920 px gives a height of
        // 213.
        hiddenHeight = 1 * SystemUtils.getScreenHeight(this) / 9;
        airspaceRecyclerView = (RecyclerView) findViewById(R.id.rv_airspace_search);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.b(LinearLayoutManager.VERTICAL);
        airspaceRecyclerView.setLayoutManager(manager);

        airspaceAdapter = new AirspaceAlarmAdapter(this);
        airspaceRecyclerView.setAdapter(airspaceAdapter);

        // The area-info dialog that onAreaClick fills and shows. onClose cancels it.
        loadingDialog = new InfoCloseDialog(this);
        loadingDialog.setCloseListener(this);
    }

    @Override
    public void onBackPressed() {
        attachZoomRegistry(trackCtrl);
    }

    /**
     * A two-tap exit reached through onTypeClick. The first tap shows a hint and arms
     * isExitPending for 1000 ms. A second tap inside that window stops the heartbeat and refresh
     * loops and finishes the activity.
     */
    private void handleBackExit() {
        if (!isExitPending) {
            isExitPending = true;
            SystemUtils.showToast(this, getString(R.string.hint_of_exit));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExitPending = false;
                }
            }, 1000);
        } else {
            // Perform the exit action
            heartbeatHandler.removeCallbacks(heartbeatRunnable); // Stop heartbeat
            refreshHandler.removeCallbacks(refreshRunnable);
            webSocketClient.a();
            finish();
        }
    }


    /**
     * Runs one second after the centre settles. In normal view (typeLayout gone), a centre more
     * than 200 m from the last queried point starts a new 2000 m zone query; otherwise the loading
     * animation replays with the alarm listener. Weather is requested either way.
     */
    private void queryNearbyAirspace() {
        if (lastQueryLatLng != null && typeLayout.getVisibility() == View.GONE
                && AMapUtils.calculateLineDistance(currentLatLng, lastQueryLatLng) > 200) {
                          /*Request To GetAreaInfo */
            if (isFirstQuery) {
                mapManager.clearPoiMarkers();
                zonePresenter.cancelRequest();
                // Builds a GeoJSON Feature of type Point with a radius property of 2000, centred
                // on the current position.
                MMGeoJsonStr geoJsonStr = new MMGeoJsonStr();
                MMGeoQueryJson geoQueryJson = new MMGeoQueryJson();
                MMproperties properties = new MMproperties();
                //外层json
                String type = "Feature";
                geoJsonStr.type = type;


                //properties
                properties.radius = 2000;

                //geometry
                String typeP = "Point";
                geoQueryJson.type = typeP;
                // GeoJSON order puts longitude first, so [lng, lat] is written here.
                ArrayList<Double> coordinates = new ArrayList<>();
                coordinates.add(currentLatLng.longitude);
                coordinates.add(currentLatLng.latitude);
                geoQueryJson.coordinates = coordinates;

                geoJsonStr.geometry = geoQueryJson;
                geoJsonStr.properties = properties;


                animationView.setAnimation("animation_loading_normal.json");
                animationView.c(true);
                animationView.g();
                zonePresenter.requestRangeQuery(DroneDataUtils.toJson(geoJsonStr).toString(), null);

            }
            isFirstQuery = true;
            // The point moves only when a query is actually sent, so distance is measured from the
            // last queried spot. For example, three 100 m steps give 100, then 200 (not over 200),
            // then 300, which finally triggers a query.
            lastQueryLatLng = currentLatLng;
        } else {
            animationView.a(animatorListener);
            animationView.g();
        }

        // 请求周边天气
        if (cityId != null) {
            cityWeatherPresenter.requestDayWeather(cityId, DateUtils.getCurrentDate());
        }


        locationReportPresenter.requestRealWeather(currentLatLng.latitude, currentLatLng.longitude, !isManualLocation);
    }

    /**
     * Builds the map controller and every request object, with this activity as their callback. It
     * also starts the version check, creates the dialogs and wires the search and message buttons.
     * It ends with updateNetworkState so that the heartbeat or refresh loop starts.
     */
    private void initMapAndPresenters() {
        mapManager = new AmapDisplayController(this, mapView, seekBar);
        mapManager.setStateListener(new MapSnapshotHelper(this));
        mapManager.setMapCallback(this);

        areaButton.setBackgroundResource(R.drawable.ic_space_area_true);
        // Each change of the edit checkbox is forwarded as a DrawEditCheckEvent. setSaveEnabled
        // changes the checkbox from code, so it fires this too.
        editFlightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                c_2.a().d(new DrawEditCheckEvent(isChecked));
            }
        });


        zonePresenter = new RangeQueryRequest();
        zonePresenter.setCallback(this);


        cityWeatherPresenter = new DayWeather();
        cityWeatherPresenter.setCallback(this);

        locationReportPresenter = new RealWeatherRequest();
        locationReportPresenter.setCallback(this);

        companyPlanPresenter = new ExecutePlanRequest();
        companyPlanPresenter.setCallback(this);

        personalPlanPresenter = new FlyPlanRequest();
        personalPlanPresenter.setListener(this);

        airspacePresenter = new AreaDetailRequest();
        airspacePresenter.setCallback(this);

        rangeQueryPresenter = new PoiDetailRequest();
        rangeQueryPresenter.setListener(this);

        webSocInfo = new MWebSocInfo();

        appVersionPresenter = new AppVersionRequest();
        appVersionPresenter.setListener(this);
        // The reply arrives in onSuccess(MAppVersionModel), which decides whether to show the
        // upgrade prompt.
        appVersionPresenter.requestLatestVersion();


        alarmDialog = new PlanExecuteDialog(this);
        alarmDialog.setListener(this);

        weatherDialog = new WeatherDialog(this);
        weatherDialog.setOnSeeMoreListener(this);

        airspaceDetailDialog = new AirSpaceDialog(this);
        airspaceDetailDialog.setListener(this);

        // The current geocoded city name and code are passed along; they are empty before the
        // first geocode. The chosen POI comes back in onActivityResult.
        flowSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, PoiSearchActivity.class);
                intent.putExtra("city", poiCity);
                intent.putExtra("city_code", poiCityCode);
                startActivityForResult(intent, REQUEST_CODE_POI);
            }
        });

        flowMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the message center needs a login; otherwise the login screen opens
                // instead.
                if (UCareApplication.getInstance().isUserLogin()) {
                    startActivity(new Intent(MainActivity.this, MsgCenterActivity.class));
                } else {
                    startLoginActivity();
                }
            }
        });

        updateNetworkState();
    }


    /**
     * Both fragments are only constructed here; showFragment receives fragments to display from
     * the callbacks.
     */
    private void initFragments() {
        agentFragment = new AgentFragment();
        mapLayerFragment = new MapLayerFragment();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        attachHeadingRegistry(trackCtrl);
        if (mapManager != null) {
            mapManager.startGridding();
        }

        if (UCareApplication.getInstance().isUserLogin()) {
            c_2.a().d(new AgentDefEvent("refresh_device_list", ""));
        }

        userInfo = UCareApplication.getInstance().getUserInfo();
    }


    @j(a = ThreadMode.MAIN)
    public void handleExitEvent(ExitEvent event) {
        deviceNumsText.setText("0");
        mapManager.showSearchMarker();

    }


    @Override
    protected void onPause() {
        super.onPause();
        mapManager.stopGridding();
    }


    @Override
    protected void onStop() {
        super.onStop();
        attachTiltRegistry(trackCtrl);
    }


    @ak(b = Build.VERSION_CODES.LOLLIPOP)
    @Event(value = {R.id.plan_exe_close})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.plan_exe_close:
                elapsedSeconds = 0;
                if (planType == PLAN_TYPE_PERSONAL) {
                    personalPlanPresenter.postFlyPlan("109", selectedPlanInfo);
                } else if (planType == PLAN_TYPE_COMPANY) {
                    companyPlanPresenter.execute(selectedPlanInfo.PlanId, "2");
                }
                setPlanMode(false);
                airspaceSearchLayout.setVisibility(View.GONE);
                mapManager.clearRangeOverlays();
                mapManager.stopAirspaceQuery();
                resetDuration();
                break;
        }
    }


    /**
     * Requests POI detail for the zone stored as the tag of noFlyZoneText. That tag is set by
     * updateZoneInfo or by the mapping branch of onRangeQuerySuccess. Nothing is sent when no tag
     * exists or its id is null.
     */
    private void reportRangeQuery() {
        MRangeQuery f = (MRangeQuery) noFlyZoneText.getTag();
        MLngLat lnglat = new MLngLat();
        lnglat.lat = currentLatLng.latitude;
        lnglat.lng = currentLatLng.longitude;
        if (f == null) {
            return;
        }

        if (f.id != null) {
            rangeQueryPresenter.queryPoiDetail(f.id, lnglat);
        }
    }

    /**
     * 下载离线地图
     */
    private void downloadOfflineMap() {

        OfflineMapManager amapManager = new OfflineMapManager(this, this);
        try {
            amapManager.downloadByCityName("全国概要地图");
            // 离线地图增量更新
            amapManager.updateOfflineCityByName("全国概要地图");
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == REQUEST_CODE_POI) {
            PoiItemBean poiInfo = data.getParcelableExtra("poi");
            if (poiInfo != null) {
                mapManager.moveToPoint(new LatLng(poiInfo.getLatitude(), poiInfo.getLongitude()), true);
            }

        }

        if (resultCode == 1503) {
            selectedPlanInfo = DroneDataUtils.fromJson(MFlyPlanInfo.class, data.getStringExtra("planInfo"));
            onConfirm(selectedPlanInfo, 3);
        }
    }

    @Override
    public void setMapMarkerReady(CreateFlightPresenter listener) {
        this.mapLocationListener = listener;
        mapLocationListener.setCallback(this);
    }

    @Override
    public void onCenterSet(LatLng latLng, boolean isManual) {
        currentLatLng = latLng;
        attachTargetRegistry(trackCtrl);
        // Perform actions based on the value of isManual
        if (isManual) {
            isManualLocation = true;
        } else {
            isManualLocation = false;
        }

        searchAddress(latLng.latitude, latLng.longitude);
        if (locationHandler != null) {
            locationHandler.postDelayed(locationRunnable, 1000);
        }

    }

    /**
     * 将地图样式文件Copy到app的files目录下
     */
    private void copyMapStyleFile(Context context) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = context.getAssets().open("style.data");
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            // 拷贝文件到data/data/包名/files/
            String packageName = context.getFilesDir()
                    .getAbsolutePath();
            String path = packageName + "/style.data";
            File file = new File(path);
            if (file.exists())
                file.delete();
            file.createNewFile();
            os = new FileOutputStream(file);
            os.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCenterChanged(LatLng latLng) {
        animationView.setAnimation("animation_loading_normal.json");
        animationView.setProgress(0);
        if (latLng != null) {
            MapViewHelper.showLatLng(latLng, realnameLatlngText);
        }
        realtimeNameText.setText("正在查询位置信息...");
        noFlyZoneText.setText("正在查询");
        mappingResultLayout.setVisibility(View.GONE);

        stateWindowLayout.setVisibility(View.INVISIBLE);

        noFlyZoneText.setTextColor(b_2.c(this, R.color.gray_5B6473));
        zoneText.setVisibility(View.GONE);


        if (locationHandler != null) {
            locationHandler.removeCallbacks(locationRunnable);
        }

    }


    //根据经纬度逆地理编码获取地址信息
    private void searchAddress(double latitude, double latitude1) {

        if (latitude != 0) {
            GeocodeSearch geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            LatLonPoint latLonPoint = new LatLonPoint(latitude, latitude1);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
        }

    }

    /**
     * 计划执行弹窗
     */
    private void showPlanAlarm(final MFlyPlanInfo plan) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userInfo != null && userInfo.isPersonOnUseType(MainActivity.this) && planExeLayout.getVisibility() == View.GONE) {
                    selectedPlanInfo = plan;
                    if (!isFinishing()) {
                        alarmDialog.setPlan(plan);
                        alarmDialog.setPlanIndex(PLAN_TYPE_COMPANY);
                        alarmDialog.show();
                    }
                    durationHandler.postDelayed(durationRunnable, 1000);
                }
            }
        });
    }


    /**
     * Websocket message 3055 lands here. The user type and plan panel are checked once before
     * posting and again on the UI thread, where isPersonOnUseType must be false. The dialog uses
     * the personal plan index, and the duration counter starts as in showPlanAlarm.
     */
    private void showPlanAlarmIfIdle(final MFlyPlanInfo plan) {
        if (!userInfo.isPersonOnRealType() && planExeLayout.getVisibility() == View.GONE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!userInfo.isPersonOnUseType(MainActivity.this) && planExeLayout.getVisibility() == View.GONE) {
                        selectedPlanInfo = plan;
                        if (!isFinishing()) {
                            alarmDialog.setPlan(plan);
                            alarmDialog.setPlanIndex(PLAN_TYPE_PERSONAL);
                            alarmDialog.show();
                        }
                        durationHandler.postDelayed(durationRunnable, 1000);
                    }
                }
            });
        }
    }


    /**
     * Reuses one Timer and schedules a fresh task that fires once after 1000 ms. It adds one to
     * elapsedSeconds on the timer thread and passes the value to timerHandler.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;
                Message message = Message.obtain();
                message.arg1 = elapsedSeconds;
                timerHandler.sendMessage(message);
            }
        };
        timer.schedule(timerTask, 1000);
    }

    /**
     * Removes the pending tick before zeroing, so a queued run cannot show the old count again.
     */
    private void resetDuration() {
        durationHandler.removeCallbacks(durationRunnable);
        elapsedSeconds = 0;
        durationText.setText("00:00:00");
    }

    /**
     * 当位置信息发生变化时，该方法被调用。
     *
     * @param location
     */
    @Override
    public void onLocationChanged(Location location) {
        if (UCareApplication.getInstance().isUserLogin()) {
            RequestWrapper requester = new RequestWrapper();
            BaseRequestParams params = new BaseRequestParams("http://webapi.flightservice.example/api/LoginLocation/Post");
            params.putParam("latitude", location.getLatitude() + "");
            params.putParam("longitude", location.getLongitude() + "");

            requester.sendPostWithParams(params);
        }

        if (planExeLayout.getVisibility() == View.VISIBLE) {
            RequestWrapper requester = new RequestWrapper();
            BaseRequestParams params = new BaseRequestParams("http://webapi.flightservice.example/api/PlanAccount/PostPlanLocation");
            params.putParam("PlanId", selectedPlanInfo.PlanId);
            params.putParam("AccountName", userInfo.AccountName);
            params.putParam("Lat", location.getLatitude());
            params.putParam("Lon", location.getLongitude());
            params.putParam("Alt", location.getAltitude());
            params.putParam("Height", location.getAltitude());
            params.putParam("Speed", location.getSpeed());
            params.putParam("Direction", 0);
            // This request uses "1" for personal and "0" for company, which differs from the
            // PLAN_TYPE values.
            if (planType == PLAN_TYPE_PERSONAL) {
                params.putParam("planType", "1");
            } else {
                params.putParam("planType", "0");
            }

            // The test accepts any speed of zero or more; only a negative or NaN speed skips the
            // post.
            if (location.getSpeed() > 0 || location.getSpeed() == 0) {
                requester.sendPostWithParams(params);
            }
        }

    }


    @Override
    public void onPointQuery(String bbox, Point point, String resp, LatLng latLng) {
        MAreaDetail areaDetail = new MAreaDetail();

        MLngLat lngLat = new MLngLat();
        lngLat.lng = latLng.longitude;
        lngLat.lat = latLng.latitude;
        areaDetail.lngLat = lngLat;
        areaDetail.bbox = bbox;


        MMapSize mapSize = new MMapSize();
        mapSize.mapHeight = mapView.getHeight();
        mapSize.mapWidth = mapView.getWidth();

        areaDetail.mapSize = mapSize;


        MPointInfo point1 = new MPointInfo();
        point1.x = point.x;
        point1.y = point.y;
        areaDetail.point = point1;

        if (resp != null) {
            areaDetail.poi = DroneDataUtils.fromJson(MRangeQuery.class, resp);
        }
        // When resp is null or does not parse, a POI with empty strings and isDraw false is sent
        // instead.
        if (areaDetail.poi == null) {
            areaDetail.poi = new MRangeQuery();
            areaDetail.poi.cityCode = "";
            areaDetail.poi.distance = "";
            areaDetail.poi.id = "";
            areaDetail.poi.geojson_str = "";
            areaDetail.poi.name = "";
            areaDetail.poi.typeCode = "";
            areaDetail.poi.typeName = "";
            areaDetail.poi.isDraw = false;
        }
        airspacePresenter.requestAreaDetail(areaDetail);

    }

    @Override
    public void onMapTypeChanged(int count) {
        if (UCareApplication.getInstance().isUserLogin()) {
            deviceNumsText.setText("" + count);
        } else {
            deviceNumsText.setText("0");
        }
    }


    /********************* 告警列表 *********************/

    private void handleAirspaceList(final String resp) {
        MWebSocInfo obj = DroneDataUtils.fromJson(MWebSocInfo.class, resp);
        ArrayList<MAgentFlyParam> flights = null;
        flights = (ArrayList<MAgentFlyParam>) DroneDataUtils.parseJsonArray(MAgentFlyParam.class, (String) obj.content);
        final ArrayList<MAgentFlyParam> finalFlights = flights;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (planExeLayout.getVisibility() == View.VISIBLE) {
                    if (finalFlights != null) {
                        if (finalFlights.size() == 0) {
                            hideAirspaceSearchList();
                            airspaceSearchLayout.setVisibility(View.GONE);
                        } else {
                            airspaceSearchLayout.setVisibility(View.VISIBLE);
                            showAirspaceSearchList();
                            airspaceAdapter.setLocation(featureLatLng);
                            mapManager.showAgentFlights(finalFlights, resp);
                            airspaceAdapter.setFlights(finalFlights);
                            airspaceAdapter.f();
                        }
                    } else {
                        airspaceSearchLayout.setVisibility(View.GONE);
                        hideAirspaceSearchList();
                    }
                }
            }
        });
    }


    /********************* 云服务端定时结束计划 *********************/

    private void handlePlanEnd(String resp) {
        if (alarmDialog.isShowing()) {
            alarmDialog.dismiss();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (planExeLayout.getVisibility() == View.VISIBLE) {
                    if (selectedPlanInfo != null) {
                        if (planType == PLAN_TYPE_PERSONAL) {
                            //结束个人计划
                            personalPlanPresenter.postFlyPlan("109", selectedPlanInfo);
                        } else if (planType == PLAN_TYPE_COMPANY) {
                            //结束单位计划
                            companyPlanPresenter.execute(selectedPlanInfo.PlanId, "2");
                        }
                    }
                    setPlanMode(false);
                    airspaceSearchLayout.setVisibility(View.GONE);
                    mapManager.clearRangeOverlays();
                    mapManager.stopAirspaceQuery();
                }
            }
        });
    }


    @Override//显示提示信息
    public void setHintText(int messageId) {
        messageCode = messageId;// 记录当前提示信息的资源id
        messageText.setText(messageId);
    }

    @Override
    public void setHintBackground(int id) {
        messageText.setBackgroundResource(com.velrerel.zxing.R.drawable.bg_create_flight_message);
    }

    @Override
    public void setDeleteIcon(int id) {
        deleteFlightButton.setBackgroundResource(id);
    }

    @Override
    public void setUndoEnabled(boolean enable) {
        editFlightCheckLayout.setClickable(enable);
    }


    @Override
    public void showHint(String message) {
        currentRadiusText.setText(message);
    }

    @Override
    public void setSaveEnabled(boolean isDisable) {
        editFlightCheckBox.setChecked(isDisable);
    }

    @Override
    public void setMessageMargins(int visibility, int toolbarVisibility, int checkboxVisibility, int tvvisibility) {
        seekBarContainer.setVisibility(visibility);
        deleteFlightButton.setVisibility(toolbarVisibility);
        editFlightCheckBox.setVisibility(checkboxVisibility);
    }

    @Override
    public void onFlightInfoReady(String flightInfo, int operation) {
        MGeoAirSpace fe = DroneDataUtils.createInfoToGeoSpace(flightInfo);
        geoJsonStr = DroneDataUtils.toJson(fe.features.get(0)).toString();
        airSpaceInfo = DroneDataUtils.toJson(fe);
        if (operation == 2) {
            queryZoneCheck(flightInfo, airSpaceInfo);
        } else {
            if (operation == 1 && zoneHandler != null) {
                zonePresenter.cancelRequest();
                zoneHandler.removeCallbacks(zoneQueryRunnable);    // 取消之前的消息
                zoneHandler.postDelayed(zoneQueryRunnable, 1000); // 添加新的延迟消息
            }
        }
    }

    /**
     * Needs a cityId and both JSON strings; without them it shows a location toast unless airplane
     * mode is on. Users where isPersonOnUseType is false go through the server zone check. The
     * others open the plan page directly with an empty zone. A shape flagged with the interception
     * hint is rejected on both paths.
     */
    private void queryZoneCheck(final String createFlightInfo, final String airspaceInfo) {
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(createFlightInfo) || TextUtils.isEmpty(airspaceInfo)) {
            if (!SystemUtils.isAirplaneModeOn(this)) {
                SystemUtils.showToast(this, "未获取到位置信息");
            }
            return;
        }
        MGeoAirSpace mGeoAirSpace = DroneDataUtils.createInfoToGeoSpace(createFlightInfo);

        MGeoJsonStr mGeoJsonStr = mGeoAirSpace.features.get(0);

        final String geojsonStr = DroneDataUtils.toJson(mGeoJsonStr);

        //设备用户不需要进行空域权限查询
        if (!UCareApplication.getInstance().getUserInfo().isPersonOnUseType(this)) {

            // On success with an open zone, the plan page opens with the zone name and id. On
            // success with a closed zone, an apply dialog shows the zone and the current position.
            // A failed response shows its Msg, and an error shows the throwable message.
            ZoneApi.checkZone(geojsonStr)
                    .b(new d.d.c_2() {
                        @Override
                        public void call(Object o) {
                            handleResult((BaseModel) o);
                        }

                        public void handleResult(BaseModel baseModel) {
                            if (baseModel.isSuccess()) {
                                ZoneCheckBean bean = DroneDataUtils.fromJson(ZoneCheckBean.class, baseModel.getResultExt());
                                if (bean.isIsOpen()) {
                                    if (messageCode != R.string.create_flight_interception_message) {
                                        openPlanPage(createFlightInfo, bean.getZoneName(), bean.getZoneId());
                                    } else {
                                        SystemUtils.showToast(MainActivity.this, "空域绘制错误");
                                    }
                                } else {
                                    ApplyZoneDialog dialog = new ApplyZoneDialog(MainActivity.this);
                                    dialog.showZoneCheck(bean);
                                    dialog.setLocation(new double[]{currentLatLng.latitude, currentLatLng.longitude});
                                    dialog.setZoneId(bean.getZoneId());
                                    dialog.setZoneName(bean.getZoneName());
                                    dialog.show();
                                }
                            } else {
                                SystemUtils.showToast(MainActivity.this, baseModel.Msg);
                            }
                        }


                    }, new d.d.c_2() {
                        @Override
                        public void call(Object o) {
                            handleError((Throwable) o);
                        }

                        public void handleError(Throwable throwable) {
                            SystemUtils.showToast(MainActivity.this, throwable.getMessage());
                        }
                    });
        } else {
            if (messageCode != R.string.create_flight_interception_message) {
                openPlanPage(createFlightInfo, "", "");
            } else {
                SystemUtils.showToast(this, "空域绘制错误");
            }
        }
    }

    /**
     * Users where isPersonOnUseType is true get the flight report screen, which returns its plan
     * with result code 1503. Users with OguApproveStatus 2 get the company plan form with the
     * drawn flight, zone and chosen plan. Everyone else sees a toast.
     */
    private void openPlanPage(String createFlightInfo, String zoneName, String zoneId) {
        if (UCareApplication.getInstance().getUserInfo().isPersonOnUseType(this)) {
            Bundle bundle = new Bundle();
            bundle.putString("airSpaceInfo", airSpaceInfo);
            bundle.putString("cityId", cityId);
            bundle.putString("LocaleName", realtimeNameText.getText().toString().trim());
            bundle.putDouble("lat", currentLatLng.latitude);
            bundle.putDouble("lon", currentLatLng.longitude);
            startActivityForResultWithAnim(this, FlyReportActivity.class, 1503, bundle);
            // In this activity onBackPressed only registers the zoom source, so the map screen
            // stays underneath.
            onBackPressed();
        } else if (UCareApplication.getInstance().getUserInfo().OguApproveStatus == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("MCreateFlightInfo", createFlightInfo);
            bundle.putString("cityId", cityId);
            bundle.putString("airSpaceInfo", airSpaceInfo);
            bundle.putString("zoneName", zoneName);
            bundle.putString("zoneId", zoneId);

            bundle.putString("flyPlanInfo", DroneDataUtils.toJson(flyPlanInfo));
            startActivityWithAnim(this, FlyCompanyPlanAddActivity.class, bundle);
            onBackPressed();
        } else {
            SystemUtils.showToast(this, "账号未开通该服务");
        }
    }

    /********************* 空域查询 *********************/

    @Override
    public void onRangeQuerySuccess(ArrayList<MRangeQuery> mRangeQueries) {
        isZoneQueried = true;
        if (typeLayout.getVisibility() != View.VISIBLE) {
            stateWindowLayout.setVisibility(View.VISIBLE);
            if (mRangeQueries != null) {
                if (mRangeQueries.size() > 0) {
                    updateZoneInfo(mRangeQueries);
                } else {

                    zoneText.setVisibility(View.GONE);
                    noFlyZoneText.setText("周边暂无禁飞空域");
                    lastText.setVisibility(View.GONE);

                    noFlyZoneText.setTextColor(b_2.c(this, R.color.text_color_1));
                }
            }

        } else {
            //mapping mode
            if (mRangeQueries != null && mRangeQueries.size() > 0) {
                // An empty string contains only the empty string, so this test holds exactly when
                // typeName is not empty.
                if (!"".contains(mRangeQueries.get(0).typeName)) {
                    noFlyZoneText.setTag(mRangeQueries.get(0));
                    mappingResultLayout.setVisibility(View.VISIBLE);
                    // An empty distance means the point lies inside the zone, so the text reads
                    // "inside X" instead of "X m away".
                    if (TextUtils.isEmpty(mRangeQueries.get(0).distance) && "".contains(mRangeQueries.get(0).distance)) {
                        mappingStartText.setText("位于");
                        mappingResultText.setText(mRangeQueries.get(0).typeName);
                        mappingEndText.setText("中");
                    } else {
                        mappingStartText.setText("距离");
                        mappingResultText.setText(mRangeQueries.get(0).typeName);
                        mappingEndText.setText(mRangeQueries.get(0).distance + "m");
                    }
                }
            }
        }


        animationView.a(animatorListener);
        animationView.c(false);
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(airplaneModeReceiver);
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        refreshHandler.removeCallbacks(refreshRunnable);
        durationHandler.removeCallbacks(durationRunnable);
        webSocketClient.a();
        EventBus.getDefault().unregister(mapManager);
        EventBus.getDefault().unregister(mapManager.getAirspaceManager());
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onRangeQueryFailure(String msg) {
        SystemUtils.showToast(this, msg);
        if (typeLayout.getVisibility() != View.VISIBLE) {
            stateWindowLayout.setVisibility(View.VISIBLE);
        }
        noFlyZoneText.setText("空域信息暂无法查询");
        zoneText.setVisibility(View.GONE);

        animationView.c(false);
    }


    /**
     * Picks the nearest zone and draws each distinct zone shape once. Any POI with an empty
     * distance counts as 0 m, and a strict comparison keeps the earlier entry on ties. Example:
     * "350", "" and "120" tag 350, then the empty entry at 0, and 120 does not replace it. A
     * distance of 100000 or more is never selected.
     */
    public void updateZoneInfo(ArrayList<MRangeQuery> tempPoiInfos) {

        double nearestDistance = 100000;

        Set<String> hashSet = new HashSet<>();
        for (int i = 0; i < tempPoiInfos.size(); i++) {

            MRangeQuery currentPoi = tempPoiInfos.get(i);
            // An empty distance means the position lies inside the zone.
            double currentDistance = TextUtils.isEmpty(currentPoi.distance) ? 0 : Double.parseDouble(currentPoi.distance);
            if (nearestDistance > currentDistance) {
                noFlyZoneText.setTag(currentPoi);
                nearestDistance = currentDistance;
            }

            // The set of GeoJSON strings stops the same zone from being drawn twice when it comes
            // back more than once.
            if (!hashSet.contains(tempPoiInfos.get(i).geojson_str)) {
                hashSet.add(tempPoiInfos.get(i).geojson_str);
                mapManager.drawRangeGeoJson(tempPoiInfos.get(i).geojson_str, currentPoi);
            }

        }

        MRangeQuery f = (MRangeQuery) noFlyZoneText.getTag();

        // At 0 the text reads "currently inside" the zone. Otherwise it shows the distance
        // truncated to whole metres, so 120.7 becomes "120m". Both cases fall back to a generic
        // no-fly label when typeName is empty.
        if (nearestDistance == 0) {
            zoneText.setVisibility(View.VISIBLE);
            if (f.typeName != null && !"".contains(f.typeName)) {
                zoneText.setText("当前位于");
                noFlyZoneText.setText(f.typeName);
            } else {
                zoneText.setText("当前位于");
                noFlyZoneText.setText("禁飞区");
            }

            lastText.setText("中");
            lastText.setVisibility(View.VISIBLE);

            noFlyZoneText.setTextColor(b_2.c(this, R.color.red_cb2122));

        } else {
            zoneText.setVisibility(View.VISIBLE);
            zoneText.setText("据");

            if (f.typeName != null && !"".contains(f.typeName)) {
                noFlyZoneText.setText(f.typeName);
            } else {
                noFlyZoneText.setText("禁飞区");
            }

            lastText.setText((int) nearestDistance + "m");
            lastText.setVisibility(View.VISIBLE);

            noFlyZoneText.setTextColor(b_2.c(this, R.color.red_cb2122));
        }
    }


    @Override
    public void onSuccess(ArrayList<MForecast7DayWeatherModel> mDailyForecasts) {
        if (mDailyForecasts != null) {
            weatherDialog.updateForecast(mDailyForecasts);
        }
    }

    /********************* 逆地址搜索 *********************/
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (regeocodeResult != null) {
            RegeocodeAddress addressInfo = regeocodeResult.getRegeocodeAddress();

            if (addressInfo != null) {
                address = "";

                poiCity = addressInfo.getCity();
                poiCityCode = addressInfo.getCityCode();
                cityName = addressInfo.getCity();
                String country = addressInfo.getCountry();
                provinceName = addressInfo.getProvince();
                districtName = addressInfo.getDistrict();
                String township = addressInfo.getTownship();
                if (cityName != null && !cityName.equals("")) {
                    address = cityName;
                }
                if (districtName != null && !districtName.equals("")) {
                    if (cityName.equals("")) {
                        address = districtName;
                    } else {
                        address = address + "," + districtName;
                    }
                }

                if (township != null && !township.equals("")) {
                    address = address + "," + township;
                }
                if (cityName.equals("") && districtName.equals("") && township.equals("")) {
                    if (!provinceName.equals("")) {
                        address = country + "," + provinceName;
                    } else {
                        address = "暂无当前位置信息";
                    }
                }

                realtimeNameText.setText(address);

                provinceName = trimCityName(provinceName);
                cityName = trimCityName(cityName);
                districtName = trimCityName(districtName);
                cityId = CityBean.searchDistrictId(provinceName, cityName, districtName, CityBean.getCityList());
            }
        } else {
            poiCity = "";
            poiCityCode = "";
            if (!SystemUtils.isAirplaneModeOn(this)) {    //未开启飞行模式
                SystemUtils.showToast(this, "未获取到位置信息");
            }

        }
    }

    /**
     * Removes the province marker everywhere, and the city marker only when it is the last
     * character. It then deletes each listed district-level suffix wherever it occurs. The
     * Math.max guard lets an empty name pass through without a substring error.
     */
    private String trimCityName(String cityName) {
        cityName = cityName.replace("省", "");
        String str = cityName.substring(Math.max(cityName.length() - 1, 0), cityName.length());
        if (str.contains("市")) {
            cityName = cityName.replace("市", "");
        }
        return cityName.replace("区", "").replace("地区", "").replace("自治区", "").replace("自治县", "").replace("旗", "").replace("县", "").replace("盟", "");
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginPasswordActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_push_up_in, R.anim.activity_push_up_out);
    }

    @Override
    public void onSuccess(MAppRealWeatherInfo weatherInfo) {
        if (weatherInfo != null) {
            realtimeTimeText.setText(weatherInfo.Temperature.Value + "℃");
            if (weatherInfo.Weather.IconUrl != null) {

                l.a(this).a(weatherInfo.Weather.IconUrl)
                        .d()
                        .a(realTimeWeatherIcon);
            }

            if (weatherInfo.Weather != null && weatherInfo.Temperature != null) {
                if (!weatherInfo.Weather.Condition || !weatherInfo.Temperature.Condition) {
                    realtimeTimeText.setTextColor(b_2.c(this, R.color.red_cb2122));
                    realTimeWeatherIcon.setColorFilter(b_2.c(this, R.color.red_cb2122));
                } else {
                    realtimeTimeText.setTextColor(b_2.c(this, R.color.blue_00a8ec));
                    realTimeWeatherIcon.setColorFilter(b_2.c(this, R.color.blue_00a8ec));
                }
            }

            exeWeatherText.setText(weatherInfo.Weather.Value);
            exeTempText.setText(weatherInfo.Temperature.Value + "℃");
            exeWindSpeedText.setText(weatherInfo.WindGrade.Value + "级");
            exeWindDirectionText.setText(weatherInfo.WindDirection.Value);
            exeSunRiseText.setText(weatherInfo.SunRise.Value);
            exeSunsetText.setText(weatherInfo.SunSet.Value);
            exePressureText.setText(weatherInfo.Pressure.Value);
            weatherDialog.updateWeather(weatherInfo);
        }
    }


    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void onFailure(String msg) {
        setPlanMode(false);
        airspaceSearchLayout.setVisibility(View.GONE);
        mapManager.clearRangeOverlays();
    }

    @Override
    public void onPlanError(String msg) {
        setPlanMode(false);
        airspaceSearchLayout.setVisibility(View.GONE);
        mapManager.clearRangeOverlays();
    }

    /**
     * 开始执行计划
     */
    @Override
    public void onConfirm(MFlyPlanInfo plan, int type) {
        // Plan mode is switched on before any request. Types 1 and 2 send the start code for a
        // company or a personal plan. Type 3, used after the report screen returns, starts the
        // duration counter without a request. Type 4 only records the personal type. Each airspace
        // feature is then drawn, and featureLatLng ends as the first coordinate of the last
        // feature.
        setPlanMode(true);

        if (type == PLAN_TYPE_COMPANY) {  //执行的是单位计划
            companyPlanPresenter.execute(plan.PlanId, "0");
            planType = PLAN_TYPE_COMPANY;
        } else if (type == PLAN_TYPE_PERSONAL) {  //执行的是个人计划
            personalPlanPresenter.postFlyPlan("108", plan);
            planType = PLAN_TYPE_PERSONAL;
        } else if (type == 3) {
            durationHandler.postDelayed(durationRunnable, 1000);
            planType = PLAN_TYPE_COMPANY;
        } else if (type == 4) {
            planType = PLAN_TYPE_PERSONAL;
        }
        MGeoAirSpace fe = DroneDataUtils.fromJson(MGeoAirSpace.class, plan.AirSpaceEntity);
        if (fe != null) {
            for (MGeoJsonStr geoJsonStr : fe.features) {
                handleGeoFeature(geoJsonStr);
                mapManager.drawGeometryBounds(geoJsonStr.geometry, geoJsonStr.properties);
            }
        }

    }

    /**
     * Takes the first vertex of a Point, LineString or Polygon and swaps the GeoJSON [lng, lat]
     * order into a LatLng. Example: [113.5, 22.2] becomes LatLng(22.2, 113.5). Other geometry
     * types leave featureLatLng unchanged.
     */
    private void handleGeoFeature(MGeoJsonStr geoJsonStr) {
        switch (geoJsonStr.geometry.type) {
            case "Point":
                ArrayList<Double> coordinates = geoJsonStr.geometry.coordinates;
                featureLatLng = new LatLng(coordinates.get(1), coordinates.get(0));

                break;
            case "LineString":
                ArrayList<ArrayList<Double>> coordinates2 = geoJsonStr.geometry.coordinates;
                featureLatLng = new LatLng(coordinates2.get(0).get(1), coordinates2.get(0).get(0));
                break;
            case "Polygon":
                ArrayList<ArrayList<ArrayList<Double>>> coordinates3 = geoJsonStr.geometry.coordinates;
                featureLatLng = new LatLng(coordinates3.get(0).get(0).get(1), coordinates3.get(0).get(0).get(0));
                break;
        }


    }

    @Override
    public void onPlanCancel(MFlyPlanInfo plan, int type) {
        if (type == PLAN_TYPE_COMPANY) {
            companyPlanPresenter.execute(plan.PlanId, "1");
        } else if (type == PLAN_TYPE_PERSONAL) {
            personalPlanPresenter.postFlyPlan("112", plan);
        }
    }

    /**
     * planExeLayout's visibility is the running-plan flag read by refreshRunnable,
     * onLocationChanged, the alarm handlers and the end handling. This method shows the plan views
     * and hides the normal map controls, or the reverse.
     */
    private void setPlanMode(boolean isPlanMode) {
        planExeLayout.setVisibility(isPlanMode ? View.VISIBLE : View.GONE);
        deviceShowCard.setVisibility(isPlanMode ? View.VISIBLE : View.GONE);
        userIcon.setVisibility(isPlanMode ? View.GONE : View.VISIBLE);
        mapSetLayout.setVisibility(isPlanMode ? View.GONE : View.VISIBLE);
        devicePositionCard.setVisibility(isPlanMode ? View.GONE : View.VISIBLE);
        poiDetailLayout.setVisibility(isPlanMode ? View.GONE : View.VISIBLE);
        realTimeLayout.setVisibility(isPlanMode ? View.GONE : View.VISIBLE);
        deviceNumsLayout.setVisibility(isPlanMode ? View.GONE : View.VISIBLE);
    }

    /**
     * 打开实名认证页面
     */
    public void openAuthentication(MUserInfo user) {
        if (user == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("userInfo", DroneDataUtils.toJson(user));
        startActivityWithAnim(this, MeAuthenticationActivity.class, bundle);
    }


    /**
     * Dragging the bottom handle upward shrinks the list to hiddenHeight minus the drag distance
     * and rotates the icon to match. For example, with a height of 213, a 100 px drag gives 113
     * and about 95.5 degrees. On release, a tap collapses the list, and a dragged list below two
     * thirds of the height snaps shut.
     */
    private void setupHiddenTouch() {
        airspaceSearchHidden.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float endY = event.getRawY();
                        int distance = (int) Math.abs(endY - startY);
                        int currentHeight = hiddenHeight - distance; // 当前高度应该是起始高度减去移动的距离
                        // The move must exceed 5 px upward and stay shorter than the full height,
                        // so the height never drops below zero here.
                        if (endY - startY < -5 && startY - endY < hiddenHeight) {
                            isDraggingUp = true;
                            hiddenLayoutParams.height = currentHeight;
                            airspaceSearchHiddenView.setLayoutParams(hiddenLayoutParams);
                            airspaceSearchHiddenIcon.setRotation(180f * ((float) currentHeight / hiddenHeight));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!isDraggingUp) {
                            hideAirspaceSearchList();
                        } else {
                            if (airspaceSearchHiddenView.getHeight() < hiddenHeight * 2 / 3) {
                                airspaceSearchShowIcon.setVisibility(View.VISIBLE);
                                hiddenLayoutParams.height = 0;
                            } else {
                                hiddenLayoutParams.height = hiddenHeight;
                                airspaceSearchHiddenIcon.setRotation(180f);
                            }
                            airspaceSearchHiddenView.setLayoutParams(hiddenLayoutParams);
                        }
                        isDraggingUp = false;
                        break;
                }
                return true; // 返回 true 表示事件已经被处理，不再继续传递
            }
        });
    }

    /**
     * Dragging the title downward opens the list to the drag distance, staying below hiddenHeight.
     * On release, a tap opens it fully, and a drag that ends under a third of the height snaps it
     * shut.
     */
    private void setupAirspaceSearchTouch() {
        airspaceSearchTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 在此处处理触摸事件
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning false when the list is already fully open leaves the gesture
                        // unconsumed, so this listener does not handle the rest of that touch.
                        if (airspaceSearchHiddenView.getHeight() == hiddenHeight) {
                            return false;
                        }
                        startY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float endY = event.getRawY();
                        int distance = (int) Math.abs(endY - startY);
                        if (endY - startY > 5) {
                            isDraggingDown = true;
                            if (distance < hiddenHeight) {
                                hiddenLayoutParams.height = distance;
                                airspaceSearchHiddenView.setLayoutParams(hiddenLayoutParams);
                                airspaceSearchHiddenIcon.setRotation(180f * ((float) distance / hiddenHeight));
                            }
                        }
                        if (airspaceSearchHiddenView.getHeight() > 0) {
                            airspaceSearchShowIcon.setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!isDraggingDown) {
                            showAirspaceSearchList();
                        } else {
                            if (airspaceSearchHiddenView.getHeight() < hiddenHeight / 3) {
                                hiddenLayoutParams.height = 0;
                                airspaceSearchShowIcon.setVisibility(View.VISIBLE);
                            } else {
                                airspaceSearchHiddenIcon.setRotation(180f);
                                hiddenLayoutParams.height = hiddenHeight;
                            }
                            airspaceSearchHiddenView.setLayoutParams(hiddenLayoutParams);
                        }
                        isDraggingDown = false;
                        break;
                }
                return true; // 返回 true 表示事件已经被处理，不再继续传递
            }
        });
    }


    /**
     * Animated collapse and expand with the icon rotation and the visibility of the show icon
     * handled together. The drag handlers use them for taps, and the flight-list handler uses them
     * for list changes.
     */
    private void hideAirspaceSearchList() {
        MapViewHelper.collapseToHeight(airspaceSearchHiddenView, hiddenHeight);
        MapViewHelper.rotateWithVisibility(airspaceSearchHiddenIcon, 0, airspaceSearchShowIcon, 2);
    }

    private void showAirspaceSearchList() {
        MapViewHelper.expandToHeight(airspaceSearchHiddenView, hiddenHeight);
        MapViewHelper.rotateWithVisibility(airspaceSearchHiddenIcon, 180, airspaceSearchShowIcon, 1);
    }


    @Override
    public void onLoadFailed(String msg) {

    }

    @Override
    public void onSuccess(MAppVersionModel appVersionModel) {
        showVersionUpdate(appVersionModel);
    }

    /**
     * Assigned and given its listener in initMapAndPresenters.
     */
    private AppVersionRequest appVersionPresenter;

    /**
     * The upgrade dialog appears only when AppUpgradeHelper reports that the returned version
     * should be offered.
     */
    private void showVersionUpdate(MAppVersionModel appVersionModel) {
        boolean isUpdate = AppUpgradeHelper.shouldPromptUpgrade(instance, appVersionModel);
        if (isUpdate) {
            AppUpgradeHelper.checkAndShowUpgrade(instance,appVersionModel);
        }

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onFailed(String msg) {

    }

    @Override
    public void onCheckUpdate(boolean isUpdating, String percent) {

    }

    @Override
    public void onDownload(int status, int completeCode, String downloadName) {

    }

    @Override
    public void onGetLatestVersionFailure(String msg) {
        LogUtil.logInfo("MainActivity", "onGetLatestVersionFailure msg: " + msg);
    }

    @Override
    public void onRemove(boolean success, String msg, String downName) {

    }

    /**
     * Builds the client with the service address and an override that logs each text message. Only
     * messages containing "content" are forwarded to the type dispatcher. If the URI does not
     * parse, the error is printed and the previous value of webSocketUri is used.
     */
    private void initWebSocket() {
        try {
            webSocketUri = new URI("ws://www.flightservice.example:9035/");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        webSocketClient = new WebSocketClient(webSocketUri) {

            @Override
            public void a(String message) {
                super.a(message);
                Log.i("websocket", "onMessage: 收到新消息 " + message);

                if (!TextUtils.isEmpty(message)) {
                    if (message.contains("content")) { //表示接收到的是wsjson数据
                        handleWebSocketMessage(message);
                    }
                }
            }


        };

        webSocketClient.d();
    }

    /**
     * Dispatches on the numeric type. 3000 sends the login message and restarts the heartbeat.
     * 3050 and 3055 show the company and personal plan alarms. 3060 updates the flight list, 3065
     * ends the running plan and 3025 shows the remote-login prompt. Any other type is ignored.
     */
    private void handleWebSocketMessage(String websocketMessage) {

        WebSocketMessage obj = DroneDataUtils.fromJson(WebSocketMessage.class, websocketMessage);
        int socType = obj.type;
        switch (socType) {
            case 3000:
                if (UCareApplication.getInstance().getUserInfo() != null) {
                    sendLoginEvent(new AccontLoginEvent(UCareApplication.getInstance().getUserInfo().Token, false));
                }
                heartbeatHandler.removeCallbacks(heartbeatRunnable);
                heartbeatHandler.postDelayed(heartbeatRunnable, 1000);
                break;
            case 3050://计划开始查询告警信息
                MFlyPlanInfo flyPlanInfo = DroneDataUtils.fromJson(MFlyPlanInfo.class, obj.content);
                showPlanAlarm(flyPlanInfo);
                //开启飞行计时功能
                break;
            case 3060://告警信息  （空中无人机位置信息）
                handleAirspaceList(websocketMessage);
                break;

            case 3065: // 计划结束
                handlePlanEnd(websocketMessage);
                break;

            case 3055:  //执行个人计划开始提示
                MFlyPlanInfo plan = DroneDataUtils.fromJson(MFlyPlanInfo.class, obj.content);
                showPlanAlarmIfIdle(plan);
                break;

            case 3025:
                showRemoteLoginDialog();
                break;
        }
    }

    //账号在其他地方登录的提示
    private void showRemoteLoginDialog() {
        c_2.a().d(new AccountRemoteLoginEvent());
        UCareApplication.getInstance().setUserInfo((MUserInfo) null);
        if (MapViewHelper.isActivityTopmost(instance, "com.velrerel.dronecontrolsys.MainActivity")) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConfirmDialog dialog = new ConfirmDialog(instance, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(instance, LoginPasswordActivity.class);
                            instance.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                            Intent intent = new Intent(instance, MainActivity.class);
                            instance.startActivity(intent);
                        }
                    });
                    dialog.setContent("当前用户已在其他地方登录，是否重新登录？");
                    if (!instance.isFinishing()) {
                        dialog.show();
                    }
                }
            });
        }
    }

    @j
    public void onAccentLogin(AccontLoginEvent event) {
        sendLoginEvent(event);
    }

    /**
     * Fills the device id and version, which stay empty if they cannot be read, and wraps the
     * event as type "3023" for a logout or "3020" otherwise. It sends only when the client state
     * is OPEN, so an event raised while disconnected is not sent.
     */
    private void sendLoginEvent(AccontLoginEvent event) {
        if (webSocketClient != null) {
            String version = "";
            try {
                version = SystemUtils.getVersionName(instance);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String deviceId = "";
            try {
                deviceId = SystemUtils.getDeviceId(instance);
            } catch (Exception e) {
                e.printStackTrace();
            }

            event.LoginDevice = deviceId;
            event.LoginType = "APP";
            event.AppVersion = version;
            event.MachineNo = deviceId;

            MWebSocInfo webSocInfo = new MWebSocInfo();

            if (event.isLogout) {
                webSocInfo.type = "3023";
            } else {
                webSocInfo.type = "3020";
            }

            webSocInfo.content = DroneDataUtils.toJson(event);
            if (webSocketClient != null && webSocketClient.g().equals(org.a.d_2.a_2.OPEN)) {
                try {
                    webSocketClient.c(DroneDataUtils.toJson(webSocInfo));
                } catch (g e1) {
                    e1.printStackTrace();
                }
            } else {
                if (webSocketClient == null) {
                    initWebSocket();
                }
            }
        }
    }

    /**
     * Sends a "3011" envelope with empty content. When the connection is not open, the client is
     * replaced by a new one and this heartbeat is skipped; the next tick 10 s later uses the new
     * client.
     */
    private void sendHeartbeat() {
        if (webSocketClient != null) {
            webSocInfo.type = "3011";
            webSocInfo.content = "";

            String heartbeatJson = DroneDataUtils.toJson(webSocInfo);
            if (webSocketClient != null && webSocketClient.g().equals(org.a.d_2.a_2.OPEN)) {
                try {
                    webSocketClient.c(heartbeatJson);
                } catch (g e1) {
                    e1.printStackTrace();
                }
            } else {
                webSocketClient.a();
                initWebSocket();
            }

        }
    }

    @Override
    public void onSeeMore() {
        // Detailed weather needs both the city name and the cityId from geocoding; otherwise a
        // toast is shown unless airplane mode is on.
        if (cityName != null && cityId != null) {
            Intent intent = new Intent(this, FlyWeatherActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_CITY_NAME, cityName);
            bundle.putString(EXTRA_PROVINCE_NAME, provinceName);
            bundle.putString(EXTRA_DISTRICT_NAME, districtName);
            bundle.putString(EXTRA_CITY_ID, cityId);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            if (!SystemUtils.isAirplaneModeOn(this)) {
                SystemUtils.showToast(this, "未获取到地区信息");
            }
        }
    }

    @Override
    public void onQueryFailed(String msg) {

    }

    @Override
    public void onRequestError(String error) {

    }

    @Override
    public void onDetailError(String error) {

    }


    @Override
    public void onSuccess(MAirSpaceDetails airspaceDetails) {
        showAirspaceDetails(airspaceDetails);      // 显示空域详细信息
    }

    /**
     * The dialog opens only when at least one detail entry exists, so an empty or null answer is
     * silently dropped.
     */
    private void showAirspaceDetails(MAirSpaceDetails airspaceDetails) {
        if (airspaceDetails != null && airspaceDetails.detailList != null && airspaceDetails.detailList.size() > 0) {
            airspaceDetailDialog.setDetails(airspaceDetails);
            airspaceDetailDialog.show();
        }
    }

    @Override
    public void onLawOpen(String url) {
        // A null law link is ignored; otherwise it opens in the web screen under a
        // laws-and-regulations title.
        if (url != null) {
            Bundle bundle = new Bundle();
            bundle.putString("webUrl", url);
            bundle.putString("title", "法律法规");
            startActivityWithAnim(this, WebShowActivity.class, bundle);
        }
    }

    @Override
    public void onAreaClick(String areInfo, String detailInfo) {
        loadingDialog.setContent(areInfo);
        loadingDialog.setTitleText(detailInfo);
        loadingDialog.show();
    }

    @Override
    public void onGeojsonLoaded(String geoJson) {
        if (geoJson != null) {
            mapManager.drawFeatureGeoJson(geoJson);
        }
    }

    @Override
    public void onClose() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }

    }

    @Override
    public void onDetailLoaded(MAirSpaceDetails details) {
        showAirspaceDetails(details);
    }

    @Override
    public void onDrawingExit() {
        c_2.a().d(new DrawingClearEvent());
        onBackPressed();
    }

    @Override
    public void showFragment(Fragment fragment) {
        o fm = i().a();
        fm.b(R.id.main_right_drawer_layout, fragment);
        fm.j();
    }

    @Override
    public void onLoginNeeded() {
        startLoginActivity();
    }

    @Override
    public void onWeatherClick() {
        if (weatherDialog != null) {
            weatherDialog.show();
        }
    }

    @Override
    public void onSpaceDetailClick() {
        String noZoneText = "周边暂无禁飞空域";
        String wordText = this.noFlyZoneText.getText().toString().trim();
        if (!noZoneText.contains(wordText)) {
            reportRangeQuery();
        }
    }

    @Override
    public void onMappingResultClick() {
        reportRangeQuery();
    }

    @Override
    public void onAirModeClick() {
        // 启动AirPhoneActivity
        Intent intent = new Intent(this, AirPhoneActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.adtise_in, R.anim.adtise_in);
    }

    @Override
    public void onCertificationRequired(MUserInfo user) {
        openAuthentication(user);
    }

    @Override
    public void onPlanSelected(MFlyPlanInfo plan) {
        flyPlanInfo = plan;
    }

    @Override
    public void onTypeClick() {
        handleBackExit();
    }

    @Override
    public void attachHeadingRegistry(SourceRegistry trackCtrl) {
        trackCtrl.registerHeadingSource(this);
    }

    @Override
    public void attachTiltRegistry(SourceRegistry trackCtrl) {
        trackCtrl.registerTiltSource(this);
    }

    @Override
    public void attachTargetRegistry(SourceRegistry trackCtrl) {
        trackCtrl.registerTargetSource(this);
    }

    @Override
    public LatLng getTargetPosition() {
        return currentLatLng;
    }

    @Override
    public void attachLocationRegistry(SourceRegistry trackCtrl) {
        trackCtrl.registerLocationSource(this);
    }


    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public void attachZoomRegistry(SourceRegistry trackCtrl) {
        trackCtrl.registerZoomSource(this);
    }
}
