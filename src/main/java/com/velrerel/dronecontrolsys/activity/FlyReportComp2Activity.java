/*
 * Flight-plan form screen that fills its fields, offers choice lists, checks the input and sends
 * the plan to the server. On start it reads a plan from the "entity" JSON extra, prefills contact
 * fields from the signed-in account's organisation, and, when the plan has no aircraft, preselects
 * the user's first device. The task type, approval department and aircraft choices each load
 * through a request object; its listener hides the shared progress dialog and opens a picker that
 * writes into the matching view. Three pieces of state are shared by these paths: flyPlan,
 * deptIdMap and aircraftId. Department ids are recovered by name, so deptIdMap must hold a name
 * before that name is saved or submitted.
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

public class FlyReportComp2Activity extends BaseActivity implements FlyPlanRequest.FlyPlanListener, ZoneListRequest.ZoneListCallback, DeviceListRequest.DeviceListListener, PlanInfoDialog.PlanDialogListener, DeviceSelectDialog.DeviceSelectListener {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvAction)
    private TextView tvAction;

    @ViewInject(R.id.et_planName_comp)
    private EditText etPlanName;

    @ViewInject(R.id.tv_typeTask_comp)
    private TextView tvTaskType;

    @ViewInject(R.id.id_approval_dept_comp)
    private TextView tvApprovalDept;

    @ViewInject(R.id.et_plan_driver_comp)
    private EditText etPlanDriver;


    @ViewInject(R.id.id_et_contacts_comp)
    private EditText etContacts;

    @ViewInject(R.id.et_unitnumber_comp)
    private EditText etPhone;

    @ViewInject(R.id.id_company_name)
    private EditText etCompanyName;

    // approval department name -> zone id
    private Map<String, String> deptIdMap;

    @ViewInject(R.id.id_aircrafts_comp)
    private TextView tvAircrafts;

    private MUserInfo userInfo;

    /**
     * One plan object that each save or submit overwrites field by field, so fields the form does
     * not touch keep the values parsed from the "entity" extra.
     */
    private MFlyPlanInfo flyPlan;

    private SpotsDialog progressDialog;

    private DeviceListRequest aircraftLoader;

    /**
     * Holds the most recently built choice dialog so that its own listener can close it; each new
     * picker replaces it.
     */
    private TimePickerDialog optionPicker;

    private SysParamRequest taskTypeLoader;

    private ZoneListRequest approvalDeptLoader;

    private FlyPlanRequest planSubmitter;

    private PlanInfoDialog submitDialog;

    /**
     * Non-null only while an aircraft dialog is open; this blocks a second dialog from opening on
     * repeated taps.
     */
    private DeviceSelectDialog aircraftPicker;

    /**
     * Device id value written to AircraftIds on save; it is set by fillForm, by the first-device
     * preload or by onConfirm, not read back from the label.
     */
    private String aircraftId;

    public static final int RESULT_PLAN_EDITED = 0x8512;

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fly_report_comp2);

        // Injection must run before any view field is used, because every @ViewInject field stays
        // null until this call.
        x.view().inject(this);

        tvTitle.setText("\u98de\u884c\u8ba1\u5212");
        tvAction.setVisibility(View.VISIBLE);
        tvAction.setText("\u4fdd\u5b58");

        // Account contact values go in first so that fillForm, which runs later, can replace them
        // with the plan's own Tel, Contacts and CompanyName.
        userInfo = UCareApplication.getInstance().getUserInfo();

        String data = getIntent().getStringExtra("entity");

        // prefill contact details from the account's organisation
        if (userInfo.AccountOguInfo != null) {
            if (!TextUtils.isEmpty(userInfo.AccountOguInfo.Contacts)) {
                etContacts.setText(userInfo.AccountOguInfo.Contacts);
            }

            if (!TextUtils.isEmpty(userInfo.AccountOguInfo.FixedPhone)) {
                etPhone.setText(userInfo.AccountOguInfo.FixedPhone);
            }

            if (!TextUtils.isEmpty(userInfo.AccountOguInfo.OguFullName)) {
                etCompanyName.setText(userInfo.AccountOguInfo.OguFullName);
            }
        }

        // Created before fillForm because fillForm stores the saved department name and id in this
        // map.
        deptIdMap = new HashMap<>();

        if (data != null) {
            // When the extra cannot be parsed, the code falls back to an empty plan, and the form
            // keeps its account prefill.
            flyPlan = DroneDataUtils.fromJson(MFlyPlanInfo.class, data);

            if (flyPlan != null) {
                fillForm(flyPlan);
            } else {
                flyPlan = new MFlyPlanInfo();
            }
        } else {
            flyPlan = new MFlyPlanInfo();
        }

        aircraftLoader = new DeviceListRequest();
        aircraftLoader.setListener(this);

        taskTypeLoader = new SysParamRequest();

        approvalDeptLoader = new ZoneListRequest();
        approvalDeptLoader.setCallback(this);

        planSubmitter = new FlyPlanRequest();
        planSubmitter.setListener(this);

        submitDialog = new PlanInfoDialog(this);
        submitDialog.setListener(this);

        // without an aircraft yet, preselect the user's first device
        if (flyPlan.AircraftIds == null) {
            // Uses a separate loader rather than aircraftLoader, so this result fills in the first
            // device quietly instead of opening the selection dialog; on error or an empty list
            // the aircraft label keeps its default text.
            DeviceListRequest loader = new DeviceListRequest();
            loader.setListener(new DeviceListRequest.DeviceListListener() {
                @Override
                public void onLoaded(ArrayList<MMyDeviceInfo> list) {
                    if (list != null && list.size() > 0) {
                        tvAircrafts.setText(list.get(0).DeviceId);
                        aircraftId = list.get(0).DeviceId;
                        flyPlan.AircraftIds = list.get(0).DeviceId;
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
            loader.queryMyUavDevices();
        }
    }

    /**
     * Each field is copied only when non-null, so missing plan values leave the layout defaults or
     * the account prefill in place.
     */
    private void fillForm(MFlyPlanInfo data) {

        if (data.PlanName != null) {
            etPlanName.setText(data.PlanName);
        }

        if (data.TaskType != null) {
            tvTaskType.setText(data.TaskType);
        }

        // The department is restored only when both name and id exist, and the pair goes into
        // deptIdMap so that later saves can map the name back to its id.
        if (data.ApprovalDeptId != null && data.ApprovalDeptName != null) {
            deptIdMap.put(data.ApprovalDeptName, data.ApprovalDeptId);
            tvApprovalDept.setText(data.ApprovalDeptName);
        }

        if (data.AircraftIds != null) {
            aircraftId = data.AircraftIds;
            tvAircrafts.setText(data.AircraftIds);
        }

        if (data.DriverName != null) {
            etPlanDriver.setText(data.DriverName);
        }

        if (data.Tel != null) {
            etPhone.setText(data.Tel);
        }

        if (data.Contacts != null) {
            etContacts.setText(data.Contacts);
        }

        if (data.CompanyName != null) {
            etCompanyName.setText(data.CompanyName);
        }

    }

    /**
     * Puts the current form values as extras onto the launching intent and returns it with
     * RESULT_SAVED, so the caller gets the edits even if nothing was submitted.
     */
    private void setResultData(){
        Intent intent=getIntent();
        if ( etPlanName.getText().toString().trim()!=null)
            intent.putExtra("etPlanName",etPlanName.getText().toString().trim());
        intent.putExtra("typeTask",tvTaskType.getText().toString().trim());
        intent.putExtra("tvAircrafts",tvAircrafts.getText().toString().trim());
       if ( tvApprovalDept.getText().toString().trim()!=null) {
           intent.putExtra("tvDepartment", tvApprovalDept.getText().toString().trim());
           // Looks up the zone id by the shown name; the value is null when the label holds text
           // that no loaded zone or saved plan has put into deptIdMap.
           intent.putExtra("bulletinZoneIds", deptIdMap.get(tvApprovalDept.getText().toString().trim()));
       }
        if ( etPlanDriver.getText().toString().trim()!=null)
            intent.putExtra("driver",etPlanDriver.getText().toString().trim());
        if ( etContacts.getText().toString().trim()!=null)
            intent.putExtra("etContacts",etContacts.getText().toString().trim());
        if ( etPhone.getText().toString().trim()!=null)
            intent.putExtra("phoneNumber",etPhone.getText().toString().trim());
        if ( etCompanyName.getText().toString().trim()!=null)
            intent.putExtra("companyName",etCompanyName.getText().toString().trim());
        setResult(FlyReportNavi2Activity.RESULT_SAVED,intent);
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the activity, or the caller would not
        // receive it.
        setResultData();
        super.onBackPressed();
    }

    /**
     * xUtils routes the clicks of all six listed views here, so any new clickable view needs its
     * id added to this list.
     */
    @Event({R.id.iv_back, R.id.tvAction, R.id.tv_typeTask_comp, R.id.id_approval_dept_comp, R.id.id_aircrafts_comp, R.id.tv_finish_comp})
    @RequiresApi(api = 21)
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_finish_comp:
                // Checks run in form order and stop at the first failure, so the user sees one
                // toast per tap; for example, an empty driver name is reported only once name,
                // task type, department and aircraft have passed.
                if (TextUtils.isEmpty(etPlanName.getText().toString().trim())) {
                    SystemUtils.showToast(this, "\u8bf7\u586b\u5199\u8ba1\u5212\u540d\u79f0");
                    break;
                }
                String taskType = tvTaskType.getText().toString().trim();
                // A selection counts as missing while the label still holds this exact fixed
                // string, which is also the toast text.
                if ("\u8bf7\u9009\u62e9\u4efb\u52a1\u7c7b\u578b".equals(taskType)) {
                    SystemUtils.showToast(this, "\u8bf7\u9009\u62e9\u4efb\u52a1\u7c7b\u578b");
                    break;
                }
                if ("\u8bf7\u9009\u62e9\u5ba1\u6279\u90e8\u95e8".equals(tvApprovalDept.getText().toString().trim())) {
                    SystemUtils.showToast(this, "\u8bf7\u9009\u62e9\u5ba1\u6279\u90e8\u95e8");
                    break;
                }
                String aircraft = tvAircrafts.getText().toString().trim();
                if ("\u8bf7\u9009\u62e9\u822a\u7a7a\u5668".equals(aircraft)) {
                    SystemUtils.showToast(this, "\u8bf7\u9009\u62e9\u822a\u7a7a\u5668");
                    break;
                }
                if (TextUtils.isEmpty(etPlanDriver.getText().toString().trim())) {
                    SystemUtils.showToast(this, "\u8bf7\u586b\u5199\u9a7e\u9a76\u5458");
                    break;
                }
                if (TextUtils.isEmpty(etContacts.getText().toString().trim())) {
                    SystemUtils.showToast(this, "\u8bf7\u586b\u5199\u8054\u7cfb\u4eba");
                    break;
                }

                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    SystemUtils.showToast(this, "\u8bf7\u586b\u5199\u8054\u7cfb\u7535\u8bdd");
                    break;
                }
                if (TextUtils.isEmpty(etCompanyName.getText().toString().trim())) {
                    SystemUtils.showToast(this, "\u8bf7\u586b\u5199\u7533\u62a5\u90e8\u95e8");
                    break;
                }
                // The form is copied into flyPlan only after every check passes, and the dialog
                // then shows this filled plan; sending happens later through onPlayback.
                flyPlan.PlanName = etPlanName.getText().toString().trim();
                flyPlan.TaskType = tvTaskType.getText().toString().trim();
                // Null when the shown department name was never put into deptIdMap.
                flyPlan.ApprovalDeptId = deptIdMap.get(tvApprovalDept.getText().toString().trim());
                flyPlan.ApprovalDeptName = tvApprovalDept.getText().toString().trim();
                flyPlan.AircraftIds = aircraftId;
                flyPlan.DriverName = etPlanDriver.getText().toString().trim();
                flyPlan.Tel = etPhone.getText().toString().trim();
                flyPlan.Contacts = etContacts.getText().toString().trim();
                flyPlan.CompanyName = etCompanyName.getText().toString().trim();

                submitDialog.bindPlanInfo(flyPlan);
                submitDialog.show();
                break;

            case R.id.tvAction:
                // Saving from the action button skips validation, and saveFlyPlan turns
                // placeholder selections into nulls.
                saveFlyPlan("100");
                break;
            case R.id.tv_typeTask_comp:

                loadTaskTypes();
                break;
            case R.id.id_approval_dept_comp:
                loadApprovalDepts();
                break;
            case R.id.id_aircrafts_comp:

                loadAircrafts();
                break;

            default:
                break;
        }
    }

    // validates the required fields before saving
    private void checkAndSave(String actionCode) {
        if (TextUtils.isEmpty(etPlanName.getText().toString().trim())) {
            SystemUtils.showToast(this, "\u8ba1\u5212\u540d\u79f0");
            return;
        }

        String taskType = tvTaskType.getText().toString().trim();
        if ("\u8bf7\u9009\u62e9\u4efb\u52a1\u7c7b\u578b".equals(taskType)) {
            SystemUtils.showToast(this, "\u8bf7\u9009\u62e9\u4efb\u52a1\u7c7b\u578b");
            return;
        }
        String aircraft = tvAircrafts.getText().toString().trim();
        if ("\u8bf7\u9009\u62e9\u822a\u7a7a\u5668".equals(aircraft)) {
            SystemUtils.showToast(this, "\u8bf7\u9009\u62e9\u822a\u7a7a\u5668");
            return;
        }
        if (TextUtils.isEmpty(etPlanDriver.getText().toString().trim())) {
            SystemUtils.showToast(this, "\u8bf7\u586b\u5199\u9a7e\u9a76\u5458");
            return;
        }

        if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            SystemUtils.showToast(this, "\u8bf7\u586b\u5199\u8054\u7cfb\u7535\u8bdd");
            return;
        }
        saveFlyPlan(actionCode);
    }

    // copies the form into the plan and posts it; placeholder selections are sent as null
    private void saveFlyPlan(String actionCode) {
        flyPlan.PlanName = etPlanName.getText().toString().trim();
        if (!("\u8bf7\u9009\u62e9\u4efb\u52a1\u7c7b\u578b".equals(tvTaskType.getText().toString().trim()))) {
            flyPlan.TaskType = tvTaskType.getText().toString().trim();
        } else {
            flyPlan.TaskType = null;
        }
        if (!("\u8bf7\u9009\u62e9\u822a\u7a7a\u5668".equals(tvAircrafts.getText().toString().trim()))) {
            flyPlan.AircraftIds = aircraftId;
        } else {
            flyPlan.AircraftIds = null;
        }
        // The department name is copied even when it is still the placeholder; the id lookup then
        // returns null, since that text is not a map key.
        flyPlan.ApprovalDeptName = tvApprovalDept.getText().toString().trim();
        flyPlan.ApprovalDeptId = deptIdMap.get(flyPlan.ApprovalDeptName);

        flyPlan.DriverName = etPlanDriver.getText().toString().trim();
        flyPlan.Tel = etPhone.getText().toString().trim();
        flyPlan.Contacts = etContacts.getText().toString().trim();
        flyPlan.CompanyName = etCompanyName.getText().toString().trim();

        planSubmitter.postFlyPlan(actionCode, flyPlan);
    }


    /**
     * Each of the three loaders shows the progress dialog first; their listeners hide it on both
     * success and error.
     */
    private void loadApprovalDepts() {
        showProgress();
        approvalDeptLoader.requestZoneList();
    }

    private void loadAircrafts() {
        showProgress();
        aircraftLoader.queryMyUavDevices();


    }


    private void loadTaskTypes() {
        showProgress();
        // Task types are the system parameters under the "TASK_TYPE" key; each entry's Value
        // becomes one option, and the chosen option is written straight into tvTaskType.
        taskTypeLoader.querySysParams("TASK_TYPE");
        // A new anonymous listener is set on the shared loader on every tap.
        taskTypeLoader.setListener(new SysParamRequest.SysParamListener() {
            @Override
            public void onLoaded(ArrayList<MLicense> list) {
                hideProgress();

                ArrayList<String> options = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    options.add(list.get(i).Value);
                }

                showOptionPicker("\u8bf7\u9009\u62e9\u4efb\u52a1\u7c7b\u578b", options, tvTaskType);
            }

            @Override
            public void onError(String msg) {
                hideProgress();
            }
        });
    }

    // shows a single-choice list and writes the chosen value into targetView
    private void showOptionPicker(String title, ArrayList<String> options, final TextView targetView) {
        // targetView is final so the anonymous listener can write the chosen string into it; the
        // same picker serves both task types and departments.
        optionPicker = new TimePickerDialog(this)
                .setDialogTitle(title)
                .setTypeAndMsgs(256, options)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String time) {
                        targetView.setText(time);
                        optionPicker.dismiss();

                        optionPicker.dismiss();
                        optionPicker.cancel();
                    }

                    @Override
                    public void onCancel() {
                        optionPicker.dismiss();

                        optionPicker.dismiss();
                        optionPicker.cancel();
                    }
                })
                .build();

        optionPicker.show();
    }
    /**
     * The SpotsDialog is built once through SystemUtils and reused after that, so later calls only
     * show it again.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = SystemUtils.showSpotsDialog(this);
        } else {
            progressDialog.show();
        }
    }


    /**
     * Safe to call before any loader has shown the dialog, since a null dialog is skipped.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Result of aircraftLoader; when a dialog is already open, the new list is ignored rather than
     * replacing that dialog's devices.
     */
    @Override
    public void onLoaded(ArrayList<MMyDeviceInfo> list) {
        hideProgress();
        if (list.size() > 0) {
            if (aircraftPicker == null) {
                aircraftPicker = new DeviceSelectDialog(this, this);
                aircraftPicker.setDevices(list);

                // Clearing the field on dismiss lets the next load open a new dialog with a fresh
                // device list.
                aircraftPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        aircraftPicker = null;
                    }
                });

                aircraftPicker.show();
            }
        } else {
            SystemUtils.showToast(this, "\u4f60\u8fd8\u6ca1\u6709\u8bbe\u5907");
        }
    }

    /**
     * One method serves every implemented listener that declares onError(String), so each such
     * failure hides the progress dialog and shows the message as a toast.
     */
    @Override
    public void onError(String msg) {
        hideProgress();
        SystemUtils.showToast(this, msg);
    }

    /**
     * Called from the plan dialog with the plan bound in onViewClick, and sends it with action
     * code "104".
     */
    @Override
    public void onPlayback(MFlyPlanInfo flyPlan) {

        planSubmitter.postFlyPlan("104", flyPlan);
    }

    @Override
    public void onClose() {

    }

    /**
     * Trims one trailing character from each string, for example "A1,B2," becomes "A1,B2"; the
     * label and aircraftId both take the trimmed names value.
     */
    @Override
    public void onConfirm(String selIds, String selNames) {
        // With blank ids, the labels and aircraftId stay as they are, but the dialog is still
        // closed below.
        if (!(TextUtils.isEmpty(selIds.trim()))) {
            // both strings end with a trailing separator
            selIds = selIds.substring(0, selIds.length() - 1);
            selNames = selNames.substring(0, selNames.length() - 1);
            tvAircrafts.setText(selNames);
            aircraftId = selNames;
        }
        if (aircraftPicker != null) {
            aircraftPicker.dismiss();
            aircraftPicker.cancel();
            aircraftPicker = null;
        }
    }

    /**
     * Zone list result: each ZoneName becomes an option and is mapped to its ZoneId; for a
     * duplicate name both entries are listed, but the map keeps the id of the later one.
     */
    @Override
    public void onSuccess(ArrayList<MZone> data) {
        hideProgress();

        ArrayList<String> names = new ArrayList<>();

        // The progress dialog is already hidden above, so a null list ends with no picker and no
        // message.
        if (data == null) return;

        for (int i = 0; i < data.size(); i++) {
            names.add(data.get(i).ZoneName);
            deptIdMap.put(data.get(i).ZoneName, data.get(i).ZoneId);
        }

        showOptionPicker("\u8bf7\u9009\u62e9\u5ba1\u6279\u90e8\u95e8", names, tvApprovalDept);
    }

    /**
     * Overload chosen by its String parameter: it shows the server message, sets result code 1503
     * and closes the screen.
     */
    @Override
    public void onSuccess(String msg) {
        SystemUtils.showToast(this, msg);
        setResult(1503);
        finish();
    }


    /**
     * Failure is not shown to the user, and the activity stays open.
     */
    @Override
    public void onFailure(String error) {
    }
}
