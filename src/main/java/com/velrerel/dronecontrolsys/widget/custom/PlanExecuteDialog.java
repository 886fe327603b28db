/*
 * Asks the user to confirm executing a flight plan and reports the decision to a
 * PlanExecuteListener, together with the plan and its list index. Callers set the plan with
 * setPlan, which also fills the content text with its time range and place, and set the index with
 * setPlanIndex, before showing the dialog. Confirm reports onConfirm. Cancel, the back key or an
 * outside dismiss call reports onCancel. close() hides the dialog without any callback.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.util.DateUtils;

import java.text.ParseException;

public class PlanExecuteDialog extends Dialog implements View.OnClickListener {
    private PlanExecuteListener listener;

    /**
     * Stays 0 if setPlanIndex is never called, and plan stays null until setPlan, so callbacks
     * then carry those values.
     */
    private int planIndex;
    private MFlyPlanInfo plan;
    private Context context;

    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * Uses ConfirmDialogStyle; the listener is attached later with setListener.
     */
    public PlanExecuteDialog(Context context) {
        this(context, R.style.ConfirmDialogStyle);
    }

    public PlanExecuteDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    /**
     * Every dismissal, including the back key and outside dismiss() calls, reports onCancel with
     * the current plan and index.
     */
    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onCancel(plan, planIndex);
        }
        super.dismiss();
    }

    /**
     * Closes the dialog without reporting a cancel.
     */
    public void close() {
        super.dismiss();
    }

    private void initView() {
        setContentView(R.layout.layout_dialog_exeplan);
        // Outside touches are ignored, so a cancel comes only from the button, the back key or a
        // dismiss call.
        setCanceledOnTouchOutside(false);

        titleView = findViewById(R.id.tvTitle);
        contentView = findViewById(R.id.tvContent);
        cancelButton = findViewById(R.id.tvCancel);
        confirmButton = findViewById(R.id.tvConfirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The requested size is a share of the screen, e.g. 810 x 960 on a 1080 x 1920 screen.
        params.width = SystemUtils.getScreenWidth(context) * 3 / 4;
        params.height = SystemUtils.getScreenHeight(context) / 2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                if (this.listener != null) {
                    listener.onCancel(plan, planIndex);
                }
                // super.dismiss skips the override, so onCancel is not sent twice.
                super.dismiss();
                break;
            case R.id.tvConfirm:
                if (this.listener != null) {
                    listener.onConfirm(plan, planIndex);
                }
                // super.dismiss so a confirm is not followed by an onCancel.
                super.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 设置取消按钮文字
     */
    public void setCancelText(String cancelText) {
        cancelButton.setText(cancelText);
    }

    /**
     * 设置确认按钮文字
     */
    public void setConfirmText(String confirmText) {
        confirmButton.setText(confirmText);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * 设置监听
     */
    public void setListener(PlanExecuteListener listener) {
        this.listener = listener;
    }

    public void setPlan(MFlyPlanInfo plan) {
        this.plan = plan;

        try {
            // Both times are reformatted from ISO form; if either fails to parse, the content
            // keeps its old text even though plan has already been replaced.
            String sStartTime = DateUtils.convertIsoDateTo(plan.StartTime, "yyyy-MM-dd HH:mm:ss");
            String sEndTime = DateUtils.convertIsoDateTo(plan.EndTime, "yyyy-MM-dd HH:mm:ss");
            // LocaleName is used when present, giving "<start>至<end>" on the first line and the
            // place name on the second; PlanName is the fallback.
            if (null != plan.LocaleName) {
                contentView.setText(sStartTime + "至" + sEndTime + "\n" + plan.LocaleName);
            } else {
                contentView.setText(sStartTime + "至" + sEndTime + "\n" + plan.PlanName);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void setPlanIndex(int planIndex) {
        this.planIndex = planIndex;
    }

    public void setCancelVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public interface PlanExecuteListener {
        void onConfirm(MFlyPlanInfo plan, int position);

        void onCancel(MFlyPlanInfo plan, int position);
    }
}
