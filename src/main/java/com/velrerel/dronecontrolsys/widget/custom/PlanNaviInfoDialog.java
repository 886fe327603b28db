/*
 * Shows the details of one aviation plan in a modal dialog that touching outside does not close. A
 * constructor inflates the layout and looks up every text view once. showPlanInfo then copies the
 * plan's fields into those views and keeps the plan, which the playback button later hands to the
 * listener. The listener can come from a constructor or from setListener. It is read only when a
 * button is tapped, so setting it after construction still works.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MAviationPlanInfo;
import com.velrerel.zxing.R;

public class PlanNaviInfoDialog extends Dialog {

    private TextView spaceDescribeView;
    private TextView heightView;
    private TextView takeoffPointView;
    private TextView landPointView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView planNameView;
    private TextView taskTypeView;
    private TextView approvalNameView;
    private TextView deviceNameView;
    private TextView driverView;
    private TextView phoneNumberView;
    private TextView sortiesView;
    private TextView naviFramesNumView;
    private TextView isWatersView;
    private TextView contactsView;
    private TextView companyNameView;
    /**
     * The last plan passed to showPlanInfo. It stays null until then, and in that case the
     * playback button only dismisses the dialog.
     */
    private MAviationPlanInfo planInfo;
    private OnPlanActionListener listener;

    /**
     * Uses the AppCompat alert dialog theme and then gives the window a fully transparent
     * background (color 0). No listener is stored, so playback reports nothing until setListener
     * is called.
     */
    public PlanNaviInfoDialog(Context context) {
        this(context, R.style.Theme_AppCompat_Dialog_Alert);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Works like the context-only constructor but also stores the listener. Assigning it after
     * this(...) is fine because initViews only registers click handlers, and they read the field
     * at tap time.
     */
    public PlanNaviInfoDialog(Context context, OnPlanActionListener listener) {
        this(context, R.style.Theme_AppCompat_Dialog_Alert);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.listener = listener;
    }

    /**
     * Every constructor ends up here, so initViews runs once per dialog. Unlike the other two,
     * this one keeps the theme's own window background.
     */
    public PlanNaviInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context) {

        setContentView(com.cloudcentury.ucare.zhuhai.R.layout.layout_dialog_plan_navi_info);
        // Touching outside the dialog does not dismiss it, which leaves the two buttons to close
        // it. The back key is not changed here.
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = getWindow().getAttributes(); //获取对话框当前的参数值
        // Integer math multiplies before dividing, so a 1080-pixel screen width gives 1080 * 4 / 5
        // = 864.
        params.width = SystemUtils.getScreenWidth(context) * 4 / 5; //宽度
        params.height = SystemUtils.getScreenHeight(context) * 4 / 5; //高度

        spaceDescribeView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.id_space_describe);
        heightView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tv_height);
        takeoffPointView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tv_takeoff_point);
        landPointView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tv_land_point);
        startTimeView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tv_start_time);
        endTimeView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tv_end_time);
        planNameView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tv_planname);
        taskTypeView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tv_tasktype);
        approvalNameView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tv_approval_name);
        deviceNameView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tv_device_name);
        driverView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tv_driver);
        phoneNumberView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tv_phone_number);
        sortiesView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.sorties);
        naviFramesNumView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.navi_frames_num);
        isWatersView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.isWaters);
        contactsView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.contacts);
        companyNameView = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.id_company_name);

        findViewById(com.cloudcentury.ucare.zhuhai.R.id.btnPlayback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then reports the stored plan. Nothing is reported if no
                // listener is set or if showPlanInfo was never called.
                dismiss();
                if (listener != null && planInfo != null) {
                    listener.onPlayback(planInfo);
                }
            }
        });

        findViewById(com.cloudcentury.ucare.zhuhai.R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses the dialog, with no listener callback.
                dismiss();
            }
        });

    }

    /**
     * info must not be null because its fields are read straight away. Each text field is written
     * only when it is non-empty, so an empty or null value leaves what the view already shows,
     * either the layout's default or a value from an earlier call. BulletinZone goes to the
     * approval-name view and AircraftType goes to the device-name view.
     */
    public void showPlanInfo(MAviationPlanInfo info) {

        planInfo = info;
        if (!TextUtils.isEmpty(info.AirSpaceEntity)) {
            spaceDescribeView.setText(info.AirSpaceEntity);
        }
        if (!TextUtils.isEmpty(info.Height)) {
            heightView.setText(info.Height);
        }
        if (!TextUtils.isEmpty(info.TakeoffAirport)) {
            takeoffPointView.setText(info.TakeoffAirport);
        }
        if (!TextUtils.isEmpty(info.LandAirport)) {
            landPointView.setText(info.LandAirport);
        }
        if (!TextUtils.isEmpty(info.StartTime)) {
            startTimeView.setText(info.StartTime);
        }
        if (!TextUtils.isEmpty(info.EndTime)) {
            endTimeView.setText(info.EndTime);
        }
        if (!TextUtils.isEmpty(info.PlanName)) {
            planNameView.setText(info.PlanName);
        }
        if (!TextUtils.isEmpty(info.TaskType)) {
            taskTypeView.setText(info.TaskType);
        }
        if (!TextUtils.isEmpty(info.BulletinZone)) {
            approvalNameView.setText(info.BulletinZone);
        }
        if (!TextUtils.isEmpty(info.AircraftType)) {
            deviceNameView.setText(info.AircraftType);
        }
        if (!TextUtils.isEmpty(info.Driver)) {
            driverView.setText(info.Driver);
        }
        if (!TextUtils.isEmpty(info.ContactPhone)) {
            phoneNumberView.setText(info.ContactPhone);
        }
        if (!TextUtils.isEmpty(info.Sorties)) {
            sortiesView.setText(info.Sorties);
        }
        if (!TextUtils.isEmpty(info.FrameNumber)) {
            naviFramesNumView.setText(info.FrameNumber);
        }
        // The high-seas flag is a boolean and is always written, as the Chinese for yes or no.
        // This view therefore never keeps a value from an earlier call.
        isWatersView.setText(info.IsHighSeas ? "是" : "否");
        if (!TextUtils.isEmpty(info.Contacts)) {
            contactsView.setText(info.Contacts);
        }
        if (!TextUtils.isEmpty(info.OguName)) {
            companyNameView.setText(info.OguName);
        }

    }

    public void setListener(OnPlanActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the dialog's buttons. onPlayback receives the plan most recently given to
     * showPlanInfo.
     */
    public interface OnPlanActionListener {
        void onPlayback(MAviationPlanInfo info);

        void onClose();
    }
}
