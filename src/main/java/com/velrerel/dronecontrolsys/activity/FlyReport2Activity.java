/*
 * Android form that edits one MFlyPlanInfo record, either parsed from a JSON "entity" extra or
 * new, with a name, task type, approval department, aircraft, driver and phone. Driver and phone
 * start from the logged-in user, and tapping a picker field shows a spinner and sends a request.
 * The matching callback hides the spinner and opens a picker, and the choice is written back into
 * the TextView. Department names are turned into ids through deptIdMap, which is filled from the
 * opened record and from every zone list load. Saving copies the views into planInfo and posts it
 * through FlyPlanRequest, while back navigation returns the field texts as intent extras instead.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.DeviceListRequest;
import com.velrerel.dronecontrolsys.api.FlyPlanRequest;
import com.velrerel.dronecontrolsys.api.SysParamRequest;
import com.velrerel.dronecontrolsys.api.ZoneListRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.bean.MLicense;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.bean.MZone;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.DeviceSelectDialog;
import com.velrerel.dronecontrolsys.widget.custom.PlanInfoDialog;
import com.velrerel.dronecontrolsys.widget.custom.TimePickerDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 飞行计划
 */
public class FlyReport2Activity extends BaseActivity implements
    FlyPlanRequest.FlyPlanListener,
    ZoneListRequest.ZoneListCallback,
    DeviceListRequest.DeviceListListener,
    PlanInfoDialog.PlanDialogListener,
    DeviceSelectDialog.DeviceSelectListener {

  /**
   * Result code that setPlanResult reports on back navigation; a successful post reports a
   * different value.
   */
  public static final int RESULT_CODE = 0x8512;

  @ViewInject(R.id.tvTitle)
  private TextView tvTitle;

  @ViewInject(R.id.tvAction)
  private TextView tvAction;

  @ViewInject(R.id.tvTypeTask)
  private TextView tvTypeTask;

  @ViewInject(R.id.id_approval_dept)
  private TextView tvApprovalDept;

  @ViewInject(R.id.id_aircrafts)
  private TextView tvAircrafts;

  @ViewInject(R.id.id_planName)
  private EditText etPlanName;

  @ViewInject(R.id.id_phone_number)
  private EditText etPhone;

  @ViewInject(R.id.id_plan_driver)
  private EditText etDriver;

  private DeviceListRequest aircraftPresenter;

  private SysParamRequest taskTypePresenter;

  private ZoneListRequest approvalDeptPresenter;

  private TimePickerDialog pickerDialog;

  private DeviceSelectDialog aircraftPickDialog;

  /**
   * Maps a department name, as shown in tvApprovalDept, to its id. A lookup by displayed text
   * returns null for any name never loaded, and a later zone with the same name overwrites the
   * earlier id.
   */
  private Map<String, String> deptIdMap;

  private SpotsDialog progressDialog;

  private PlanInfoDialog submitPlanDialog;

  private FlyPlanRequest flyPlanPresenter;

  private MUserInfo userInfo;

  /**
   * The record being edited; every branch of onCreate assigns it, and both the submit and save
   * paths mutate this same object in place.
   */
  private MFlyPlanInfo planInfo;

  /**
   * Value stored into planInfo.AircraftIds, set from the opened record, from the first-device
   * default or from the device dialog, rather than read from the view text.
   */
  private String aircraftId;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fly_report_2);
    x.view().inject(this);
    tvTitle.setText("\u98de\u884c\u8ba1\u5212");
    tvAction.setVisibility(View.VISIBLE);
    tvAction.setText("\u4fdd\u5b58");
    // Driver and phone are prefilled from the user profile; fillPlanInfo below overrides them when
    // the opened record carries its own values.
    userInfo = UCareApplication.getInstance().getUserInfo();
    String planInfoStr = getIntent().getStringExtra("entity");
    if (userInfo.AccountRealName != null) {
      etDriver.setText(userInfo.AccountRealName);
    }
    if (userInfo.MobilePhone != null) {
      etPhone.setText(userInfo.MobilePhone);
    }
    // Must be created before fillPlanInfo runs, because fillPlanInfo stores the record's
    // department name and id in it.
    deptIdMap = new HashMap<>();
    if (planInfoStr != null) {
      // A missing extra and JSON that parses to null both fall back to an empty record, so
      // planInfo is never null from here on.
      planInfo = DroneDataUtils.fromJson(MFlyPlanInfo.class, planInfoStr);
      if (planInfo != null) {
        fillPlanInfo(planInfo);
      } else {
        planInfo = new MFlyPlanInfo();
      }
    } else {
      planInfo = new MFlyPlanInfo();
    }
    // 初始化飞行器列表请求
    aircraftPresenter = new DeviceListRequest();
    // This request reports to this activity's onLoaded, which opens the device picker, so it is
    // used only for explicit taps on the aircraft field.
    aircraftPresenter.setListener(this);
    // 初始化系统参数（任务类型）请求
    taskTypePresenter = new SysParamRequest();
    // 初始化审批部门列表请求
    approvalDeptPresenter = new ZoneListRequest();
    approvalDeptPresenter.setCallback(this);
    //initialize flyPlan presenter
    flyPlanPresenter = new FlyPlanRequest();
    flyPlanPresenter.setListener(this);
    submitPlanDialog = new PlanInfoDialog(this);
    submitPlanDialog.setListener(this);

    // 载入设备到列表
    if (planInfo.AircraftIds == null) {
      // A separate local request with its own listener, so loading the default aircraft fills the
      // field quietly instead of opening the picker that this activity's onLoaded shows.
      DeviceListRequest aircraftPresenter = new DeviceListRequest();
      aircraftPresenter.setListener(new DeviceListRequest.DeviceListListener() {

        @Override
        public void onLoaded(ArrayList<MMyDeviceInfo> datas) {
          if (datas != null && datas.size() > 0) {
            // The first device returned becomes the default; a null or empty list leaves the field
            // and planInfo.AircraftIds unset, and errors are ignored.
            tvAircrafts.setText(datas.get(0).DeviceId);
            aircraftId = datas.get(0).DeviceId;
            planInfo.AircraftIds = datas.get(0).DeviceId;
          }
        }

        @Override
        public void onError(String msg) {

        }
      });
      aircraftPresenter.queryMyDevices();
    }
  }

  /**
   * Copies each non-null field of the record into its view, leaving the layout's text in place
   * wherever the record holds null; the department is copied only when both its name and id are
   * present.
   */
  private void fillPlanInfo(MFlyPlanInfo planInfo) {
    if (planInfo.PlanName != null) {
      etPlanName.setText(planInfo.PlanName);
    }
    if (planInfo.TaskType != null) {
      tvTypeTask.setText(planInfo.TaskType);
    }
    if (planInfo.ApprovalDeptId != null && planInfo.ApprovalDeptName != null) {
      deptIdMap.put(planInfo.ApprovalDeptName, planInfo.ApprovalDeptId);
      tvApprovalDept.setText(planInfo.ApprovalDeptName);
    }
    if (planInfo.AircraftIds != null) {
      aircraftId = planInfo.AircraftIds;
      tvAircrafts.setText(aircraftId);
    }
    if (planInfo.DriverName != null) {
      etDriver.setText(planInfo.DriverName);
    }
    if (planInfo.Tel != null) {
      etPhone.setText(planInfo.Tel);
    }
  }

  /**
   * Writes the current view texts onto the launching intent and sets it as the result. The
   * department id is looked up by the displayed name, so it is null when the view shows a name
   * missing from deptIdMap.
   */
  private void setPlanResult() {
    Intent i = getIntent();
    String etPlanName = this.etPlanName.getText().toString().trim();
    if (etPlanName != null) {
      i.putExtra("etPlanName", etPlanName);
    }
    i.putExtra("typeTask", tvTypeTask.getText().toString().trim());
    i.putExtra("tvAircrafts", tvAircrafts.getText().toString().trim());
    if (tvApprovalDept.getText().toString().trim() != null) {
      i.putExtra("tvDepartment", tvApprovalDept.getText().toString().trim());
      i.putExtra("bulletinZoneIds", deptIdMap.get(tvApprovalDept.getText().toString().trim()));
    }
    if (etDriver.getText().toString().trim() != null) {
      i.putExtra("driver", etDriver.getText().toString().trim());
    }
    if (etPhone.getText().toString().trim() != null) {
      i.putExtra("phoneNumber", etPhone.getText().toString().trim());
    }
    setResult(RESULT_CODE, i);
  }

  @Override
  public void onBackPressed() {
    // The result has to be set before super finishes the activity, or the caller would not receive
    // these extras.
    setPlanResult();
    super.onBackPressed();
  }

  /**
   * xUtils binds clicks on these six view ids to this method.
   */
  @Event({R.id.tvAction, R.id.iv_back, R.id.id_approval_dept, R.id.id_aircrafts, R.id.tvTypeTask, R.id.tvSubmit})
  @RequiresApi(api = 21)
  private void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.tvAction:
        // The header action saves without any validation; saveFlyPlan stores null for each picker
        // field left unchosen.
        saveFlyPlan("100");
        break;
      case R.id.iv_back:
        onBackPressed();
        break;
      case R.id.id_approval_dept:
        loadApprovalDepts();
        break;
      case R.id.id_aircrafts:
        loadAircrafts();
        break;
      case R.id.tvTypeTask:
        loadTaskTypes();
        break;
      case R.id.tvSubmit:
        // Only the first failing field shows a toast.
        if (TextUtils.isEmpty(etPlanName.getText().toString().trim())) {
          SystemUtils.showToast(this, "\u8bf7\u586b\u5199\u8ba1\u5212\u540d\u79f0");
          return;
        } else if ("\u8bf7\u9009\u62e9\u4efb\u52a1\u7c7b\u578b".equals(tvTypeTask.getText().toString().trim())) {
          SystemUtils.showToast(this, "\u8bf7\u9009\u62e9\u4efb\u52a1\u7c7b\u578b");
          return;
        } else if ("\u8bf7\u9009\u62e9\u5ba1\u6279\u90e8\u95e8".equals(tvApprovalDept.getText().toString().trim())) {
          SystemUtils.showToast(this, "\u8bf7\u9009\u62e9\u5ba1\u6279\u90e8\u95e8");
          return;
        }
        if ("\u8bf7\u9009\u62e9\u822a\u7a7a\u5668".equals(tvAircrafts.getText().toString().trim())) {
          SystemUtils.showToast(this, "\u8bf7\u9009\u62e9\u822a\u7a7a\u5668");
          return;
        } else if (TextUtils.isEmpty(etDriver.getText().toString().trim())) {
          SystemUtils.showToast(this, "\u8bf7\u586b\u5199\u9a7e\u9a76\u5458");
          return;
        } else if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
          SystemUtils.showToast(this, "\u8bf7\u586b\u5199\u8054\u7cfb\u7535\u8bdd");
          return;
        }
        // All checks passed: copy the views into planInfo and bind that same object to the dialog
        // before showing it; nothing is posted from this branch.
        planInfo.PlanName = etPlanName.getText().toString().trim();
        planInfo.TaskType = tvTypeTask.getText().toString().trim();
        planInfo.ApprovalDeptId = deptIdMap.get(tvApprovalDept.getText().toString().trim());
        planInfo.ApprovalDeptName = tvApprovalDept.getText().toString().trim();
        planInfo.AircraftIds = aircraftId;
        planInfo.DriverName = etDriver.getText().toString().trim();
        planInfo.Tel = etPhone.getText().toString().trim();

        submitPlanDialog.bindPlanInfo(planInfo);
        submitPlanDialog.show();
        break;
    }
  }

  /**
   * Checks the plan name, task type, aircraft, driver and phone in that order, toasting only the
   * first failure, and posts through saveFlyPlan with the given code only when all of them pass.
   */
  private void validateAndSubmit(String code) {
    if (TextUtils.isEmpty(etPlanName.getText().toString().trim())) {
      SystemUtils.showToast(this, "\u8ba1\u5212\u540d\u79f0");
      return;
    } else if ("\u8bf7\u9009\u62e9\u4efb\u52a1\u7c7b\u578b".equals(tvTypeTask.getText().toString().trim())) {
      SystemUtils.showToast(this, "\u8bf7\u9009\u62e9\u4efb\u52a1\u7c7b\u578b");
      return;
    }
    if ("\u8bf7\u9009\u62e9\u822a\u7a7a\u5668".equals(tvAircrafts.getText().toString().trim())) {
      SystemUtils.showToast(this, "\u8bf7\u9009\u62e9\u822a\u7a7a\u5668");
      return;
    } else if (TextUtils.isEmpty(etDriver.getText().toString().trim())) {
      SystemUtils.showToast(this, "\u8bf7\u586b\u5199\u9a7e\u9a76\u5458");
      return;
    } else if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
      SystemUtils.showToast(this, "\u8bf7\u586b\u5199\u8054\u7cfb\u7535\u8bdd");
      return;
    }

    saveFlyPlan(code);
  }

  /**
   * Reads every view into planInfo and posts it with the given code. A picker field whose text
   * still equals the fixed string checked here is stored as null; for example, an untouched
   * department clears both ApprovalDeptName and ApprovalDeptId.
   */
  private void saveFlyPlan(String code) {
    planInfo.PlanName = etPlanName.getText().toString().trim();
    if ("\u8bf7\u9009\u62e9\u4efb\u52a1\u7c7b\u578b".equals(tvTypeTask.getText().toString().trim())) {
      planInfo.TaskType = null;
    } else {
      planInfo.TaskType = tvTypeTask.getText().toString().trim();
    }
    if ("\u8bf7\u9009\u62e9\u5ba1\u6279\u90e8\u95e8".equals(tvApprovalDept.getText().toString().trim())) {
      planInfo.ApprovalDeptName = null;
      planInfo.ApprovalDeptId = null;
    } else {
      planInfo.ApprovalDeptId = deptIdMap.get(tvApprovalDept.getText().toString().trim());
      planInfo.ApprovalDeptName = tvApprovalDept.getText().toString().trim();
    }

    if ("\u8bf7\u9009\u62e9\u822a\u7a7a\u5668".equals(tvAircrafts.getText().toString().trim())) {
      planInfo.AircraftIds = null;
    } else {
      planInfo.AircraftIds = aircraftId;
    }
    planInfo.DriverName = etDriver.getText().toString().trim();
    planInfo.Tel = etPhone.getText().toString().trim();

    flyPlanPresenter.postFlyPlan(code, planInfo);
  }

  /**
   * The spinner shown here is hidden again in onSuccess or onError.
   */
  private void loadApprovalDepts() {
    showProgress();
    approvalDeptPresenter.requestZoneList();
  }

  /**
   * The list arrives in onLoaded, which opens the device dialog.
   */
  private void loadAircrafts() {
    showProgress();
    aircraftPresenter.queryMyDevices();
  }

  private void loadTaskTypes() {
    showProgress();
    // 查询系统参数
    taskTypePresenter.querySysParams("TASK_TYPE");
    // Each call builds a new listener: every returned Value becomes a picker option, and the
    // chosen one is written into tvTypeTask.
    taskTypePresenter.setListener(new SysParamRequest.SysParamListener() {
      @Override
      public void onLoaded(ArrayList<MLicense> licenses) {
        hideProgress();
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < licenses.size(); i++) {
          data.add(licenses.get(i).Value);
        }
        showPicker("\u8bf7\u9009\u62e9\u4efb\u52a1\u7c7b\u578b", data, tvTypeTask);
      }

      @Override
      public void onError(String msg) {
        // On error only the spinner is hidden; no message is shown.
        hideProgress();

      }
    });
  }

  /**
   * Builds a new single-use dialog on each call and keeps it in the field so both callbacks can
   * close it; the selected string, despite the parameter name, is written straight into the given
   * TextView.
   */
  private void showPicker(String title, ArrayList<String> dataList, final TextView tv) {
    pickerDialog = new TimePickerDialog(this)
        .setDialogTitle(title)
        .setTypeAndMsgs(256, dataList)
        .setListener(new com.velrerel.dronecontrolsys.widget.custom.TimePickerDialog.OnTimeSelectListener() {
          @Override
          public void onSelected(String time) {
            tv.setText(time);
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
   * The first call gets the dialog from SystemUtils.showSpotsDialog, and later calls show that
   * same instance again.
   */
  private void showProgress() {
    if (progressDialog == null) {
      progressDialog = SystemUtils.showSpotsDialog(this);
    } else {
      progressDialog.show();
    }
  }

  /**
   * Does nothing if showProgress has never run.
   */
  private void hideProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void onClose() {

  }

  /**
   * Device list callback for user taps. A dialog is built only when none is open, so tapping again
   * while one is showing does not open a second. The dismiss listener clears the field so the next
   * load builds a fresh dialog, and an empty list shows a toast instead.
   */
  @Override
  public void onLoaded(ArrayList<MMyDeviceInfo> datas) {
    hideProgress();
    if (datas.size() > 0) {
      if (aircraftPickDialog == null) {
        aircraftPickDialog = new DeviceSelectDialog(this, this);
        aircraftPickDialog.setDevices(datas);
        aircraftPickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            aircraftPickDialog = null;
          }
        });
        aircraftPickDialog.show();
      }
    } else {
      SystemUtils.showToast(this, "\u4f60\u8fd8\u6ca1\u6709\u8bbe\u5907");
    }
  }

  @Override
  public void onPlayback(MFlyPlanInfo plan) {
    // Posts the plan handed over by the dialog with its own fixed code, which differs from the one
    // the header save uses.
    flyPlanPresenter.postFlyPlan("104", plan);
  }

  @Override
  public void onFailure(String msg) {

  }

  @Override
  public void onConfirm(String deviceIds, String deviceNames) {
    // A blank id string leaves the view and aircraftId unchanged; otherwise, names of length 5,
    // for example, keep their first 4 characters.
    if (!TextUtils.isEmpty(deviceIds.trim())) {
      deviceIds = deviceIds.substring(0, deviceIds.length() - 1);
      // the trailing separator is cut off the selection; the trimmed names are shown and kept
      deviceNames = deviceNames.substring(0, deviceNames.length() - 1);
      tvAircrafts.setText(deviceNames);
      aircraftId = deviceNames;
    }

    // 隐藏模态框
    if (aircraftPickDialog != null) {
      aircraftPickDialog.dismiss();
      aircraftPickDialog.cancel();
      aircraftPickDialog = null;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if(resultCode == WeatherShowActivity.resultCode) {
      Bundle extras = data.getExtras();
    }
  }

  @Override
  public void onSuccess(ArrayList<MZone> zones) {
    hideProgress();
    ArrayList<String> data = new ArrayList<>();
    if (zones == null) {
      return;
    }
    for (int i = 0; i < zones.size(); i++) {
      data.add(zones.get(i).ZoneName);
      deptIdMap.put(zones.get(i).ZoneName, zones.get(i).ZoneId);
    }
    showPicker("\u8bf7\u9009\u62e9\u5ba1\u6279\u90e8\u95e8", data, tvApprovalDept);
  }

  @Override
  public void onSuccess(String msg) {
    SystemUtils.showToast(this, msg);
    setResult(1503);
    finish();

  }

  @Override
  public void onError(String msg) {
    hideProgress();
    SystemUtils.showToast(this, msg);
  }
}
