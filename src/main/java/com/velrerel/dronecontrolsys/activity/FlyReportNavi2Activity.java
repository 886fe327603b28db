/*
 * Edits one flight plan on a form and then saves it, submits it, or hands the entered values back
 * to the caller. On start, the form is prefilled from the logged-in user's organization and then
 * from an optional JSON plan passed in the "entity" extra. The task type, aircraft and zone
 * pickers each start a request object that calls back into this activity, and a progress dialog is
 * shown before each request and hidden in its callback. Every path writes the form values into the
 * single shared plan object. Save posts that plan at once, while finish validates it, shows a
 * confirmation dialog, and submits the plan from that dialog's callback.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.AviationPlanRequest;
import com.velrerel.dronecontrolsys.api.SysParamRequest;
import com.velrerel.dronecontrolsys.api.UavListRequest;
import com.velrerel.dronecontrolsys.api.ZoneListRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MAviationPlanInfo;
import com.velrerel.dronecontrolsys.bean.MLicense;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.bean.MUavTypeInfo;
import com.velrerel.dronecontrolsys.bean.MUaviListInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.bean.MZone;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.DeviceSelectDialog;
import com.velrerel.dronecontrolsys.widget.custom.PlanNaviInfoDialog;
import com.velrerel.dronecontrolsys.widget.custom.TimePickerDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FlyReportNavi2Activity extends BaseActivity implements AviationPlanRequest.AviationPlanListener,
        ZoneListRequest.ZoneListCallback, UavListRequest.UavListListener, DeviceSelectDialog.DeviceSelectListener, PlanNaviInfoDialog.OnPlanActionListener {

    /**
     * The one plan object that is filled from the incoming JSON, overwritten from the form on save
     * or finish, and sent by planSubmitter.
     */
    private MAviationPlanInfo plan;
    private AviationPlanRequest planSubmitter;
    private DeviceSelectDialog deviceDialog;
    private TimePickerDialog optionDialog;
    private MUserInfo currentUser;
    private PlanNaviInfoDialog confirmDialog;
    /**
     * Maps a zone name, as shown in approvalDeptView, to its zone id string. The name shown is
     * only turned back into ids when it is a key here.
     */
    private Map<String, String> zoneIdMap;
    private Map<String, String> cachedMap;
    private ZoneListRequest zoneLoader;
    private UavListRequest aircraftLoader;
    private SysParamRequest taskTypeLoader;
    private SpotsDialog progressDialog;

    /**
     * Result code set by packResultIntent when the user goes back, so the caller can tell that
     * form values came with the result.
     */
    public static final int RESULT_SAVED = 34066;

    //标题bar
    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.tvAction)
    private TextView actionView;

    @ViewInject(R.id.et_planName_navi)//计划名称
    private EditText planNameInput;
    @ViewInject(R.id.id_aircrafts_navi)//航空器
    private TextView aircraftView;
    @ViewInject(R.id.et_plan_driver_navi)//驾驶员
    private EditText driverInput;
    @ViewInject(R.id.id_et_contacts_navi)//联系人
    private EditText contactsInput;
    @ViewInject(R.id.et_unitnumber_navi)//联系电话
    private EditText contactPhoneInput;
    @ViewInject(R.id.id_company_name)//申报单位
    private EditText companyNameInput;
    @ViewInject(R.id.tv_typeTask_navi)//任务类型
    private TextView taskTypeView;
    @ViewInject(R.id.id_approval_dept_navi)//报批地域
    private TextView approvalDeptView;

    /**
     * Kept apart from aircraftView because the view shows only the aircraft type, while the plan
     * also needs this number.
     */
    private String aircraftNo;//航空器编号

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_report_navi2);
        x.view().inject(this);

        titleView.setText("飞行计划");
        actionView.setVisibility(View.VISIBLE);
        actionView.setText("保存");
        // Both maps are created before fillPlanFields runs, because fillPlanFields writes the
        // incoming zone into zoneIdMap.
        zoneIdMap = new HashMap<>();
        cachedMap = new HashMap<>();
        currentUser = UCareApplication.getInstance().getUserInfo();
        //设置申请单位和联系人方式
        if (currentUser.AccountOguInfo != null) {
            if (!TextUtils.isEmpty(currentUser.AccountOguInfo.Contacts)) {
                contactsInput.setText(currentUser.AccountOguInfo.Contacts);
            }
            if (!TextUtils.isEmpty(currentUser.AccountOguInfo.FixedPhone)) {
                contactPhoneInput.setText(currentUser.AccountOguInfo.FixedPhone);
            }
            if (!TextUtils.isEmpty(currentUser.AccountOguInfo.OguFullName)) {
                companyNameInput.setText(currentUser.AccountOguInfo.OguFullName);
            }
        }
        //先把飞行计划内容渲染出来
        String planJson = this.getIntent().getStringExtra("entity");
        // With no "entity" extra, an empty plan is used, so every plan field starts null.
        if (planJson != null) {
            plan = DroneDataUtils.fromJson(MAviationPlanInfo.class, planJson);
            fillPlanFields(plan);
        } else {
            plan = new MAviationPlanInfo();
        }
        aircraftLoader = new UavListRequest();
        aircraftLoader.setListener(this);
        taskTypeLoader = new SysParamRequest();
        zoneLoader = new ZoneListRequest();
        zoneLoader.setCallback(this);
        planSubmitter = new AviationPlanRequest();
        planSubmitter.setListener(this);
        confirmDialog = new PlanNaviInfoDialog(this);
        confirmDialog.setListener(this);

        //默认加载第一台上线的航空器
        if (plan.AircraftType == null) {
            UavListRequest loader = new UavListRequest();
            loader.setListener(new UavListRequest.UavListListener() {
                @Override
                public void onLoaded(ArrayList<MUaviListInfo> devices) {
                    if (devices != null && devices.size() > 0) {
                        aircraftView.setText(devices.get(0).AircraftType);
                        aircraftNo = devices.get(0).AircraftNo;
                        plan.AircraftType = devices.get(0).AircraftType;
                        plan.AircraftNo = devices.get(0).AircraftNo;
                    }
                }

                @Override
                public void onError(String message) {
                }
            });
            loader.queryInUseAircraft();
        }
    }

    /**
     * Only non-empty values are copied, so an empty plan field leaves the view's current text,
     * such as the organization default or the prompt text.
     */
    private void fillPlanFields(MAviationPlanInfo plan) {
        if (!TextUtils.isEmpty(plan.PlanName)) {
            planNameInput.setText(plan.PlanName);
        }
        if (!TextUtils.isEmpty(plan.TaskType)) {
            taskTypeView.setText(plan.TaskType);
        }
        if (!TextUtils.isEmpty(plan.BulletinZone)){
            approvalDeptView.setText(plan.BulletinZone);
            // The plan's zone name and ids are stored in zoneIdMap, so a later save keeps the ids
            // without the zone list having to be loaded.
            zoneIdMap.put(plan.BulletinZone, plan.BulletinZoneIds);
        }
        if (!TextUtils.isEmpty(plan.Driver)) {
            driverInput.setText(plan.Driver);
        }
        if (!TextUtils.isEmpty(plan.AircraftType)) {
            aircraftView.setText(plan.AircraftType);
        }
        if (!TextUtils.isEmpty(plan.AircraftNo)) {
            aircraftNo = plan.AircraftNo;
        }
        if (!TextUtils.isEmpty(plan.Contacts)) {
            contactsInput.setText(plan.Contacts);
        }
        if (!TextUtils.isEmpty(plan.ContactPhone)) {
            contactPhoneInput.setText(plan.ContactPhone);
        }
        if (!TextUtils.isEmpty(plan.OguName)) {
            companyNameInput.setText(plan.OguName);
        }
    }

    @Override
    public void onBackPressed() {
        // The result intent is packed before super.onBackPressed finishes the activity, so the
        // caller receives the current form values.
        packResultIntent();
        super.onBackPressed();
    }

    /**
     * xUtils binds clicks on all six listed view ids to this one method, which branches on the
     * clicked view's id.
     */
    @Event({R.id.iv_back, R.id.tvAction, R.id.tv_finish_navi, R.id.tv_typeTask_navi, R.id.id_aircrafts_navi, R.id.id_approval_dept_navi})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tvAction:
                //保存
                submitPlan();
                break;
            case R.id.tv_finish_navi:
                //完成
                if (TextUtils.isEmpty(planNameInput.getText().toString().trim())) {
                    SystemUtils.showToast(this, "请填写计划名称");
                    break;
                }
                // Task type and aircraft count as unset while their views still show the prompt
                // text, not when they are empty.
                if ("请选择任务类型".equals(taskTypeView.getText().toString().trim())) {
                    SystemUtils.showToast(this, "请选择任务类型");
                    break;
                }
                if ("请选择航空器".equals(aircraftView.getText().toString().trim())) {
                    SystemUtils.showToast(this, "请选择航空器");
                    break;
                }
                if (TextUtils.isEmpty(driverInput.getText().toString().trim())) {
                    SystemUtils.showToast(this, "请填写驾驶员");
                    break;
                }
                if (TextUtils.isEmpty(contactsInput.getText().toString().trim())) {
                    SystemUtils.showToast(this, "请填写联系人");
                    break;
                }
                if (TextUtils.isEmpty(contactPhoneInput.getText().toString().trim())) {
                    SystemUtils.showToast(this, "请填写联系电话");
                    break;
                }
                if (TextUtils.isEmpty(companyNameInput.getText().toString().trim())) {
                    SystemUtils.showToast(this, "请填写申报单位");
                    break;
                }
                plan.PlanName = planNameInput.getText().toString().trim();
                plan.TaskType = taskTypeView.getText().toString().trim();
                plan.AircraftType = aircraftView.getText().toString().trim();
                plan.AircraftNo = aircraftNo;
                plan.Driver = driverInput.getText().toString().trim();
                plan.Contacts = contactsInput.getText().toString().trim();
                plan.ContactPhone = contactPhoneInput.getText().toString().trim();
                plan.OguName = companyNameInput.getText().toString().trim();
                // The zone is only written when the shown name is a key in zoneIdMap. Otherwise
                // the plan keeps whatever zone and ids it already had.
                if (zoneIdMap.containsKey(approvalDeptView.getText().toString().trim())) {
                    plan.BulletinZone = approvalDeptView.getText().toString().trim();
                    plan.BulletinZoneIds = zoneIdMap.get(plan.BulletinZone);
                }
                // Nothing is sent here: the plan is only submitted when the confirmation dialog
                // calls onPlayback.
                confirmDialog.showPlanInfo(plan);
                confirmDialog.show();
                break;
            case R.id.tv_typeTask_navi:
                //任务类型
                pickTaskType();
                break;
            case R.id.id_aircrafts_navi:
                //航空器
                loadAircraftList();
                break;
            case R.id.id_approval_dept_navi:
                //报批区域
                loadZones();
                break;
        }
    }


    //把已填写的内容带回上一页
    private void packResultIntent() {
        // The launching intent is reused, so its original extras such as "entity" go back to the
        // caller together with the new keys.
        Intent result = this.getIntent();
        if (planNameInput.getText().toString().trim()!= null) {
            result.putExtra("etPlanName",planNameInput.getText().toString().trim());
        }
        // Task type and aircraft are sent as shown, so the prompt text is returned when nothing
        // was picked.
        result.putExtra("typeTask",taskTypeView.getText().toString().trim());
        result.putExtra("tvAircrafts",aircraftView.getText().toString().trim());
        if (approvalDeptView.getText().toString().trim() != null) {
            result.putExtra("tvDepartment",approvalDeptView.getText().toString().trim());
            // The value is null when the shown zone text is not a key in zoneIdMap, for example
            // while it still shows its prompt.
            result.putExtra("bulletinZoneIds",zoneIdMap.get(approvalDeptView.getText().toString().trim()));
        }
        if (driverInput.getText().toString().trim() != null){
          result.putExtra("driver", driverInput.getText().toString().trim());
        }
        if (contactsInput.getText().toString().trim() != null){
            result.putExtra("etContacts",contactsInput.getText().toString().trim());
        }
        if (contactPhoneInput.getText().toString().trim() != null){
            result.putExtra("phoneNumber",contactPhoneInput.getText().toString().trim());
        }
        if (companyNameInput.getText().toString().trim() != null){
            result.putExtra("companyName",companyNameInput.getText().toString().trim());
        }
        setResult(RESULT_SAVED, result);
    }


    //校验并提交
    private void validateAndSubmit() {
        // This check is lighter than the finish-button check: contacts and company name are not
        // required here before submitPlan is called.
        if (TextUtils.isEmpty(planNameInput.getText().toString().trim())) {
            SystemUtils.showToast(this, "计划名称");
            return;
        }
        if ("请选择任务类型".equals(taskTypeView.getText().toString().trim())) {
            SystemUtils.showToast(this, "请选择任务类型");
            return;
        }
        if ("请选择航空器".equals(aircraftView.getText().toString().trim())) {
            SystemUtils.showToast(this, "请选择航空器");
            return;
        }
        if (TextUtils.isEmpty(driverInput.getText().toString().trim())) {
            SystemUtils.showToast(this, "请填写驾驶员");
            return;
        }

        if (TextUtils.isEmpty(contactPhoneInput.getText().toString().trim())) {
            SystemUtils.showToast(this, "请填写联系电话");
            return;
        }
        submitPlan();
    }

    //提交飞行计划
    private void submitPlan() {
        plan.PlanName = planNameInput.getText().toString().trim();
        //这里控制一下界面显示，以便得到相应的值
        if (!"请选择任务类型".equals(taskTypeView.getText().toString().trim())){
            plan.TaskType = taskTypeView.getText().toString().trim();
        } else {
            plan.TaskType = null;
        }
        if (!"请选择航空器".equals(aircraftView.getText().toString().trim())) {
            plan.AircraftType = aircraftView.getText().toString().trim();
            plan.AircraftNo = aircraftNo;
        } else {
            plan.AircraftType = null;
            plan.AircraftNo = null;
        }
        plan.Driver = driverInput.getText().toString().trim();
        plan.Contacts = contactsInput.getText().toString().trim();
        plan.ContactPhone = contactPhoneInput.getText().toString().trim();
        plan.OguName = companyNameInput.getText().toString().trim();
        String zone = approvalDeptView.getText().toString().trim();
        if (zoneIdMap.containsKey(zone)) {
            plan.BulletinZone = zone;
            plan.BulletinZoneIds = zoneIdMap.get(zone);
        }
        planSubmitter.postAviationPlan(plan);
    }

    //加载可用区域
    private void loadZones() {
        showProgress();
        zoneLoader.requestZoneList();
    }

    //加载已上线的航空器列表
    private void loadAircraftList() {
        showProgress();
        aircraftLoader.queryInUseAircraft();
    }

    //选择任务类型
    private void pickTaskType() {
        // The progress dialog is hidden in both listener methods, so a failed load does not leave
        // it showing.
        showProgress();
        String key = "TASK_TYPE";
        taskTypeLoader.querySysParams(key);
        taskTypeLoader.setListener(new SysParamRequest.SysParamListener() {
            @Override
            public void onLoaded(ArrayList<MLicense> taskTypes) {
                hideProgress();
                ArrayList<String> items = new ArrayList<>();
                // Only each entry's Value is shown in the picker, and the chosen string is written
                // straight into taskTypeView.
                for (int i = 0; i < taskTypes.size(); i++) {
                    items.add(taskTypes.get(i).Value);//得到每个item对象
                }
                showOptionPicker("请选择任务类型", items, taskTypeView);
            }

            @Override
            public void onError(String message) {
                hideProgress();
            }
        });
    }

    /**
     * A new picker is built on each call and stored in optionDialog, so the listener always
     * dismisses the dialog that is showing. The selected string becomes targetView's text, which
     * the validation and save code read back later.
     */
    private void showOptionPicker(String title, ArrayList<String> items, final TextView targetView) {
        optionDialog = new TimePickerDialog(this).setDialogTitle(title)
                .setTypeAndMsgs(256, items)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String time) {
                        targetView.setText(time);
                        optionDialog.dismiss();
                        optionDialog.dismiss();
                        optionDialog.cancel();
                    }

                    @Override
                    public void onCancel() {
                        optionDialog.dismiss();
                        optionDialog.dismiss();
                        optionDialog.cancel();
                    }
                }).build();
        optionDialog.show();
    }

    /**
     * The first call creates the dialog through SystemUtils, and later calls show that same
     * instance again.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = SystemUtils.showSpotsDialog(this);
        } else {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**-------- UavListRequest.UavListListener 回调------------------**/
    @Override
    public void onLoaded(ArrayList<MUaviListInfo> devices) {
        hideProgress();
        ArrayList<MMyDeviceInfo> infos = new ArrayList<>();
        // Each aircraft becomes a device entry: type as the name, aircraft number as the id, and
        // the image URL placed in a new type info.
        for (MUaviListInfo info : devices) {
            MMyDeviceInfo item = new MMyDeviceInfo();
            item.DeviceName = info.AircraftType;
            item.DeviceId = info.AircraftNo;
            MUavTypeInfo uavTypeInfo = new MUavTypeInfo();
            uavTypeInfo.UavImageUrl = info.ImageUrl;
            item.UavTypeInfo = uavTypeInfo;
            infos.add(item);
        }
        if (infos.size() > 0) {
            // A dialog that is already open is left as it is. The dismiss listener clears the
            // reference, so the next load can open a new dialog.
            if (deviceDialog == null) {
                deviceDialog = new DeviceSelectDialog(this, this);
                deviceDialog.setDevices(infos);
                deviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        deviceDialog = null;
                    }
                });
                deviceDialog.show();
            }
        } else {
            SystemUtils.showToast(this, "你还没有设备");
        }
    }

    /**-------- DeviceSelectDialog .DeviceSelectListener 回调-------**/
    @Override
    public void onConfirm(String device, String deviceNo) {
        // A name that is blank after trimming is ignored and leaves the current aircraft
        // unchanged.
        if (!TextUtils.isEmpty(device.trim())) {
            // The last character of both the name and the number is dropped, so a five-character
            // name keeps its first four characters.
            device = device.substring(0,device.length()-1);
            deviceNo = deviceNo.substring(0,deviceNo.length()-1);
            aircraftView.setText(device);
            aircraftNo = deviceNo;
        }
        // The dialog is closed and its reference cleared in every case, including when the
        // selection was ignored.
        if (deviceDialog != null) {
            deviceDialog.dismiss();
            deviceDialog.cancel();
            deviceDialog = null;
        }
    }

    /**PlanNaviInfoDialog .OnPlanActionListener 回调中的点击完成逻辑**/
    @Override
    public void onPlayback(MAviationPlanInfo plan) {
        // Receives the plan the confirmation dialog showed, which was filled by the finish button,
        // and sends it with submitAviationPlan rather than the postAviationPlan call used by save.
        planSubmitter.submitAviationPlan(plan);
    }

    @Override
    public void onClose() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == WeatherShowActivity.resultCode){
            data.getExtras();
        }
    }

    /**-------- ZoneListRequest .ZoneListCallback 回调-------**/
    @Override
    public void onSuccess(ArrayList<MZone> zoneList) {
        // Progress is hidden before the null check, so a null list still clears the spinner, but
        // no picker is shown.
        hideProgress();
        ArrayList<String> items = new ArrayList<>();
        if (zoneList == null) {
            return;
        }
        for (int i = 0; i < zoneList.size(); i++) {
            items.add(zoneList.get(i).ZoneName);
            // Entries build up across loads, and a repeated zone name keeps the later id. For
            // example, two zones named the same with ids 3 and 7 leave the name mapped to 7.
            zoneIdMap.put(zoneList.get(i).ZoneName,zoneList.get(i).ZoneId);
        }
        showOptionPicker("请选择审批部门", items, approvalDeptView);
    }

    @Override
    public void onFailure(String error) {
        hideProgress();
    }

    /**----- AviationPlanRequest.AviationPlanListener 回调-------**/
    @Override
    public void onSuccess(String msg) {
        // The server message is shown, then result code 1503 is set and the activity finishes.
        // This replaces the RESULT_SAVED result that the back path would have set.
        SystemUtils.showToast(this, msg);
        setResult(1503);
        finish();
    }

    @Override
    public void onError(String message) {
        hideProgress();
        SystemUtils.showToast(this, message);
    }
}
