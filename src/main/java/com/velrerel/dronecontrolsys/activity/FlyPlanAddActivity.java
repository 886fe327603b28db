/*
 * Backs the screen where a user creates, copies, views or edits a drone flight plan and sees its
 * airspace on a map. initData picks a mode from the account type and intent extras, and
 * setupByMode then fills the form from the plan JSON passed as "info". Pickers are filled
 * asynchronously: a request object is started, and its callback on this activity opens a
 * TimePickerDialog or a DeviceSelectDialog that writes the chosen text into a field. Points and
 * airspace shapes come back from child screens through onActivityResult and are stored in
 * planInfo, pointList, airSpaceType and circleRadius. Submitting validates the form, copies it
 * into planInfo and posts it with an operator code; on success the screen returns
 * RESULT_CODE_SAVED and finishes.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.velrerel.dronecontrolsys.api.FlyPlanRequest;
import com.velrerel.dronecontrolsys.api.LicenseListRequest;
import com.velrerel.dronecontrolsys.api.PlanFlyDataRequest;
import com.velrerel.dronecontrolsys.api.SimplePlanFlyDataRequest;
import com.velrerel.dronecontrolsys.api.SysParamRequest;
import com.velrerel.dronecontrolsys.api.WeatherRequest2;
import com.velrerel.dronecontrolsys.api.ZoneListRequest;
import com.velrerel.dronecontrolsys.api.DeviceListRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MCreateFlightInfo;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.bean.MGeoAirSpace;
import com.velrerel.dronecontrolsys.bean.MGeoJsonStr;
import com.velrerel.dronecontrolsys.bean.MGeoQueryJson;
import com.velrerel.dronecontrolsys.bean.MLicense;
import com.velrerel.dronecontrolsys.bean.MLicenseList;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.bean.MProperties;
import com.velrerel.dronecontrolsys.bean.MTrackSortie;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.bean.MZone;
import com.velrerel.dronecontrolsys.event.PlanEnterpriseCloseEvent;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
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

import android.support.v4.content.ContextCompat;

/**
 * Each request object reports to this activity through its interface, so several callbacks share
 * names and differ only by parameter type: onSuccess(ArrayList<MZone>) handles departments,
 * onSuccess(String) handles a saved plan, and onSuccess(MTrackSortie) handles playback data. The
 * loading dialog is shown before most requests and closed in the matching callback.
 */
