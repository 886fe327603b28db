/*
 * Gathers the first-step fields into planInfo, an MFlyPlanInfo that starts from the intent's plan
 * or empty. The map's airspace, place name, location and approval zone are then laid over it.
 * Points come from PickupPointActivity and times from TimePickerDialog. readForm is the single
 * gate that validates and copies the form before either exit, nextStep or saveSimplePlan.
 * onActivityResult also folds the second step's fields back into planInfo, so a later 下一步 sends
 * them again.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.FlyPlanSaver;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.bean.MGeoAirSpace;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.TimePickerDialog;

import java.text.ParseException;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * First step of reporting a plan drawn on the map: description, height, take-off and landing
 * points and times. "下一步" hands the plan as "entity" to FlyReport2Activity (personal accounts) or
 * FlyReportComp2Activity (others); when that step saves or submits (1503) this screen closes and
 * the plan runs later from its list. A personal user may instead save the flight as a simple plan
 * ("保存并执行", FlyPlanSaver), returned as 1503 with the plan under "planInfo" for the map to run.
 */
public class FlyReportActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.tvAction)
    private TextView actionView;
    @ViewInject(R.id.report_plan_detail)
    private EditText detailInput;
    @ViewInject(R.id.report_max_height)
    private EditText heightInput;
    @ViewInject(R.id.report_takeoff_point)
    private EditText takeoffInput;
    @ViewInject(R.id.report_landing_point)
    private EditText landingInput;
    @ViewInject(R.id.report_start_time)
    private TextView startTimeView;
    @ViewInject(R.id.report_end_time)
    private TextView endTimeView;
    @ViewInject(R.id.report_save)
    private View saveButton;

    /**
     * Request codes for the two point pickers; onActivityResult uses them to tell the pickers
     * apart.
     */
    private static final int REQUEST_CODE_START_POINT = 43211;
    private static final int REQUEST_CODE_END_POINT = 43212;
    /**
     * Request code for the second step; its results are matched by result code, not by this value.
     */
    private static final int REQUEST_CODE_NEXT = 4083;

    private MFlyPlanInfo planInfo;
    /**
     * Airspace JSON from the map; when present it is stored on the plan and also given to the
     * point picker.
     */
    private String airSpaceInfo;
    /**
     * Kept in a field so the listener, created before the dialog is built, can dismiss it.
     */
    private TimePickerDialog timePickerDialog;
    /**
     * Each is {latitude, longitude} as strings from the picker, and null until a point is picked.
     */
    private String[] takeoff, landing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_report);
        x.view().inject(this);
        titleView.setText("飞行计划");
        actionView.setVisibility(View.VISIBLE);
        actionView.setText("下一步");
        // Saving a simple plan is offered only to personal accounts, checked once here.
        saveButton.setVisibility(isPersonal() ? View.VISIBLE : View.GONE);
        Intent intent = getIntent();
        // "planInfo" is the edited or copied plan, or the text "null" for a new one.
        planInfo = DroneDataUtils.fromJson(MFlyPlanInfo.class, intent.getStringExtra("planInfo"));
        // A null result starts an empty plan; otherwise the loaded fields fill the form before the
        // intent values below are laid over the plan.
        if (planInfo == null) {
            planInfo = new MFlyPlanInfo();
        } else {
            showPlanInfo(planInfo);
        }
        airSpaceInfo = intent.getStringExtra("airSpaceInfo");
        // Intent values replace what the loaded plan held, but only when they are present.
        if (!TextUtils.isEmpty(airSpaceInfo)) {
            planInfo.AirSpaceEntity = airSpaceInfo;
        }
        if (intent.getStringExtra("LocaleName") != null) {
            planInfo.LocaleName = intent.getStringExtra("LocaleName");
        }
        double lat = intent.getDoubleExtra("lat", 0), lon = intent.getDoubleExtra("lon", 0);
        // Zero for both means no location was passed; for example, lat 22.5 and lon 113.9 give
        // Location "22.5,113.9".
        if (lat != 0 || lon != 0) {
            planInfo.Location = lat + "," + lon;
        }
        // The zone name is taken together with the id, and only when an id was passed.
        if (intent.getStringExtra("Zoneid") != null) {
            planInfo.ApprovalDeptId = intent.getStringExtra("Zoneid");
            planInfo.ApprovalDeptName = intent.getStringExtra("zoneName");
        }
    }

    private void showPlanInfo(MFlyPlanInfo plan) {
        detailInput.setText(plan.PlanDetail);
        heightInput.setText(plan.MaxHeight);
        takeoffInput.setText(plan.TakeOffPoint);
        landingInput.setText(plan.LandPoint);
        try {
            // Stored times are converted for display; a parse failure is only logged, and any time
            // field not yet set keeps its text.
            if (plan.StartTime != null)
                startTimeView.setText(DateUtils.convertIsoDateTo(plan.StartTime, "yyyy-MM-dd HH:mm"));
            if (plan.EndTime != null)
                endTimeView.setText(DateUtils.convertIsoDateTo(plan.EndTime, "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Event({R.id.iv_back, R.id.tvAction, R.id.start_point_get, R.id.end_point_get, R.id.report_start_time, R.id.report_end_time, R.id.report_save})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.start_point_get:
                openPickupPoint("起飞点", REQUEST_CODE_START_POINT);
                break;
            case R.id.end_point_get:
                openPickupPoint("降落点", REQUEST_CODE_END_POINT);
                break;
            case R.id.report_start_time:
                showTimePicker("请选择开始时间", startTimeView);
                break;
            case R.id.report_end_time:
                showTimePicker("请选择结束时间", endTimeView);
                break;
            case R.id.tvAction:
                nextStep();
                break;
            case R.id.report_save:
                saveSimplePlan();
                break;
        }
    }

    private void openPickupPoint(String title, int requestCode) {
        Bundle extra = new Bundle();
        if (!TextUtils.isEmpty(airSpaceInfo)) {
            // The airspace is converted from MGeoAirSpace into the create-flight form and sent as
            // JSON under entitySpace.
            extra.putString("entitySpace", DroneDataUtils.toJson(
                    DroneDataUtils.toCreateFlightInfo(DroneDataUtils.fromJson(MGeoAirSpace.class, airSpaceInfo))));
        }
        extra.putString(FlyReportNaviActivity.KEY_TITLE_NAME, title);
        startActivityForResultWithAnim(this, PickupPointActivity.class, requestCode, extra);
    }

    private void showTimePicker(String title, final TextView target) {
        // The chosen text goes straight into the given view, which readForm reads later.
        timePickerDialog = new TimePickerDialog(this)
                .setDialogTitle(title)
                .setTypeAndRange(768, 2)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String time) {
                        target.setText(time);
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

    /** Checks the form in order and copies it into planInfo; false after the first failure's toast. */
    private boolean readForm() {
        String start = startTimeView.getText().toString().trim();
        String end = endTimeView.getText().toString().trim();
        if (TextUtils.isEmpty(detailInput.getText().toString().trim())) {
            SystemUtils.showToast(this, "请填写计划描述");
        } else if (TextUtils.isEmpty(heightInput.getText().toString().trim())) {
            SystemUtils.showToast(this, "请填写高度");
        } else if (TextUtils.isEmpty(takeoffInput.getText().toString().trim())) {
            SystemUtils.showToast(this, "请填写起飞点");
        } else if (TextUtils.isEmpty(landingInput.getText().toString().trim())) {
            SystemUtils.showToast(this, "请填写降落点");
        } else if (TextUtils.isEmpty(start)) {
            SystemUtils.showToast(this, "请填写开始时间");
        } else if (TextUtils.isEmpty(end)) {
            SystemUtils.showToast(this, "请填写结束时间");
        } else if (DateUtils.compareDateTimeStrict(start, end) != 1) {
            SystemUtils.showToast(this, "结束时间不能早于开始时间");
        } else {
            planInfo.PlanDetail = detailInput.getText().toString().trim();
            planInfo.MaxHeight = heightInput.getText().toString().trim();
            planInfo.TakeOffPoint = takeoffInput.getText().toString().trim();
            planInfo.LandPoint = landingInput.getText().toString().trim();
            // Coordinates are copied only for points picked on this screen, so otherwise a loaded
            // plan keeps its own values.
            if (takeoff != null) {
                planInfo.TakeOffLat = takeoff[0];
                planInfo.TakeOffLon = takeoff[1];
            }
            if (landing != null) {
                planInfo.LandPointLat = landing[0];
                planInfo.LandPointLon = landing[1];
            }
            // Times are stored as the displayed text, not converted back.
            planInfo.StartTime = start;
            planInfo.EndTime = end;
            return true;
        }
        return false;
    }

    private void nextStep() {
        if (readForm()) {
            Bundle bundle = new Bundle();
            // The plan travels as JSON under entity, and the account type picks the second step.
            bundle.putString("entity", DroneDataUtils.toJson(planInfo));
            startActivityForResultWithAnim(this, isPersonal() ? FlyReport2Activity.class : FlyReportComp2Activity.class, REQUEST_CODE_NEXT, bundle);
        }
    }

    /** A personal user's own flight: saved as a simple plan, which the map then runs. */
    private void saveSimplePlan() {
        if (!readForm()) {
            return;
        }
        MUserInfo user = UCareApplication.getInstance().getUserInfo();
        // The save button shows only when a personal user was found at creation; Height and Remark
        // copy the fields readForm just stored.
        planInfo.Flier = user.AccountRealName;
        planInfo.Height = planInfo.MaxHeight;
        planInfo.Remark = planInfo.PlanDetail;
        planInfo.PlanStatus = 0;
        FlyPlanSaver saver = new FlyPlanSaver();
        saver.setCallback(new FlyPlanSaver.FlyPlanSaveCallback() {
            @Override
            public void onSuccess(String msg, MFlyPlanInfo saved) {
                // The plan returned by the saver is preferred, falling back to the local one when
                // none comes back.
                returnPlan(saved != null ? saved : planInfo);
            }

            @Override
            public void onFailure(String msg) {
                // On failure the form stays filled for another try.
                SystemUtils.showToast(FlyReportActivity.this, msg);
            }
        });
        saver.saveFlyPlan(planInfo);
    }

    private boolean isPersonal() {
        MUserInfo user = UCareApplication.getInstance().getUserInfo();
        // False when no user is loaded, which sends nextStep to the company second step.
        return user != null && user.isPersonOnRealType();
    }

    private void returnPlan(MFlyPlanInfo plan) {
        Intent intent = new Intent();
        intent.putExtra("planInfo", DroneDataUtils.toJson(plan));
        // 1503 is also the code on which this screen finishes when a second step returns it.
        setResult(1503, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by result code first; the request code matters only to the
        // pickers.
        if (resultCode == PickupPointActivity.PICKUP_RESULT_CODE && data != null) {
            // For example, a pick of 22.5, 113.9 shows as (22.5,113.9).
            String[] point = {data.getStringExtra("latitude"), data.getStringExtra("longitude")};
            String text = "(" + point[0] + "," + point[1] + ")";
            // As in the aviation report, a take-off point also becomes the landing point.
            if (requestCode == REQUEST_CODE_START_POINT) {
                // Both fields then hold the same array; a later landing pick assigns a new array,
                // so the take-off point stays unchanged.
                takeoff = landing = point;
                takeoffInput.setText(text);
                landingInput.setText(text);
            } else if (requestCode == REQUEST_CODE_END_POINT) {
                landing = point;
                landingInput.setText(text);
            }
        } else if ((resultCode == FlyReport2Activity.RESULT_CODE || resultCode == FlyReportNavi2Activity.RESULT_SAVED) && data != null) {
            // The second step hands its form back when left without submitting.
            planInfo.PlanName = data.getStringExtra("etPlanName");
            planInfo.TaskType = data.getStringExtra("typeTask");
            planInfo.ApprovalDeptName = data.getStringExtra("tvDepartment");
            planInfo.ApprovalDeptId = data.getStringExtra("bulletinZoneIds");
            planInfo.DriverName = data.getStringExtra("driver");
            planInfo.Tel = data.getStringExtra("phoneNumber");
            planInfo.Contacts = data.getStringExtra("etContacts");
            planInfo.CompanyName = data.getStringExtra("companyName");
        } else if (resultCode == 1503) {
            // Closes without setting a result of its own.
            finish();
        }
    }
}
