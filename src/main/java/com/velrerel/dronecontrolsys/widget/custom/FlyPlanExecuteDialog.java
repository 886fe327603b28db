/*
 * Collects actual start and end times for a flight plan and passes them, with a type code, to an
 * OnSubmitListener. In real-time edit mode a start row is shown and a checkbox adds an optional
 * end row. Otherwise only the end row is shown, and its value is compared with the plan's recorded
 * real start time. Each row opens a new TimePickerDialog whose pick is copied into a label and
 * into the startTime/endTime field read by the submit handler. The dialog dismisses itself only on
 * a successful submit or the close button.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.util.DateUtils;

import java.text.ParseException;

public class FlyPlanExecuteDialog extends Dialog{
    private LinearLayout endTimeLayout;
    private TextView startTimeView,endTimeView;
    private CheckBox showEndTimeCheck;
    private OnSubmitListener listener;
    /**
     * An empty string means no time was picked yet; the submit checks rely on that.
     */
    private String startTime = "";
    private String endTime = "";
    private boolean isRealTimeEdit;
    /**
     * Holds the next value the row click will set on the checkbox. Starting at true and flipping
     * on each checked-state change, it stays the inverse of the checkbox once they match.
     */
    private boolean endTimeEnabled = true;
    private TimePickerDialog timePicker;
    private Context context;
    private MFlyPlanInfo flyPlan;

    /**
     * Sets only the theme; the public constructor assigns listener, mode, context and plan first,
     * because initView depends on them.
     */
    private FlyPlanExecuteDialog(Context context, int themeResId){
        super(context, themeResId);
    }
    public FlyPlanExecuteDialog(Context context,OnSubmitListener listener, boolean isRealTimeEdit, MFlyPlanInfo flyPlan) {
        this(context, R.style.AlarmReportDialogTheme);
        this.listener = listener;
        this.isRealTimeEdit = isRealTimeEdit;
        this.context = context;
        this.flyPlan = flyPlan;
        // Kept last, since the layout branches on isRealTimeEdit and is inflated with context.
        initView();
    }

    private void initView(){
        View contentView = View.inflate(context, R.layout.layout_dialog_execute_plan, null);
        LinearLayout realTimeLayout = contentView.findViewById(R.id.ll_show_choose_start_time);
        startTimeView = contentView.findViewById(R.id.tv_real_start_time);
        endTimeView = contentView.findViewById(R.id.tv_real_end_time);
        showEndTimeCheck = contentView.findViewById(R.id.cb_is_show_end_time);
        endTimeLayout = contentView.findViewById(R.id.ll_show_choose_end_time);
        startTimeView.setText("选择开始时间");
        endTimeView.setText("选择结束时间");
        // In real-time edit the end row waits for the checkbox; in the other mode the end row is
        // the only input.
        if(isRealTimeEdit){
            realTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.GONE);
        } else {
            realTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.VISIBLE);
        }
        setContentView(contentView);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // For example, a 1080 px screen gives an 810 px dialog; the multiply comes first so 3/4 is
        // not truncated to 0.
        layoutParams.width = SystemUtils.getScreenWidth(context) * 3 / 4;

        findViewById(R.id.ll_is_show_end_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setChecked fires the listener only when the state changes, so this click flips
                // the box. Unchecked with the flag true becomes checked, the row appears and the
                // flag turns false; the next click undoes it.
                showEndTimeCheck.setChecked(endTimeEnabled);
            }
        });
        showEndTimeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(showEndTimeCheck.isChecked()){
                    endTimeLayout.setVisibility(View.VISIBLE);
                }else{
                    endTimeLayout.setVisibility(View.GONE);
                }
                // Toggled in the change listener so direct taps on the checkbox keep the flag
                // matched too.
                endTimeEnabled = !endTimeEnabled;
            }
        });
        findViewById(R.id.btn_fly_plan_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提交计划实际类型监听
                if(listener != null){
                    if(!isRealTimeEdit){
                        try {
                            // Converts the plan's ISO real start time to yyyy-MM-dd HH:mm. If
                            // parsing throws, the catch below only logs, so there is no submit and
                            // no toast.
                            String realTime = DateUtils.convertIsoDateTo(flyPlan.RealStartTime, "yyyy-MM-dd HH:mm");
                            // The submit goes ahead only when DateUtils.compareDateTime gives 0
                            // for the picked end time against the real start; otherwise the toast
                            // appears and the dialog stays.
                            if(DateUtils.compareDateTime(endTime, realTime) == 0) {
                                listener.onSubmit("109", startTime, endTime);
                                dismiss();
                            } else {
                                SystemUtils.showToast(context, "实际结束时间不能小于实际开始时间");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An unchecked end-time box needs just a start time and sends "108";
                        // endTime is passed as it stands, possibly empty.
                        if(!showEndTimeCheck.isChecked()){
                            if(!startTime.isEmpty()){
                                listener.onSubmit("108", startTime, endTime);
                                dismiss();
                            } else {
                                SystemUtils.showToast(context, "请选择开始时间");
                            }
                        } else {
                            // A checked box needs both times. A missing start is reported before a
                            // missing end, and "109" is sent only when both are present.
                            if(startTime.isEmpty()){
                                SystemUtils.showToast(context, "请选择开始时间");
                            } else if(endTime.isEmpty()){
                                SystemUtils.showToast(context, "请选择结束时间");
                            } else {
                                listener.onSubmit("109", startTime, endTime);
                                dismiss();
                            }
                        }
                    }
                }
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                dismiss();
            }
        });
        findViewById(R.id.ll_choose_start_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click creates and stores a new picker in the shared timePicker field, which
                // the callbacks use to hide it. Both rows write this field, so it refers to the
                // latest picker opened.
                timePicker = new TimePickerDialog(context).setDialogTitle("请选择开始时间")
                        .setTypeAndRange(768, 1)
                        .setListener(new TimePickerDialog.OnTimeSelectListener() {
                            @Override
                            public void onSelected(String time) {
                                startTimeView.setText(time);
                                startTime = time;
                                timePicker.hide();
                            }

                            @Override
                            public void onCancel() {
                                timePicker.hide();
                            }
                        }).build();
                timePicker.show();
            }
        });
        findViewById(R.id.ll_choose_end_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the start picker, writing to endTime and its label instead.
                timePicker = new TimePickerDialog(context).setDialogTitle("请选择结束时间")
                        .setTypeAndRange(768, 1)
                        .setListener(new TimePickerDialog.OnTimeSelectListener() {
                            @Override
                            public void onSelected(String time) {
                                endTimeView.setText(time);
                                endTime = time;
                                timePicker.hide();
                            }

                            @Override
                            public void onCancel() {
                                timePicker.hide();
                            }
                        }).build();
                timePicker.show();
            }
        });

    }

    /**
     * Gets the code chosen by the submit handler and the two picked time strings, which may be
     * empty.
     */
    public interface OnSubmitListener{
        void onSubmit(String type,String realStartTime,String realEndTime);
    }
}
