/*
 * Shows the details of one flight plan in a fixed-size dialog with playback and close buttons. The
 * constructor builds the views, and bindPlanInfo fills them and remembers the plan. The playback
 * button dismisses the dialog and then hands that plan to PlanDialogListener. Rows for take-off,
 * landing, contacts and company are hidden when their data is empty. Contacts and company are also
 * hidden when the current user's info reports isPersonOnRealType. Touches outside the dialog do
 * not close it.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;

public class PlanInfoDialog extends Dialog {

    private PlanDialogListener listener;
    private MFlyPlanInfo planInfo;
    private TextView detailView, heightView, takeOffView, landView,
            startTimeView, endTimeView, planNameView, taskTypeView,
            approvalView, deviceView, driverView, phoneView, contactsView, companyView;
    private LinearLayout contactsLayout, companyLayout, takeOffLayout, landLayout;
    /**
     * Both convenience constructors build the views through the themed constructor, then give the
     * window a transparent background so only the layout's own background shows.
     */
    public PlanInfoDialog(Context context) {
        this(context, com.velrerel.zxing.R.style.Theme_AppCompat_Dialog_Alert);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public PlanInfoDialog(Context context, PlanDialogListener listener) {
        this(context, com.velrerel.zxing.R.style.Theme_AppCompat_Dialog_Alert);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.listener = listener;
    }

    /**
     * Builds the views without changing the window background; the listener can be set later with
     * setListener.
     */
    public PlanInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.layout_dialog_plan_per_info);
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Targets three quarters of the screen width and five sevenths of its height, for example
        // 810×1371 px on a 1080×1920 screen.
        params.width = com.velrerel.dronecontrolsys.base.SystemUtils.getScreenWidth(context) * 3 / 4;
        params.height = com.velrerel.dronecontrolsys.base.SystemUtils.getScreenHeight(context) * 5 / 7;

        detailView = findViewById(R.id.id_space_describe);
        heightView = findViewById(R.id.tv_height);
        takeOffView = findViewById(R.id.tv_takeoff_point);
        landView = findViewById(R.id.tv_land_point);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        planNameView = findViewById(R.id.tv_planname);
        taskTypeView = findViewById(R.id.tv_tasktype);
        approvalView = findViewById(R.id.tv_approval_name);
        deviceView = findViewById(R.id.tv_device_name);
        driverView = findViewById(R.id.tv_driver);
        phoneView = findViewById(R.id.tv_phone_number);
        contactsView = findViewById(R.id.tv_contacts);
        companyView = findViewById(R.id.tv_company);
        contactsLayout = findViewById(R.id.ll_contacts);
        companyLayout = findViewById(R.id.ll_company);
        takeOffLayout = findViewById(R.id.ll_takeoff_point);
        landLayout = findViewById(R.id.ll_land_point);

        // Dismisses first, then reports the plan last passed to bindPlanInfo. If no plan is bound
        // or no listener is set, nothing is reported.
        findViewById(R.id.btnPlayback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null && planInfo != null) {
                    listener.onPlayback(planInfo);
                }
            }
        });

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * info must not be null. Plain fields are written only when non-empty, so if the dialog is
     * reused for a second plan, the first plan's text stays wherever the second plan's field is
     * empty.
     */
    public void bindPlanInfo(MFlyPlanInfo info) {
        this.planInfo = info;
        if (!TextUtils.isEmpty(info.PlanDetail)) {
            detailView.setText(info.PlanDetail);
        }
        if (!TextUtils.isEmpty(info.MaxHeight)) {
            heightView.setText(info.MaxHeight);
        }
        // These rows are switched both on and off, so they always match the current plan.
        if (!TextUtils.isEmpty(info.TakeOffPoint)) {
            takeOffLayout.setVisibility(View.VISIBLE);
            takeOffView.setText(info.TakeOffPoint);
        } else {
            takeOffLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.LandPoint)) {
            landLayout.setVisibility(View.VISIBLE);
            landView.setText(info.LandPoint);
        } else {
            landLayout.setVisibility(View.GONE);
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
        if (!TextUtils.isEmpty(info.ApprovalDeptName)) {
            approvalView.setText(info.ApprovalDeptName);
        }
        if (!TextUtils.isEmpty(info.AircraftIds)) {
            deviceView.setText(info.AircraftIds);
        }
        if (!TextUtils.isEmpty(info.DriverName)) {
            driverView.setText(info.DriverName);
        }
        if (!TextUtils.isEmpty(info.Tel)) {
            phoneView.setText(info.Tel);
        }
        // Reads the current user's info from the application on each bind; the contacts row
        // appears only when the field is non-empty and isPersonOnRealType is false.
        if (!TextUtils.isEmpty(info.Contacts) && !UCareApplication.getInstance().getUserInfo().isPersonOnRealType()) {
            contactsLayout.setVisibility(View.VISIBLE);
            contactsView.setText(info.Contacts);
        } else {
            contactsLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.CompanyName) && !UCareApplication.getInstance().getUserInfo().isPersonOnRealType()) {
            companyLayout.setVisibility(View.VISIBLE);
            companyView.setText(info.CompanyName);
        } else {
            companyLayout.setVisibility(View.GONE);
        }
    }

    public void setListener(PlanDialogListener listener) {
        this.listener = listener;
    }

    /**
     * onPlayback receives the plan that was bound when the playback button was pressed.
     */
    public interface PlanDialogListener {
        void onPlayback(MFlyPlanInfo info);
        void onClose();
    }
}