public class FlyPlanAddActivity extends BaseFragmentActivity implements AMapLocationListener, LocationSource,
        FlyPlanRequest.FlyPlanListener, ZoneListRequest.ZoneListCallback, LicenseListRequest.LicenseListCallback,
        PlanFlyDataRequest.PlanFlyDataCallback, SimplePlanFlyDataRequest.SimplePlanFlyDataCallback,WeatherRequest2.WeatherListener,
        DeviceListRequest.DeviceListListener,DeviceSelectDialog.DeviceSelectListener {
    private static final String TAG = "FlyPlanAddActivity";
    /**
     * Result code set after a plan is posted successfully, so the calling screen can tell that a
     * plan was saved.
     */
    public static final int RESULT_CODE_SAVED = 11011;
    /**
     * Bundle key for the title that PickupPointActivity receives, set to TAKEOFF_POINT_TITLE or
     * LAND_POINT_TITLE.
     */
    public static final String KEY_TITLE_NAME = "key_title_name";
    private static final String LAND_POINT_TITLE = "降落点";
    private static final String TAKEOFF_POINT_TITLE = "起飞点";
    /**
     * Request codes for the point picker. onActivityResult first matches
     * PickupPointActivity.PICKUP_RESULT_CODE and then uses these to decide which coordinate field
     * gets the point.
     */
    private static final int REQUEST_CODE_TAKEOFF = 43211;
    private static final int REQUEST_CODE_LAND = 43212;

    /**
     * Created in initData, shown by showLoading before a request and dismissed by hideLoading in
     * the callbacks.
     */
    private SpotsDialog loadingDialog;
    /**
     * Shared by the option picker and the time picker; each call replaces it, and onDestroy closes
     * whichever dialog was created last.
     */
    private TimePickerDialog pickerDialog;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tvAction)
    private TextView mTvAction;
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.svBody)
    private ScrollView mSvBody;
    //fill_plan_des
    @ViewInject(R.id.et_PlanDescribe)
    private EditText mEtPlanDescribe;
    @ViewInject(R.id.et_plan_driver)
    private EditText mEtPlanDriver;
    //fill_plan_level
    @ViewInject(R.id.tvPlanLevel)
    private TextView mTvPlanLevel;
    @ViewInject(R.id.tvTypeTask)
    private TextView mStartType;

    @ViewInject(R.id.tvBeginTime)
    private TextView mBeginTime;
    @ViewInject(R.id.tvEndTime)
    private TextView mEndTime;
    @ViewInject(R.id.etUnitNumber)
    private EditText mUnitNumber;

    /**
     * A TextView that covers the map. Tapping it opens CreateFlightActivity. It stays dark until
     * an airspace comes back, and then it turns transparent so the drawn shape shows through.
     */
    @ViewInject(R.id.ivCover)
    private TextView mIvCover;
    @ViewInject(R.id.item_add1)
    private LinearLayout mItemAdd1;
    @ViewInject(R.id.v_addt)
    private View mVAddt;
    /**
     * Holds a coordinate as text in the form "(lat,lng)". collectAndSubmit and showTimePicker
     * parse it back by position, and validation compares it with the placeholder "请输入坐标点".
     */
    @ViewInject(R.id.plan_takeoff_point)
    private TextView mPlanTakeoffPoint;
    @ViewInject(R.id.plan_land_point)
    private TextView mPlanLandPoint;
    @ViewInject(R.id.textView13)
    private TextView mTextViewHeight;
    @ViewInject(R.id.ll_height)
    private LinearLayout mLlHeight;
    @ViewInject(R.id.APPROVAL_DEPT_ID)
    private TextView mApprovalDept;
    //fill_machine
    @ViewInject(R.id.AIRCRAFT_IDS)
    private TextView mMachineType;
    @ViewInject(R.id.plan_license_id)
    private TextView mAirlicence;

    //fill_weather
    @ViewInject(R.id.WEATHER)
    private EditText mWeather;

    @ViewInject(R.id.tvFinish)
    private TextView mTvFinish;

    /**
     * May carry an "m" suffix when fillPlanFields writes it; collectAndSubmit strips the suffix.
     */
    @ViewInject(R.id.et_maxHeight)
    private EditText mMaxHeight;
    @ViewInject(R.id.et_planName)
    private EditText mEtPlanName;
    @ViewInject(R.id.et_Remark)
    private EditText mEtRemark;
    @ViewInject(R.id.tvSave)
    private TextView mTvSave;

    @ViewInject(R.id.ll_remar)
    private LinearLayout mLl_remark;
    //name
    @ViewInject(R.id.ll_plan_name)
    private LinearLayout mLl_name;
    @ViewInject(R.id.v_plan_name)
    private View mV_name;
    //plan_type
    @ViewInject(R.id.ll_plan_type)
    private LinearLayout mLl_plan_type;
    @ViewInject(R.id.v_plan_type)
    private View mV_plan_type;
    //approve_type
    @ViewInject(R.id.ll_approve_type)
    private LinearLayout mLl_approve_type;
    @ViewInject(R.id.v_approve_type)
    private View mV_approve_type;

    //plan_des
    @ViewInject(R.id.ll_plan_desc)
    private LinearLayout mLl_plan_des;
    //fly_start
    @ViewInject(R.id.ll_fly_start)
    private LinearLayout mLl_fly_start;
    @ViewInject(R.id.v_fly_start)
    private View mV_fly_start;
    //fly_end
    @ViewInject(R.id.ll_fly_end)
    private LinearLayout mLl_fly_end;
    @ViewInject(R.id.v_fly_end)
    private View mV_fly_end;

    @ViewInject(R.id.ll_time_start)
    private LinearLayout mLl_time_start;

    @ViewInject(R.id.tv_end_time_title)
    private TextView tv_end_time_title;

    @ViewInject(R.id.ll_time_end)
    private LinearLayout mLl_time_end;

    @ViewInject(R.id.ll_weather)
    private LinearLayout mLl_weather;

    @ViewInject(R.id.ll_driver)
    private LinearLayout mLl_driver;

    @ViewInject(R.id.ll_tel)
    private LinearLayout mLl_tel;
    @ViewInject(R.id.v_tel)
    private View mV_Tel;

    @ViewInject(R.id.ll_department)
    private LinearLayout mLl_department;
    @ViewInject(R.id.ll_text)
    private LinearLayout ll_text;
    @ViewInject(R.id.v_department)
    private View mV_department;

    @ViewInject(R.id.dialog_content)
    private RelativeLayout dialog_content;


    private MUserInfo userInfo;
    private SysParamRequest dictPresenter;
    private ZoneListRequest approveDeptPresenter;
    private LicenseListRequest licensePresenter;
    private WeatherRequest2 sortiePresenter;
    private FlyPlanRequest planSubmitPresenter;
    /**
     * Maps a department name to its id. It is filled from the loaded plan and from zone results,
     * and read at submit time using the text shown in mApprovalDept. A repeated name keeps the id
     * from its last put.
     */
    private Map<String, String> deptIdMap;
    private DeviceSelectDialog deviceDialog;
    private DeviceListRequest aircraftPresenter;
    /**
     * The object that is posted. It is replaced by the parsed "info" extra when that extra is
     * given, and collectAndSubmit overwrites most of its fields from the form.
     */
    private MFlyPlanInfo planInfo;
    /**
     * Operator code sent with the plan: "100" for new or copied plans, "101" when saving an
     * existing plan and "104" for the finish button. It is set in onViewClick just before
     * validateAndSubmit.
     */
    private String planOperator;
    /**
     * One of "NewPlan", "CopyPlan" or "DetailsPlan". With the empty default, setupByMode only
     * applies the owner defaults.
     */
    private String planMode = "";
    /**
     * Compared with "enterprise" in the details mode to decide whether the edit action may show.
     */
    private String flyType;
    private MapView mapView;
    private OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMap aMap;
    /**
     * Maps a licence name to its id, in the same way deptIdMap does for departments.
     */
    private Map<String, String> licenseIdMap;
    /**
     * Airspace vertices as LatLng. drawAirSpace appends to this list, and a CreateFlightActivity
     * result replaces it; it is serialised into the bundles sent to the airspace and point
     * screens.
     */
    private ArrayList<LatLng> pointList;
    /**
     * "Polygon", "LineString" or "Point" once an airspace is known; empty means none, so ivCover
     * then sends no shape.
     */
    private String airSpaceType = "";
    private PlanFlyDataRequest playbackPresenter;
    private SimplePlanFlyDataRequest trackPresenter;
    String durableTime = "";
    /**
     * From the "playback" extra. "playback1" replays through PlanFlyDataRequest and "playback2"
     * through SimplePlanFlyDataRequest; any non-empty value turns the action button into playback.
     */
    private String playbackMode;
    /**
     * Radius of a Point airspace, used both as the circle radius and as the input to
     * calcZoomLevel.
     */
    private float circleRadius = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_apply_add);
        // The xUtils injection must run before any @ViewInject field is used. initMap runs before
        // initData because fillPlanFields may draw the airspace onto aMap.
        x.view().inject(this);
        mapView = findViewById(R.id.map);
        // The MapView needs the activity lifecycle passed to it. This is its onCreate, and
        // onResume, onPause, onDestroy and onSaveInstanceState below pass on the rest.
        mapView.onCreate(savedInstanceState);

        initMap();
        initData();
        initPresenters();
    }

    /**
     * Sets up a static map: every gesture and control is turned off, so the user changes the
     * airspace in CreateFlightActivity rather than here. This activity is also registered as the
     * location source.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.showBuildings(true);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setAllGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // If a location was saved in preferences, the camera is centred there at zoom 13;
        // otherwise only zoom 12 applies. Only the latitude string is checked for emptiness.
        String strLatitude = PrefsUtils.getString(this, "location_latitude", "");
        String strLongitude = PrefsUtils.getString(this, "location_longitude", "");
        if (!TextUtils.isEmpty(strLatitude)) {
            double latitude = Double.parseDouble(strLatitude);
            double longitude = Double.parseDouble(strLongitude);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));
        }
    }

    /**
     * dictPresenter gets no listener here; loadTaskTypes and loadPlanLevels each set their own
     * listener when called.
     */
    private void initPresenters() {
        dictPresenter = new SysParamRequest();
        approveDeptPresenter = new ZoneListRequest();
        approveDeptPresenter.setCallback(this);
        planSubmitPresenter = new FlyPlanRequest();
        planSubmitPresenter.setListener(this);
        licensePresenter = new LicenseListRequest();
        licensePresenter.setListener(this);
        aircraftPresenter = new DeviceListRequest();
        aircraftPresenter.setListener(this);
        sortiePresenter = new WeatherRequest2();
        sortiePresenter.setListener(this);
        playbackPresenter = new PlanFlyDataRequest();
        playbackPresenter.setListener(this);
        trackPresenter = new SimplePlanFlyDataRequest();
        trackPresenter.setListener(this);
    }

    private void initData() {
        userInfo = UCareApplication.getInstance().getUserInfo();
        deptIdMap = new HashMap<>();
        licenseIdMap = new HashMap<>();
        planInfo = new MFlyPlanInfo();
        pointList = new ArrayList<>();
        loadingDialog = SystemUtils.createSpotsDialog(this);

        // With no "info" extra, planInfo stays a fresh empty MFlyPlanInfo.
        String planJson = getIntent().getStringExtra("info");
        if (!TextUtils.isEmpty(planJson)) {
            planInfo = DroneDataUtils.fromJson(MFlyPlanInfo.class, planJson);
        }

        if (userInfo != null) {
            // Account types 1 and 2 take the mode and fly type from the extras. Every other
            // account is forced to read-only details with the action, finish and save buttons
            // hidden.
            if (userInfo.AccountType == 1 || userInfo.AccountType == 2) {//企业用户

                planMode = getIntent().getStringExtra("planType");
                flyType = getIntent().getStringExtra("flyType");
            } else {//个人用户
                planMode = "DetailsPlan";
                flyType = "person";
                mTvAction.setVisibility(View.GONE);
                mTvFinish.setVisibility(View.GONE);
                mTvSave.setVisibility(View.GONE);//详情页面无按钮

                // For these accounts setupByMode also runs again just below, so the same fields
                // are filled twice.
                setupByMode(planInfo);
            }
        }


        // Darkens the map cover until an airspace has been drawn or returned.
        mIvCover.setBackgroundColor(ContextCompat.getColor(this, R.color.black_tran70));
        setupByMode(planInfo);

        //回放模式
        playbackMode = getIntent().getStringExtra("playback");
        // This runs after setupByMode, so in playback the "编辑" label set for details mode is
        // replaced by "回放". That is why tapping the action goes to the playback branch and not the
        // edit branch.
        if (!TextUtils.isEmpty(playbackMode)) {
            mTvAction.setText("回放");
            mTvAction.setVisibility(View.VISIBLE);
            ll_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the form for planMode. NewPlan enables the fields. CopyPlan enables them, clears PlanId
     * so the server creates a new plan, and refills them from info. DetailsPlan makes the form
     * read-only, removes the dropdown icons and offers "编辑", which enterprise users only see while
     * PlanStatus is 0. In all modes, an empty pilot or phone field is then filled from the
     * logged-in account.
     */
    private void setupByMode(MFlyPlanInfo info) {
        if (TextUtils.equals(planMode, "NewPlan")) {
            setFieldsEnabled(true);
            mTvTitle.setText("计划申报");
            // userInfo must be non-null here; the account name becomes the default pilot.
            mEtPlanDriver.setText(userInfo.AccountRealName);
        } else if (TextUtils.equals(planMode, "CopyPlan")) {
            setFieldsEnabled(true);
            mTvTitle.setText("计划申报");
            // Because setupByMode is called with planInfo itself, this also clears info.PlanId
            // before fillPlanFields runs.
            planInfo.PlanId = null;
            if (info != null) {
                fillPlanFields(info);
            }
            mIvCover.setText("");
        } else if (TextUtils.equals(planMode, "DetailsPlan")) {
            mTvTitle.setText("飞行计划详情");
            mIvCover.setText("");
            setFieldsEnabled(false);
            setDropdownIcon(null);
            mTvFinish.setVisibility(View.GONE);
            mTvSave.setVisibility(View.GONE);
            mTvAction.setText("编辑");

            if (info != null) {
                // flyType must be set here; the personal branch hides most rows instead of
                // changing the action button.
                if (flyType.equals("enterprise")) {//企业

                    if (info.PlanStatus == 0) {
                        showEditAction();
                    } else {
                        hideEditAction();
                    }
                } else {//个人
                    hideEditFieldsForDetails();//一系列的控件隐藏和显示。

                }
                // When info is planInfo, these two assignments keep the values that are already
                // there.
                planInfo.PlanId = info.PlanId;
                planInfo.Remark = info.Remark;
                fillPlanFields(info);
            }
        }

        Log.i("wan", "userInfo: is" + userInfo);
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.AccountRealName)
                    && TextUtils.isEmpty(mEtPlanDriver.getText().toString().trim())) {
                mEtPlanDriver.setText(userInfo.AccountRealName);//飞手名称默认是本人
            }
            if (!TextUtils.isEmpty(userInfo.MobilePhone) &&
                    TextUtils.isEmpty(mUnitNumber.getText().toString().trim())) {
                mUnitNumber.setText(userInfo.MobilePhone);//手机号码默认是本人的
            }
        }
    }

    /**
     * Hides the rows that a personal detail view does not show and turns the end-time row into a
     * read-only "结束时间：" display. planInfo.StartTime and EndTime must be non-null because both have
     * "T" replaced with a space.
     */
    private void hideEditFieldsForDetails() {
        mTvAction.setVisibility(View.GONE);
        mLl_name.setVisibility(View.GONE);
        mV_name.setVisibility(View.GONE);
        mLl_plan_type.setVisibility(View.GONE);
        mV_plan_type.setVisibility(View.GONE);
        mLl_approve_type.setVisibility(View.GONE);//审批状态
        mV_approve_type.setVisibility(View.GONE);
        mLl_plan_des.setVisibility(View.GONE);
        mLl_fly_start.setVisibility(View.GONE);
        mV_fly_start.setVisibility(View.GONE);
        mLl_time_end.setVisibility(View.VISIBLE);
        tv_end_time_title.setText("结束时间：");
        mLl_fly_end.setVisibility(View.GONE);
        mV_fly_end.setVisibility(View.GONE);
        durableTime = DateUtils.formatTimeDifference(planInfo.EndTime.replace("T", " "), planInfo.StartTime.replace("T", " "), 3);
        // Shows the raw end time with "T" changed to a space. fillPlanFields runs right after this
        // in setupByMode and overwrites the field in "yyyy-MM-dd HH:mm" format when the value
        // parses.
        mEndTime.setText(planInfo.EndTime.replace("T", " "));
        Log.i("wan", "durableTime: " + durableTime);
        mItemAdd1.setVisibility(View.GONE);
        mVAddt.setVisibility(View.GONE);
        mLl_weather.setVisibility(View.GONE);
        mLl_tel.setVisibility(View.GONE);
        mV_Tel.setVisibility(View.GONE);
        mLl_department.setVisibility(View.GONE);
        mV_department.setVisibility(View.GONE);
        mLl_remark.setVisibility(View.GONE);
    }

    private void showEditAction() {
        mTvAction.setVisibility(View.VISIBLE);
    }

    private void hideEditAction() {
        mTvAction.setVisibility(View.GONE);
    }

    private void showNewPlanTip() {
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
        dialog.setContent("新增计划暂不对个人开放");
        dialog.show();
    }

    /**
     * Copies the non-empty plan fields into the form. When one field can come from two sources,
     * the later assignment wins: Height over MaxHeight and DriverName over Flier. The saved
     * licence and department names are registered in the id maps, so submitting without reopening
     * a picker still finds their ids.
     */
    private void fillPlanFields(MFlyPlanInfo info) {
        if (!TextUtils.isEmpty(info.PlanDetail)) {
            mEtPlanDescribe.setText(info.PlanDetail);
        }
        if (!TextUtils.isEmpty(info.PlanLevel)) {
            mTvPlanLevel.setText(info.PlanLevel);
        }
        if (!TextUtils.isEmpty(info.TaskType)) {
            mStartType.setText(info.TaskType);
        }
        if (!TextUtils.isEmpty(info.Tel)) {
            mUnitNumber.setText(info.Tel);
        }
        // Both times share one try, so if the start time fails to parse, the end time is not
        // filled either.
        try {
            if (!TextUtils.isEmpty(info.StartTime)) {
                String startTime = DateUtils.convertIsoDateTo(info.StartTime, "yyyy-MM-dd HH:mm");
                mBeginTime.setText(startTime);
            }
            if (!TextUtils.isEmpty(info.EndTime)) {
                String endTime = DateUtils.convertIsoDateTo(info.EndTime, "yyyy-MM-dd HH:mm");
                mEndTime.setText(endTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The coordinate fields are written even when the values are null, and then show
        // "(null,null)".
        mPlanTakeoffPoint.setText("(" + info.TakeOffLat + "," + info.TakeOffLon + ")");
        mPlanLandPoint.setText("(" + info.LandPointLat + "," + info.LandPointLon + ")");
        if (!TextUtils.isEmpty(info.PlanName)) {
            mEtPlanName.setText(info.PlanName);
        }
        if (!TextUtils.isEmpty(info.MaxHeight)) {
            mMaxHeight.setText(info.MaxHeight + "m");
        }
        if (!TextUtils.isEmpty(info.Height)) {
            mMaxHeight.setText(info.Height + "m");
        }

        if (!TextUtils.isEmpty(info.Flier)) {
            mEtPlanDriver.setText(info.Flier);
        }
        // Prefers AircraftIds, then DeviceId, and clears the field when both are empty.
        if (!TextUtils.isEmpty(info.AircraftIds)) {
            mMachineType.setText(info.AircraftIds);
        } else if (!TextUtils.isEmpty(info.DeviceId) && info.DeviceId != null) {
            mMachineType.setText(info.DeviceId);
        } else {
            mMachineType.setText("");
        }
        if (!TextUtils.isEmpty(info.Weather)) {
            mWeather.setText(info.Weather);
        }
        if (!TextUtils.isEmpty(info.DriverName)) {
            mEtPlanDriver.setText(info.DriverName);
        }
        if (!TextUtils.isEmpty(info.LicenseName)) {
            mAirlicence.setText(info.LicenseName);
            licenseIdMap.put(info.LicenseName, info.LicenseId);
        }
        if (!TextUtils.isEmpty(info.Remark)) {
            mEtRemark.setText(info.Remark);
            mLl_remark.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(info.ApprovalDeptName)) {
            mApprovalDept.setText(info.ApprovalDeptName);
            deptIdMap.put(info.ApprovalDeptName, info.ApprovalDeptId);
        }

        // Copied even when empty, because validateAndSubmit checks planInfo.AirSpaceEntity to
        // decide whether an airspace exists.
        planInfo.AirSpaceEntity = info.AirSpaceEntity;
        if (!TextUtils.isEmpty(info.AirSpaceEntity)) {
            MGeoAirSpace geoAirSpace = DroneDataUtils.fromJson(MGeoAirSpace.class, info.AirSpaceEntity);
            drawAirSpace(geoAirSpace);
        }
    }

    /**
     * Draws a GeoJSON FeatureCollection. Each position is [lng, lat], so index 1 becomes the
     * latitude. Polygon and LineString vertices are appended to pointList and to a bounds builder,
     * and the camera then fits those bounds. The first Point feature draws a circle, centres the
     * camera at a zoom from calcZoomLevel and returns, so later features and the bounds fit are
     * skipped.
     */
    private void drawAirSpace(MGeoAirSpace airSpace) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (airSpace != null && airSpace.features != null) {

            int featureCount = airSpace.features.size();
            for (int f = 0; f < featureCount; f++) {
                if (TextUtils.equals("Polygon", airSpace.features.get(f).geometry.type)
                        && airSpace.features.get(f).geometry.coordinates != null) {
                    airSpaceType = "Polygon";
                    // Polygon coordinates are a list of rings, and each ring is drawn as its own
                    // polygon. For example, [[[113.5,22.2],[113.6,22.2],[113.6,22.3]]] gives one
                    // polygon whose first vertex is lat 22.2, lng 113.5.
                    ArrayList<?> list = airSpace.features.get(f).geometry.coordinates;
                    for (int i = 0; i < list.size(); i++) {
                        PolygonOptions polygonOptions = new PolygonOptions();
                        for (int j = 0; j < ((ArrayList) list.get(i)).size(); j++) {
                            polygonOptions.add(new LatLng(((double) ((ArrayList) ((ArrayList) list.get(i)).get(j)).get(1)),
                                    ((double) ((ArrayList) ((ArrayList) list.get(i)).get(j)).get(0))));

                            pointList.add(new LatLng(((double) ((ArrayList) ((ArrayList) list.get(i)).get(j)).get(1)),
                                    ((double) ((ArrayList) ((ArrayList) list.get(i)).get(j)).get(0))));
                            builder.include(new LatLng(((double) ((ArrayList) ((ArrayList) list.get(i)).get(j)).get(1))
                                    , ((double) ((ArrayList) ((ArrayList) list.get(i)).get(j)).get(0))));
                        }
                        aMap.addPolygon(polygonOptions.
                                fillColor(ContextCompat.getColor(this, R.color.green_7fd4ecba))
                                .strokeWidth(5)
                                .strokeColor(ContextCompat.getColor(this, R.color.green_4ec400)));

                    }
                } else if (TextUtils.equals("LineString", airSpace.features.get(f).geometry.type)
                        && airSpace.features.get(f).geometry.coordinates != null) {
                    airSpaceType = "LineString";
                    PolylineOptions polylineOptions = new PolylineOptions();
                    // LineString coordinates are a flat list of [lng, lat] positions drawn as a
                    // single polyline.
                    ArrayList<?> list = airSpace.features.get(f).geometry.coordinates;
                    for (int i = 0; i < list.size(); i++) {
                        polylineOptions.add(new LatLng(((double) ((ArrayList) list.get(i)).get(1)),
                                ((double) ((ArrayList) list.get(i)).get(0))));
                        pointList.add(new LatLng(((double) ((ArrayList) list.get(i)).get(1)),
                                ((double) ((ArrayList) list.get(i)).get(0))));
                        builder.include(new LatLng(((double) ((ArrayList) list.get(i)).get(1)), ((double) ((ArrayList) list.get(i)).get(0))));
                    }
                    aMap.addPolyline(polylineOptions.color(ContextCompat.getColor(this, R.color.green_4ec400)));
                } else if (TextUtils.equals("Point", airSpace.features.get(f).geometry.type)
                        && airSpace.features.get(f).geometry.coordinates != null) {
                    circleRadius = airSpace.features.get(f).properties.radius;
                    airSpaceType = "Point";
                    // Point coordinates are one [lng, lat] pair, not a nested list.
                    ArrayList<?> list = airSpace.features.get(f).geometry.coordinates;
                    pointList.add(new LatLng((double) list.get(1), (double) list.get(0)));
                    double zoomResult = calcZoomLevel(circleRadius);
                    //point 会改变地图中心 以及地图可视化范围，zoom必须放在此处
                    LatLng center = new LatLng((double) list.get(1), (double) list.get(0));
                    aMap.addCircle(new CircleOptions()
                            .center(center)
                            .fillColor(ContextCompat.getColor(this, R.color.green_7fd4ecba))
                            .strokeWidth(5)
                            .strokeColor(ContextCompat.getColor(this, R.color.green_4ec400))
                            .radius(airSpace.features.get(f).properties.radius));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, (float) zoomResult));
                    return;
                }
            }
            // Padding of 20 pixels around the bounds of all the Polygon and LineString vertices.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
        }
    }

    @Event({R.id.tvBeginTime, R.id.tvEndTime, R.id.APPROVAL_DEPT_ID,
            R.id.AIRCRAFT_IDS, R.id.plan_license_id,R.id.plan_land_point,
            R.id.plan_takeoff_point, R.id.tvTypeTask, R.id.tvEndTime,
            R.id.tvPlanLevel, R.id.tvFinish, R.id.tvSave, R.id.tvAction,
            R.id.iv_back,R.id.ivCover})
    private void onViewClick(View view){
        switch (view.getId()){
            case R.id.ivCover: {
                // Passes the current airspace to CreateFlightActivity only when a type is known.
                // Its answer is matched in onActivityResult by
                // CreateFlightActivity.RESULT_FLIGHT_INFO, not by request code 10287.
                MCreateFlightInfo info = new MCreateFlightInfo();
                if (!TextUtils.isEmpty(airSpaceType)) {
                    info.airSpaceType = airSpaceType;
                    info.pointLists = pointList;
                    info.CrcularrRadiu = circleRadius;
                }
                Bundle bundle = new Bundle();
                String airSpaceInfo = DroneDataUtils.toJson(info);
                bundle.putString("airSpaceInfo", airSpaceInfo);
                startActivityForResultWithAnim(this, CreateFlightActivity.class, 10287, bundle);
                break;
            }
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.AIRCRAFT_IDS:
                showLoading();
                aircraftPresenter.queryMyDevices();
                break;
            case R.id.APPROVAL_DEPT_ID:
                loadApproveDepts();
                break;
            case R.id.plan_license_id:
                showLicensePicker();
                break;

            // The picker receives the airspace and the start coordinates saved in planInfo.
            // planInfo's takeoff fields are only updated in collectAndSubmit, so a point picked
            // earlier on this screen is not sent back in.
            case R.id.plan_takeoff_point:
                MCreateFlightInfo takeoff = new MCreateFlightInfo();
                takeoff.pointLists = pointList;
                takeoff.airSpaceType = airSpaceType;
                takeoff.CrcularrRadiu = circleRadius;

                String takeoffInfo = DroneDataUtils.toJson(takeoff);

                Bundle takeOfBundle = new Bundle();
                takeOfBundle.putString("entitySpace", takeoffInfo);
                takeOfBundle.putString("lat", planInfo.TakeOffLat);
                takeOfBundle.putString("lng", planInfo.TakeOffLon);
                takeOfBundle.putString(KEY_TITLE_NAME, TAKEOFF_POINT_TITLE);
                startActivityForResultWithAnim(this, PickupPointActivity.class, REQUEST_CODE_TAKEOFF, takeOfBundle);
                break;
            case R.id.plan_land_point:
                MCreateFlightInfo land = new MCreateFlightInfo();
                land.pointLists = pointList;
                land.airSpaceType = airSpaceType;
                land.CrcularrRadiu = circleRadius;

                String airSpaceInfo = DroneDataUtils.toJson(land);
                Bundle landBundle = new Bundle();
                landBundle.putString("entitySpace", airSpaceInfo);
                landBundle.putString("lat", planInfo.LandPointLat);
                landBundle.putString("lng", planInfo.LandPointLon);
                landBundle.putString(KEY_TITLE_NAME, LAND_POINT_TITLE);
                startActivityForResultWithAnim(this, PickupPointActivity.class, REQUEST_CODE_LAND, landBundle);

                // After the land picker starts, focus moves to the height field.
                mMaxHeight.requestFocus();
                break;
            case R.id.tvAction:
                // Edit path: the plan is marked with operator "101", posted on EventBus together
                // with a close event, and this screen finishes. The method then goes on to the
                // playback checks, which only act when playbackMode is set.
                if (TextUtils.equals("编辑", mTvAction.getText().toString().trim())) {
                    mTvFinish.setVisibility(View.VISIBLE);
                    mTvSave.setVisibility(View.VISIBLE);
                    mTvAction.setVisibility(View.GONE);
                    planInfo.Operator = "101";
                    EventBus.getDefault().post(planInfo);
                    EventBus.getDefault().post(new PlanEnterpriseCloseEvent());
                    this.finish();
                }

                // Both playback routes need a saved PlanId and show a toast instead of requesting
                // when it is empty.
                if (TextUtils.equals("playback1", playbackMode)) {

                    if (TextUtils.isEmpty(planInfo.PlanId)) {
                        SystemUtils.showToast(this, "无数据回放");
                        return;
                    }
                    playbackPresenter.requestPlanFlyData(planInfo.PlanId);

                } else if (TextUtils.equals("playback2", playbackMode)) {
                    if (TextUtils.isEmpty(planInfo.PlanId)) {
                        SystemUtils.showToast(this, "无数据回放");
                        return;
                    }
                    trackPresenter.requestPlanFlyData(planInfo.PlanId);
                }
                break;
            case R.id.tvBeginTime:
                // 768 is the mode passed to TimePickerDialog for date and time selection. Only a
                // start time can trigger a weather query.
                showTimePicker("请选择开始时间", 768, mBeginTime, true);
                break;
            case R.id.tvEndTime:
                showTimePicker("请选择结束时间", 768, mEndTime, false);
                break;
            case R.id.tvFinish:
                planOperator = "104";
                validateAndSubmit();
                break;
            case R.id.tvPlanLevel:
                loadPlanLevels();
                break;
            case R.id.tvSave:
                // If planMode matches none of these, planOperator keeps its earlier value.
                if (TextUtils.equals("NewPlan", planMode)) {
                    planOperator = "100";
                } else if (TextUtils.equals("CopyPlan", planMode)) {
                    planOperator = "100";
                    planInfo.PlanId = null;
                } else if (TextUtils.equals("DetailsPlan", planMode)) {
                    planOperator = "101";
                }
                validateAndSubmit();
                break;
            case R.id.tvTypeTask:
                loadTaskTypes();
                break;
        }
    }


    private void showLicensePicker() {
        showLoading();
        licensePresenter.requestLicenses();
    }


    /**
     * Checks the fields in order and shows a toast for the first one that fails, so at most one
     * message appears per tap. An end time earlier than the start (10:00 after a 10:30 start) is
     * rejected, but equal times pass. An unparsable time ends in the empty catch, with no toast
     * and no submit.
     */
    private void validateAndSubmit() {

        try {

            if (TextUtils.isEmpty(mEtPlanName.getText().toString().trim())) {
                SystemUtils.showToast(this, "请输入飞行计划名称");
            } else if (TextUtils.isEmpty(mStartType.getText().toString().trim())) {
                SystemUtils.showToast(this, "请选择任务类型");
            } else if (TextUtils.isEmpty(mTvPlanLevel.getText().toString().trim())) {
                SystemUtils.showToast(this, "请选择计划等级");
            } else if (TextUtils.equals(mPlanTakeoffPoint.getText().toString().trim(), "请输入坐标点")) {
                SystemUtils.showToast(this, "请输入起飞点坐标");
            } else if (TextUtils.equals(mPlanLandPoint.getText().toString().trim(), "请输入坐标点")) {
                SystemUtils.showToast(this, "请输入降落点坐标");
            } else if (TextUtils.isEmpty(mMaxHeight.getText().toString().trim())) {
                SystemUtils.showToast(this, "请输入最大飞行高度");
            } else if (TextUtils.equals(mBeginTime.getText().toString().trim(), "请选择开始时间")) {
                SystemUtils.showToast(this, "请输入开始时间");
            } else if (TextUtils.equals(mEndTime.getText().toString().trim(), "请选择结束时间")) {
                SystemUtils.showToast(this, "请输入结束时间");
            } else if (DateUtils.parseDateMinute(mEndTime.getText().toString()).getTime() <
                    DateUtils.parseDateMinute(mBeginTime.getText().toString()).getTime()) {
                SystemUtils.showToast(this, "请输入结束时间");
            } else if (TextUtils.equals(mMachineType.getText().toString().trim(), "请选择航空器型号") || TextUtils.isEmpty(mMachineType.getText().toString().trim())) {
                SystemUtils.showToast(this, "请选择航空器型号");
            } else if (TextUtils.isEmpty(mWeather.getText().toString().trim())) {
                SystemUtils.showToast(this, "请输入天气");
            } else if (TextUtils.isEmpty(mEtPlanDriver.getText().toString().trim())) {
                SystemUtils.showToast(this, "请填写飞手姓名");
            } else if (TextUtils.isEmpty(mUnitNumber.getText().toString().trim())) {
                SystemUtils.showToast(this, "请填写联系电话");
            } else if (TextUtils.isEmpty(mApprovalDept.getText().toString().trim())) {
                SystemUtils.showToast(this, "请填写审批部门");
            } else if (TextUtils.isEmpty(planInfo.AirSpaceEntity)) {
                SystemUtils.showToast(this, "请创建空域");
            } else {
                collectAndSubmit();
            }
        } catch (ParseException e) {
        }
    }

    /**
     * Copies the form into planInfo and posts it. Coordinates are cut from "(lat,lng)", so
     * "(22.27,113.57)" gives lat "22.27" and lng "113.57". Department and licence ids are looked
     * up by the displayed name, and a name that was never registered gives a null id.
     */
    private void collectAndSubmit() {
        String takeOffPoint = mPlanTakeoffPoint.getText().toString().trim();
        String landPoint = mPlanLandPoint.getText().toString().trim();
        planInfo.PlanDetail = mEtPlanDescribe.getText().toString().trim();
        planInfo.TaskType = mStartType.getText().toString().trim();
        planInfo.PlanLevel = mTvPlanLevel.getText().toString().trim();
        planInfo.TakeOffLat = takeOffPoint.substring(1, takeOffPoint.indexOf(","));
        planInfo.TakeOffLon = takeOffPoint.substring(takeOffPoint.indexOf(",") + 1, takeOffPoint.length() - 1);
        planInfo.LandPointLat = landPoint.substring(1, landPoint.indexOf(","));
        planInfo.LandPointLon = landPoint.substring(landPoint.indexOf(",") + 1, landPoint.length() - 1);
        planInfo.ApprovalDeptId = deptIdMap.get(mApprovalDept.getText().toString().trim());
        planInfo.ApprovalDeptName = mApprovalDept.getText().toString().trim();
        planInfo.StartTime = mBeginTime.getText().toString().trim();
        planInfo.EndTime = mEndTime.getText().toString().trim();
        planInfo.Weather = mWeather.getText().toString().trim();
        planInfo.AircraftIds = mMachineType.getText().toString().trim();
        planInfo.Tel = mUnitNumber.getText().toString().trim();
        planInfo.LicenseId = licenseIdMap.get(mAirlicence.getText().toString().trim());
        // A value filled by fillPlanFields carries an "m" suffix, which is not sent.
        planInfo.MaxHeight = mMaxHeight.getText().toString().trim().split("m")[0];
        planInfo.PlanName = mEtPlanName.getText().toString().trim();
        planInfo.DriverName = mEtPlanDriver.getText().toString().trim();
        // An empty remark field keeps any remark already in planInfo rather than clearing it.
        if (!TextUtils.isEmpty(mEtRemark.getText().toString().trim())) {
            planInfo.Remark = mEtRemark.getText().toString().trim();
        }

        showLoading();
        //企业和个人
        planSubmitPresenter.postFlyPlan(planOperator, planInfo);
    }

    /**
     * The listener is set after the query starts, and both this method and loadPlanLevels replace
     * it. Results go to the listener set when they arrive, which fills mStartType here.
     */
    private void loadTaskTypes() {
        showLoading();
        dictPresenter.querySysParams("TASK_TYPE");
        dictPresenter.setListener(new SysParamRequest.SysParamListener() {
            @Override
            public void onLoaded(ArrayList<MLicense> results) {
                hideLoading();
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < results.size(); i++) {
                    strings.add(results.get(i).Value);
                }
                showOptionPicker("请选择任务类型", strings, mStartType);
            }

            @Override
            public void onError(String info) {
                hideLoading();
            }
        });
    }


    /**
     * Shows a list picker in mode 256; the chosen item's text is written into targetView.
     */
    private void showOptionPicker(String title, ArrayList<String> msgs, final TextView targetView) {
        pickerDialog = new TimePickerDialog(this)
                .setDialogTitle(title)
                .setTypeAndMsgs(256, msgs)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String itemStr) {
                        targetView.setText(itemStr);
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
                })
                .build();
        pickerDialog.show();
    }

    /**
     * Shows a date-time picker and writes the chosen text into targetView. For a start time, the
     * weather is also queried at the takeoff point, but only when its text contains a comma, which
     * the placeholder does not.
     */
    private void showTimePicker(String title, int dateMask, final TextView targetView, final boolean isStartTime) {
        pickerDialog = new TimePickerDialog(this)
                .setDialogTitle(title)
                .setTypeAndRange(dateMask, 2)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String timeStr) {
                        targetView.setText(timeStr);
                        pickerDialog.hide();
                        pickerDialog.dismiss();
                        pickerDialog.cancel();
                        // 选择开始时间后按起飞点查询天气
                        if (isStartTime && !TextUtils.isEmpty(mPlanTakeoffPoint.getText())
                                && mPlanTakeoffPoint.getText().toString().contains(",")) {
                            String takeOffPoint = mPlanTakeoffPoint.getText().toString().trim();

                            // Same "(lat,lng)" parsing as in collectAndSubmit.
                            String latStr = takeOffPoint.substring(1, takeOffPoint.indexOf(","));
                            String lngStr = takeOffPoint.substring(takeOffPoint.indexOf(",") + 1, takeOffPoint.length() - 1);

                            queryWeather(latStr, lngStr, timeStr);

                        }
                    }

                    @Override
                    public void onCancel() {
                        pickerDialog.hide();
                        pickerDialog.dismiss();
                        pickerDialog.cancel();
                    }
                })
                .build();
        pickerDialog.show();
    }


    /**
     * Passing null removes the right-hand dropdown arrow from the four picker fields.
     */
    private void setDropdownIcon(Drawable drawable) {
        mTvPlanLevel.setCompoundDrawables(null, null, drawable, null);
        mStartType.setCompoundDrawables(null, null, drawable, null);
        mApprovalDept.setCompoundDrawables(null, null, drawable, null);
        mAirlicence.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Turns editing on or off for every input, the map cover included, so read-only mode blocks
     * opening the airspace editor as well.
     */
    private void setFieldsEnabled(boolean enabled){
         mEtPlanDescribe.setEnabled(enabled);
         mTvPlanLevel.setEnabled(enabled);
         mStartType.setEnabled(enabled);
         mUnitNumber.setEnabled(enabled);
         mBeginTime.setEnabled(enabled);
         mEndTime.setEnabled(enabled);
         mPlanTakeoffPoint.setEnabled(enabled);
         mPlanLandPoint.setEnabled(enabled);
         mMaxHeight.setEnabled(enabled);
         mEtRemark.setEnabled(enabled);
         mBeginTime.setEnabled(enabled);
         mEndTime.setEnabled(enabled);
         mMachineType.setEnabled(enabled);
         mWeather.setEnabled(enabled);
         mEtPlanDriver.setEnabled(enabled);
         mUnitNumber.setEnabled(enabled);
         mAirlicence.setEnabled(enabled);
         mApprovalDept.setEnabled(enabled);
         mEtPlanName.setEnabled(enabled);
         mIvCover.setEnabled(enabled);
    }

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
        // Closes the last picker before the map view is destroyed.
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
     * initData always creates loadingDialog, so normally the else branch just shows it again.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Same pattern as loadTaskTypes, but for "PLAN_LEVEL" and filling mTvPlanLevel.
     */
    private void loadPlanLevels() {
        showLoading();
        dictPresenter.querySysParams("PLAN_LEVEL");
        dictPresenter.setListener(new SysParamRequest.SysParamListener() {
            @Override
            public void onLoaded(ArrayList<MLicense> results) {
                hideLoading();
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < results.size(); i++) {
                    strings.add(results.get(i).Value);
                }
                showOptionPicker("请选择计划等级", strings, mTvPlanLevel);
            }

            @Override
            public void onError(String info) {
                hideLoading();
            }
        });
    }


    private void loadApproveDepts() {
        showLoading();
        approveDeptPresenter.requestZoneList();
    }

    /**
     * Department list result: each zone name is offered in the picker and its id is registered in
     * deptIdMap for submit.
     */
    @Override
    public void onSuccess(ArrayList<MZone> results) {
        hideLoading();
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            strings.add(results.get(i).ZoneName);
            deptIdMap.put(results.get(i).ZoneName, results.get(i).ZoneId);
        }
        showOptionPicker("请选择审批部门", strings, mApprovalDept);
    }

    @Override
    public void onFailure(String error) {
        hideLoading();
    }

    /**
     * Picks the branch by resultCode. A point result updates the matching coordinate field and
     * also queries the weather for that point at the current start text. An airspace result
     * redraws the map, updates pointList, airSpaceType and circleRadius, and rebuilds
     * planInfo.AirSpaceEntity as a FeatureCollection with one Feature. data is assumed non-null in
     * both branches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("wan", "onActivityResult:  requestCode:" + requestCode + "resultCode :" + resultCode);
        if (resultCode == PickupPointActivity.PICKUP_RESULT_CODE) {
            Bundle bundle = data.getExtras();
            String latStr = bundle.getString("latitude");
            String lngStr = bundle.getString("longitude");
            // queryWeather skips the request while the start field still shows its placeholder.
            queryWeather(latStr, lngStr, mBeginTime.getText().toString().trim());

            if (requestCode == REQUEST_CODE_TAKEOFF) {
                mPlanTakeoffPoint.setText("(" + latStr + "," + lngStr + ")");
            } else if (requestCode == REQUEST_CODE_LAND) {
                mPlanLandPoint.setText("(" + latStr + "," + lngStr + ")");
            }
        } else if (resultCode == CreateFlightActivity.RESULT_FLIGHT_INFO) {
            Bundle bundle = data.getExtras();
            String info = bundle.getString("airSpaceInfo");
            MCreateFlightInfo airCreateFli = DroneDataUtils.fromJson(MCreateFlightInfo.class, info);
            if (airCreateFli != null) {
                // Clears every overlay so only the returned shape remains.
                aMap.clear();
                if (airCreateFli.airSpaceType != null) {
                    airSpaceType = airCreateFli.airSpaceType;
                }
                if (airCreateFli.pointLists != null) {
                    pointList = airCreateFli.pointLists;
                }
                circleRadius = airCreateFli.CrcularrRadiu;
                mIvCover.setText("");
                mIvCover.setBackgroundColor(ContextCompat.getColor(this, com.velrerel.zxing.R.color.transparent));
                MGeoAirSpace entityInf = new MGeoAirSpace();
                ArrayList<MGeoJsonStr> features = new ArrayList<>();
                MGeoJsonStr _mGeoJsonStr = new MGeoJsonStr();
                MGeoQueryJson geometry = new MGeoQueryJson();
                MProperties properties = new MProperties();
                _mGeoJsonStr.type = "Feature";

                // A Point is written as a flat list of lng and lat for each point, and its first
                // point must exist for the circle centre. A radius of 1250 gives zoom 13.
                if (TextUtils.equals("Point", airCreateFli.airSpaceType)) {
                    aMap.addCircle(new com.amap.api.maps.model.CircleOptions().radius(airCreateFli.CrcularrRadiu)
                            .center(airCreateFli.pointLists.get(0))
                            .fillColor(ContextCompat.getColor(this, R.color.green_7fd4ecba))
                            .strokeColor(ContextCompat.getColor(this, R.color.green_4ec400))
                            .strokeWidth(5));
                    properties.radius = airCreateFli.CrcularrRadiu;
                    ArrayList<Object> arrayList = new ArrayList<>();
                    geometry.type = "Point";
                    for (int i = 0; i < airCreateFli.pointLists.size(); i++) {
                        arrayList.add((double) airCreateFli.pointLists.get(i).longitude);
                        arrayList.add((double) airCreateFli.pointLists.get(i).latitude);
                    }
                    geometry.coordinates = arrayList;
                    double zoomResult = calcZoomLevel(properties.radius);
                    LogUtil.logError(TAG, "zoomResult:" + zoomResult);
                    // 并移动到预定设置中心点
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(airCreateFli.pointLists.get(0), (float) zoomResult));
                } else if (TextUtils.equals("LineString", airCreateFli.airSpaceType)) {
                    aMap.addPolyline(new PolylineOptions()
                            .addAll(airCreateFli.pointLists)
                            .width(5).color(ContextCompat.getColor(this, R.color.green_4ec400)));
                    // LineString coordinates are written as a list of [lng, lat] pairs.
                    ArrayList<ArrayList<Double>> lineStr = new ArrayList<>();
                    geometry.type = "LineString";
                    for (int i = 0; i < airCreateFli.pointLists.size(); i++) {
                        ArrayList<Double> strings = new ArrayList<>();
                        strings.add((double) airCreateFli.pointLists.get(i).longitude);
                        strings.add((double) airCreateFli.pointLists.get(i).latitude);
                        lineStr.add(strings);
                    }
                    geometry.coordinates = lineStr;
                } else if (TextUtils.equals("Polygon", airCreateFli.airSpaceType)) {
                    aMap.addPolygon(new PolygonOptions()
                            .addAll(airCreateFli.pointLists)
                            .fillColor(ContextCompat.getColor(this, R.color.green_7fd4ecba))
                            .strokeWidth(5)
                            .strokeColor(ContextCompat.getColor(this, R.color.green_4ec400)));
                    // Polygon coordinates are a single ring wrapped in an outer list, which is the
                    // nesting drawAirSpace reads back.
                    ArrayList<ArrayList<Double>> ringStr = new ArrayList<>();
                    ArrayList<ArrayList<ArrayList<Double>>> ploygStr = new ArrayList<>();
                    for (int i = 0; i < airCreateFli.pointLists.size(); i++) {
                        ArrayList<Double> strings = new ArrayList<>();
                        strings.add((double) airCreateFli.pointLists.get(i).longitude);
                        strings.add((double) airCreateFli.pointLists.get(i).latitude);
                        ringStr.add(strings);
                    }
                    geometry.type = "Polygon";
                    ploygStr.add(ringStr);
                    geometry.coordinates = ploygStr;
                }
                //如果是以点的方式绘制地图，不要计算MapBound 绘图，他会改变地图的缩放比例尺。
                if (!TextUtils.equals("Point", airCreateFli.airSpaceType)) {
                    LatLngBounds.Builder Builder = new LatLngBounds.Builder();
                    for (LatLng item : airCreateFli.pointLists) {
                        Builder.include(item);
                    }
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(Builder.build(), 20));//以点展示时不用
                }
                _mGeoJsonStr.geometry = geometry;
                _mGeoJsonStr.properties = properties;
                features.add(_mGeoJsonStr);
                entityInf.type = "FeatureCollection";
                entityInf.features = features;
                // This serialised string is what validateAndSubmit checks and what the post
                // carries.
                planInfo.AirSpaceEntity = DroneDataUtils.toJson(entityInf);
            }

        }

    }

    //请求起飞点在开始时间的天气
    private void queryWeather(String latStr, String lngStr, String startTime) {
        // Does nothing when either coordinate is empty or the start still shows its placeholder.
        // Longitude is passed before latitude, and spaces become "T", so "yyyy-MM-dd HH:mm" turns
        // into "yyyy-MM-ddTHH:mm".
        if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)
                && !TextUtils.equals(startTime, "请选择开始时间")) {
            sortiePresenter.queryWeather(lngStr, latStr, startTime.toString().trim().replaceAll(" ", "T"));
        }

    }

    // 由圆形空域半径（米）估算地图缩放级别
    private double calcZoomLevel(float mRadius) {
        // Computes 19 + log2(19.53125 / radius). A radius of 19.53125 gives 19, each doubling
        // lowers the zoom by 1, and 1250 (64 times as large) gives 13. A radius of 0 gives
        // positive infinity.
        return 19 + (Math.log(19.53125) - Math.log(mRadius)) / Math.log(2);
    }

    //提交保存任务返回
    @Override
    public void onSuccess(String data) {
        // The plan was posted: the server's message is shown, and the caller receives
        // RESULT_CODE_SAVED.
        hideLoading();
        SystemUtils.showToast(this, data);
        setResult(RESULT_CODE_SAVED);
        this.finish();
    }

    @Override
    public void onError(String information) {
        hideLoading();
        SystemUtils.showToast(this, information);
    }

    /**
     * Offers only licences with ApprovalStatus 1 and registers their ids. An empty list and a list
     * with none approved show the same toast.
     */
    @Override
    public void onLicenses(ArrayList<MLicenseList> results) {
        hideLoading();
        if (results.size() > 0) {
            ArrayList<String> items = new ArrayList<>();
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i).ApprovalStatus == 1) {//通过认证的license list.
                    items.add(results.get(i).LicenseName);
                    licenseIdMap.put(results.get(i).LicenseName, results.get(i).LicenseId);
                }
            }
            if (items.size() > 0) {
                showOptionPicker("请选择飞行执照", items, mAirlicence);
            } else {
                SystemUtils.showToast(this, "没有以通过认证的执照");
            }
        } else {
            SystemUtils.showToast(this, "没有以通过认证的执照");
        }
    }

    @Override
    public void onLicensesError(String info) {
        hideLoading();
    }

    //选择可用的航空器型号
    @Override
    public void onLoaded(ArrayList<MMyDeviceInfo> results) {
        hideLoading();
        if (results.size() > 0) {
            if (deviceDialog == null) {
                deviceDialog = new DeviceSelectDialog(this, this);
                deviceDialog.setDevices(results);
                deviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        deviceDialog = null;
                    }
                });
                deviceDialog.show();
            }
        } else {
            SystemUtils.showToast(this, "你还没有航空器");
        }
    }
    //选择可用的飞行器
    @Override
    public void onConfirm(String deviceName, String deviceId) {
        // The check uses the trimmed name, but the last character is cut from the untrimmed one,
        // so a five-character name shows four.
        if (!TextUtils.isEmpty(deviceName.trim())) {
            String nameStr = deviceName.substring(0, deviceName.length() - 1);
            mMachineType.setText(nameStr);
        }
        if (deviceDialog != null) {
            deviceDialog.dismiss();
            deviceDialog.cancel();
            deviceDialog = null;
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        this.locationChangedListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption clientOption = new AMapLocationClientOption();
            clientOption.setInterval(10000);//10s定位一次
            locationClient.setLocationListener(this);
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(clientOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationChangedListener != null && amapLocation != null) {
            // Only fixes with error code 0 reach the map's location layer.
            if (amapLocation.getErrorCode() == 0) {

                locationChangedListener.onLocationChanged(amapLocation);
            }
        }
    }

    @Override
    public void onFailed(String information) {
    }

    //天气返回
    @Override
    public void onWeatherLoaded(String data) {
        // Replaces the weather field with any result, including text the user typed.
        mWeather.setText(data);
    }

    //回放实现。
    @Override
    public void onSuccess(MTrackSortie data) {
        if (data.geometry == null) {
            SystemUtils.showToast(FlyPlanAddActivity.this, "没有轨迹回放");
        } else if (data.geometry.coordinates == null) {
            SystemUtils.showToast(FlyPlanAddActivity.this, "没有轨迹回放");
        } else if (data.geometry.coordinates.size() == 0) {
            SystemUtils.showToast(FlyPlanAddActivity.this, "没有轨迹回放");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("entity", DroneDataUtils.toJson(data));
            startActivityWithAnim(FlyPlanAddActivity.this, PlanTrackDetailActivity.class, bundle);
        }
    }


    @Override
    public void onFlyDataError(String info) {
        SystemUtils.showToast(FlyPlanAddActivity.this, info);
    }

}
