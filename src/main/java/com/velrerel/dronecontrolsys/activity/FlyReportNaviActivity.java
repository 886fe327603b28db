/*
 * Collects the airspace and timing part of a flight plan and hands it to the next form screen.
 * onCreate reads the caller's extras: airspace GeoJSON is turned into map points by parseAirSpace,
 * and an existing plan pre-fills the inputs through showPlanInfo. Point-picker results come back
 * through onActivityResult and fill the takeoff and landing fields. The action button checks the
 * inputs, writes them into planInfo and sends it as JSON to FlyReportNavi2Activity. When that
 * screen returns a saved result, its fields are kept and copied into planInfo on the next submit.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MAviationPlanInfo;
import com.velrerel.dronecontrolsys.bean.MCreateFlightInfo;
import com.velrerel.dronecontrolsys.bean.MGeoAirSpace;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.DeviceSelectDialog;
import com.velrerel.dronecontrolsys.widget.custom.TimePickerDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.text.ParseException;
import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FlyReportNaviActivity extends BaseActivity implements DeviceSelectDialog.DeviceSelectListener {

    @ViewInject(R.id.navi_space_describe)
    private EditText spaceDescribeInput;

    @ViewInject(R.id.navi_report_height)
    private EditText heightInput;

    @ViewInject(R.id.navi_takeoff_point)
    private EditText takeoffInput;

    @ViewInject(R.id.navi_landing_point)
    private EditText landingInput;

    @ViewInject(R.id.navi_start_time)
    private TextView startTimeView;

    @ViewInject(R.id.navi_end_time)
    private TextView endTimeView;

    @ViewInject(R.id.navi_sorties)
    private EditText sortiesInput;

    @ViewInject(R.id.navi_frames_num)
    private EditText frameNumberInput;

    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.tvAction)
    private TextView actionView;

    @ViewInject(R.id.navi_international_waters)
    private Switch internationalWatersSwitch;
    /**
     * Shared by both time pickers; each picker replaces it, and the listeners dismiss whatever
     * dialog the field holds at that moment.
     */
    private TimePickerDialog timePickerDialog;

    /**
     * Set only from a WeatherShowActivity result; only the start value is shown on screen.
     */
    private String weatherStartTime;
    private String weatherEndTime;
    private MUserInfo userInfo;
    private DeviceSelectDialog popupDialog;

    private static final int REQUEST_CODE_START_POINT = 43211;
    private static final int REQUEST_CODE_END_POINT = 43212;
    private double latitude;
    private double longitude;
    private SpotsDialog loadingDialog;
    /**
     * Never null after onCreate: either parsed from the "uaviplanInfo" extra or a fresh empty
     * instance.
     */
    private MAviationPlanInfo planInfo;
    private String airSpaceInfo;
    /**
     * Holds the GeoJSON type of the last matching feature ("Polygon", "LineString" or "Point"), or
     * stays empty if none matched.
     */
    private String airSpaceType = "";
    /**
     * Flat list of every vertex read from the airspace; it is sent to the point picker together
     * with airSpaceType and circularRadius.
     */
    private ArrayList<LatLng> pointList;
    /**
     * Nonzero only when a Point feature supplied a radius.
     */
    private float circularRadius = 0;
    private static final String TAKEOFF_POINT_LABEL = "起飞点";
    private static final String LANDING_POINT_LABEL = "降落点";
    public static final String KEY_TITLE_NAME = "key_title_name";
    /**
     * Filled from FlyReportNavi2Activity's saved result; planName being non-null is the signal
     * that all of them should be copied into planInfo.
     */
    private String planName,taskType,bulletinZone,aircraftType,contacts,contactPhone,oguName,bulletinZoneIds,driver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_report_navi);
        // Injection must run before any annotated view is touched, or titleView and the other
        // fields are still null.
        x.view().inject(this);
        titleView.setText("飞行任务");
        userInfo = UCareApplication.getInstance().getUserInfo();
        // Created before parseAirSpace runs, because that method appends to it.
        pointList = new ArrayList<>();
        airSpaceInfo = getIntent().getStringExtra("airSpaceInfo");
        latitude = getIntent().getDoubleExtra("lat", 0.0);
        longitude = getIntent().getDoubleExtra("lon", 0.0);
        if (!TextUtils.isEmpty(airSpaceInfo)) {
            MGeoAirSpace airSpace = DroneDataUtils.fromJson(MGeoAirSpace.class, airSpaceInfo);
            parseAirSpace(airSpace);
        }
        String uaviplanInfo = getIntent().getStringExtra("uaviplanInfo");
        // fromJson can yield null here, which the branch below handles by starting from an empty
        // plan so the zone assignments cannot hit a null reference.
        planInfo = DroneDataUtils.fromJson(MAviationPlanInfo.class, uaviplanInfo);
        if(planInfo!=null){
            showPlanInfo(planInfo);
        }else {
            planInfo = new MAviationPlanInfo();
        }
        String zoneName = getIntent().getStringExtra("zoneName");
        String zoneid = getIntent().getStringExtra("Zoneid");
        // Zone extras from the caller take priority over any zone stored in the pre-filled plan.
        if(zoneName!=null){
            planInfo.BulletinZone = zoneName;
        }
        if(zoneid!=null){
            planInfo.BulletinZoneIds = zoneid;
        }
        actionView.setVisibility(View.VISIBLE);
        actionView.setText("下一步");
    }

    /**
     * Copies each non-null plan field into its input so the user sees the stored values; null
     * fields leave the input as the layout set it.
     */
    private void showPlanInfo(MAviationPlanInfo planInfo) {
        if(planInfo.AirSpaceEntity!=null){
            spaceDescribeInput.setText(planInfo.AirSpaceEntity);
        }

        if(planInfo.Height!=null){
            heightInput.setText(planInfo.Height);
        }

        if(planInfo.TakeoffAirport!=null){
            takeoffInput.setText(planInfo.TakeoffAirport);
        }

        if(planInfo.LandAirport!=null){
            landingInput.setText(planInfo.LandAirport);
        }

        if(planInfo.StartTime!=null){
            try {
                // Stored times are ISO strings and are shown as "yyyy-MM-dd HH:mm", the same form
                // the submit step later reads back; on a parse error the view keeps its text.
                String landTime = DateUtils.convertIsoDateTo(planInfo.StartTime,"yyyy-MM-dd HH:mm");
                startTimeView.setText(landTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(planInfo.EndTime!=null){
            try {
                String endTime = DateUtils.convertIsoDateTo(planInfo.EndTime,"yyyy-MM-dd HH:mm");
                endTimeView.setText(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(planInfo.Sorties!=null){
            sortiesInput.setText(planInfo.Sorties);
        }

        if(planInfo.FrameNumber!=null){
            frameNumberInput.setText(planInfo.FrameNumber);
        }
        // Applied without a null check, unlike the text fields above.
        internationalWatersSwitch.setChecked(planInfo.IsHighSeas);
    }

    // GeoJSON coordinates are stored as [longitude, latitude]
    private void parseAirSpace(MGeoAirSpace airSpace) {
        // Every matching feature appends to pointList, so several features give one combined list.
        // A Point feature with coordinates ends the loop at once, so later features are ignored.
        // Each GeoJSON pair is swapped into LatLng order: [113.5, 22.2] becomes LatLng(22.2,
        // 113.5).
        if (airSpace != null && airSpace.features != null) {
            for (int i = 0; i < airSpace.features.size(); i++) {
                if (TextUtils.equals("Polygon", airSpace.features.get(i).geometry.type)) {
                    if (airSpace.features.get(i).geometry.coordinates != null) {
                        airSpaceType = "Polygon";
                        ArrayList<ArrayList<ArrayList<Double>>> coordinates = airSpace.features.get(i).geometry.coordinates;
                        // A polygon's rings are flattened, so the points of all rings end up in
                        // one list in ring order.
                        for (int j = 0; j < coordinates.size(); j++) {
                            for (int k = 0; k < coordinates.get(j).size(); k++) {
                                pointList.add(new LatLng(coordinates.get(j).get(k).get(1), coordinates.get(j).get(k).get(0)));
                            }
                        }
                    }
                } else if (TextUtils.equals("LineString", airSpace.features.get(i).geometry.type)) {
                    if (airSpace.features.get(i).geometry.coordinates != null) {
                        airSpaceType = "LineString";
                        ArrayList<ArrayList<Double>> coordinates = airSpace.features.get(i).geometry.coordinates;
                        for (int j = 0; j < coordinates.size(); j++) {
                            pointList.add(new LatLng(coordinates.get(j).get(1), coordinates.get(j).get(0)));
                        }
                    }
                } else if (TextUtils.equals("Point", airSpace.features.get(i).geometry.type)) {
                    if (airSpace.features.get(i).geometry.coordinates != null) {
                        // The radius is kept so the picker can treat the single point as the
                        // centre of a circle.
                        circularRadius = airSpace.features.get(i).properties.radius;
                        airSpaceType = "Point";
                        ArrayList<Double> coordinates = airSpace.features.get(i).geometry.coordinates;
                        pointList.add(new LatLng(coordinates.get(1), coordinates.get(0)));
                        break;
                    }
                }
            }
        }
    }


    @Event({R.id.end_point_get, R.id.start_point_get, R.id.navi_start_time, R.id.navi_end_time,R.id.tvAction,R.id.iv_back})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.start_point_get:
                // Both point buttons send the same airspace JSON to PickupPointActivity; they
                // differ only in the title label and in the request code that onActivityResult
                // uses to pick which field to fill.
                MCreateFlightInfo flightInfo = new MCreateFlightInfo();
                flightInfo.pointLists = pointList;
                flightInfo.airSpaceType = airSpaceType;
                flightInfo.CrcularrRadiu = circularRadius;
                String storeSpace = DroneDataUtils.toJson(flightInfo);
                Bundle extra = new Bundle();
                extra.putString("entitySpace", storeSpace);
                extra.putString(FlyReportNaviActivity.KEY_TITLE_NAME, FlyReportNaviActivity.TAKEOFF_POINT_LABEL);
                startActivityForResultWithAnim(this, PickupPointActivity.class, REQUEST_CODE_START_POINT, extra);
                break;
            case R.id.end_point_get:
                MCreateFlightInfo flightInfo1 = new MCreateFlightInfo();
                flightInfo1.pointLists = pointList;
                flightInfo1.airSpaceType = airSpaceType;
                flightInfo1.CrcularrRadiu = circularRadius;
                String storeSpace1 = DroneDataUtils.toJson(flightInfo1);
                Bundle extra1 = new Bundle();
                extra1.putString("entitySpace", storeSpace1);
                extra1.putString(FlyReportNaviActivity.KEY_TITLE_NAME, FlyReportNaviActivity.LANDING_POINT_LABEL);
                startActivityForResultWithAnim(this, PickupPointActivity.class, REQUEST_CODE_END_POINT, extra1);
                break;

            case R.id.navi_start_time:
                showStartTimePicker();
                break;
            case R.id.navi_end_time:
                showEndTimePicker();
                break;
            case R.id.tvAction:
                // Checks run in order and stop at the first failure, so the user sees one toast at
                // a time.
                if (TextUtils.isEmpty(spaceDescribeInput.getText().toString().trim())) {
                    SystemUtils.showToast(this, "请填写空域描述");
                } else if (TextUtils.isEmpty(heightInput.getText().toString().trim())) {
                    SystemUtils.showToast(this, "请填写高度");
                } else if (TextUtils.isEmpty(takeoffInput.getText().toString().trim())) {
                    SystemUtils.showToast(this, "请填写起飞点");
                } else if (TextUtils.isEmpty(landingInput.getText().toString().trim())) {
                    SystemUtils.showToast(this, "请填写降落点");
                } else if ("请选择开始时间".equals(startTimeView.getText().toString().trim())) {
                    SystemUtils.showToast(this, "请填写开始时间");
                } else if ("请选择结束时间".equals(endTimeView.getText().toString().trim())) {
                    SystemUtils.showToast(this, "请填写结束时间");
                } else if (!DateUtils.isSameDayByText(startTimeView.getText().toString(), endTimeView.getText().toString())) {
                    SystemUtils.showToast(this, "开始时间和结束时间必须在同一天");
                } else if (DateUtils.compareDateTimeStrict(startTimeView.getText().toString().trim(), endTimeView.getText().toString().trim()) == 0) {
                    SystemUtils.showToast(this, "结束时间不能早于开始时间");
                } else if (TextUtils.isEmpty(sortiesInput.getText().toString().trim())) {
                    SystemUtils.showToast(this, "请填写架次");
                } else if (TextUtils.isEmpty(frameNumberInput.getText().toString().trim())) {
                    SystemUtils.showToast(this, "请填写架数");
                } else {
                    // All values are trimmed before they are stored, so surrounding spaces never
                    // reach the next screen.
                    planInfo.AirSpaceRouteEntity = airSpaceInfo;
                    planInfo.AirSpaceEntity = spaceDescribeInput.getText().toString().trim();
                    planInfo.Height = heightInput.getText().toString().trim();
                    planInfo.TakeoffAirport = takeoffInput.getText().toString().trim();
                    planInfo.LandAirport = landingInput.getText().toString().trim();
                    planInfo.StartTime = startTimeView.getText().toString().trim();
                    planInfo.EndTime = endTimeView.getText().toString().trim();
                    planInfo.Sorties = sortiesInput.getText().toString().trim();
                    planInfo.FrameNumber = frameNumberInput.getText().toString().trim();
                    planInfo.IsHighSeas = internationalWatersSwitch.isChecked();
                    // These fields only exist after the next screen has returned once, so
                    // re-entering that screen keeps what the user already entered there.
                    if(planName!=null){
                        planInfo.PlanName = planName;
                        planInfo.TaskType = taskType;
                        planInfo.BulletinZone = bulletinZone;
                        planInfo.BulletinZoneIds = bulletinZoneIds;
                        planInfo.AircraftType = aircraftType;
                        planInfo.Driver = driver;
                        planInfo.Contacts = contacts;
                        planInfo.ContactPhone = contactPhone;
                        planInfo.OguName = oguName;
                    }

                    // The whole plan travels as JSON under "entity"; the next screen's results
                    // come back through onActivityResult.
                    String infoStr = DroneDataUtils.toJson(planInfo);
                    Bundle bundle = new Bundle();
                    bundle.putString("entity",infoStr);
                    startActivityForResultWithAnim(this, FlyReportNavi2Activity.class, 4083,bundle);
                }
                break;
        }
    }

    private void showStartTimePicker() {
        // The chosen text goes straight into the view, which is the value that the submit checks
        // and planInfo read later.
        timePickerDialog = new TimePickerDialog(this)
                .setDialogTitle("请选择开始时间")
                .setTypeAndRange(768, 2)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String time) {
                        startTimeView.setText(time);
                        timePickerDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        timePickerDialog.dismiss();
                    }
                })
                .build();
        timePickerDialog.show();
    }

    private void showEndTimePicker() {
        // Built the same way as the start picker, with the same type and range arguments; only the
        // title and the target view differ.
        timePickerDialog = new TimePickerDialog(this)
                .setDialogTitle("请选择结束时间")
                .setTypeAndRange(768, 2)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String time) {
                        endTimeView.setText(time);
                        timePickerDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        timePickerDialog.dismiss();
                    }
                })
                .build();
        timePickerDialog.show();
    }

    private void showLoadingDialog() {
        // The first call creates the dialog; later calls show the same instance again.
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
    }

    private void hideLoadingDialog() {
        // Safe to call before any show, because nothing is created here.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onConfirm(String fuzzyName, String algName) {
        if (!TextUtils.isEmpty(fuzzyName.trim())) {
            fuzzyName = fuzzyName.substring(0, fuzzyName.length() - 1);
        }
        // Dismisses the dialog and drops the reference, so a later null check treats it as gone.
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog.cancel();
            popupDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by resultCode first and only then, for picked points, by
        // requestCode.
        if (resultCode == WeatherShowActivity.resultCode) {
            Bundle extras = data.getExtras();
            weatherStartTime = extras.getString("start");
            weatherEndTime = extras.getString("end");
            if (weatherStartTime != null) {
                startTimeView.setText(weatherStartTime);
            }
        } else if(resultCode == PickupPointActivity.PICKUP_RESULT_CODE){
            // picked point from PickupPointActivity
            Bundle extras = data.getExtras();
            String etPlaceLatitude = extras.getString("latitude");
            String etPlaceLongitude = extras.getString("longitude");
            if(requestCode == REQUEST_CODE_START_POINT){
                // A takeoff pick also fills the landing field, so a round trip needs only one
                // pick; latitude "30.5" and longitude "114.3" give "(30.5,114.3)" in both inputs.
                // An end-point pick overwrites only the landing field.
                takeoffInput.setText("("+etPlaceLatitude+","+etPlaceLongitude+")");
                landingInput.setText("("+etPlaceLatitude+","+etPlaceLongitude+")");
            }else if(requestCode == REQUEST_CODE_END_POINT){
                landingInput.setText("("+etPlaceLatitude+","+etPlaceLongitude+")");
            }
        }else if(resultCode == FlyReportNavi2Activity.RESULT_SAVED){
            Bundle extras = data.getExtras();
            // Only stored here; they reach planInfo when the user submits again.
            planName = extras.getString("etPlanName");
            taskType = extras.getString("typeTask");
            bulletinZone = extras.getString("tvDepartment");
            aircraftType = extras.getString("tvAircrafts");
            driver = extras.getString("driver");
            contacts = extras.getString("etContacts");
            contactPhone = extras.getString("phoneNumber");
            oguName = extras.getString("companyName");
            bulletinZoneIds = extras.getString("bulletinZoneIds");
        }else if(resultCode == 1503){
            // A result of 1503 closes this screen as well.
            finish();
        }
    }
}
