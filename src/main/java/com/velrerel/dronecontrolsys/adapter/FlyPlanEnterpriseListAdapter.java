/*
 * Lists enterprise flight plans in a RecyclerView, with one placeholder row when the list is
 * empty. setPlans and setEmptyText store their value and refresh the whole list. getItemViewType
 * returns -1 for the empty case, so onCreateViewHolder builds an EmptyHolder showing emptyText;
 * otherwise it builds a PlanViewHolder. Binding a plan fills its name, a time range chosen by
 * PlanStatus, and a status label and color. It also wires four click targets to the
 * OnPlanClickListener and shows or hides the middle and submit buttons by status. A null list
 * shows no rows at all, while an empty list shows the placeholder.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.NumberUtils;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * 企事业单位计划列表Adapter
 */

public class FlyPlanEnterpriseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May stay null. Each click handler checks it, so clicks do nothing until
     * setOnPlanClickListener is called.
     */
    private OnPlanClickListener listener;
    private ArrayList<MFlyPlanInfo> planList;
    private String emptyText = "";
    private Activity activity;
    private ArrayList<String> statusNames;

    public FlyPlanEnterpriseListAdapter(Activity activity) {
        this.activity = activity;
        // The constructor adds eight labels in fixed order; onBindViewHolder sets its status text
        // from literals in its own switch.
        statusNames = new ArrayList<>();
        statusNames.add("已保存");
        statusNames.add("已提交");
        statusNames.add("审批中");
        statusNames.add("已通过");
        statusNames.add("未通过");
        statusNames.add("执行中");
        statusNames.add("已完成");
        statusNames.add("计划过期");
    }

    /**
     * Keeps the caller's list object and rebinds every row. Passing null gives zero rows; passing
     * an empty list gives the single placeholder row.
     */
    public void setPlans(ArrayList<MFlyPlanInfo> planList) {
        this.planList = planList;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list object the adapter reads, so changes a caller makes to it show only
     * after the adapter is notified.
     */
    public ArrayList<MFlyPlanInfo> getPlans(){
        return planList;
    }

    public void setOnPlanClickListener(OnPlanClickListener listener) {
        this.listener = listener;
    }

    public void setEmptyText(String text) {
        // Refreshes the list so a placeholder row already on screen picks up the new text.
        emptyText = text;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // -1 comes from getItemViewType only when planList is non-null and empty, so this branch
        // builds the single placeholder row.
        if (viewType == -1) {
            holder = new EmptyHolder(LayoutInflater.from(activity).inflate(R.layout.item_no_msg, parent, false));
        } else {
            holder = new PlanViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_fly_plan_enterprise, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).textView.setText(emptyText);
        } else {
            PlanViewHolder viewHolder = (PlanViewHolder) holder;
            // Safe to index directly: in the non-empty case getItemCount equals planList.size(),
            // so position is always a valid index.
            final MFlyPlanInfo plan = planList.get(position);
            viewHolder.contentView.setText(plan.PlanName);
            // Status 5 shows the real start time followed by the literal 至今 suffix. Status 6 shows
            // the real start and end, and any other status shows the planned start and end. All
            // times are formatted HH:mm, so the date is dropped; for example, a real start of
            // 08:30 and a real end of 09:15 gives "08:30 ~  09:15". A ParseException is only
            // printed and leaves timeView as it was.
            try {
                if (plan.PlanStatus == 5) {
                    viewHolder.timeView.setText(DateUtils.convertIsoDateTo(plan.RealStartTime, "HH:mm") + " ~  至今");
                } else if (plan.PlanStatus == 6) {
                    viewHolder.timeView.setText(DateUtils.convertIsoDateTo(plan.RealStartTime, "HH:mm") + " ~  " + DateUtils.convertIsoDateTo(plan.RealEndTime, "HH:mm"));
                } else {
                    viewHolder.timeView.setText(DateUtils.convertIsoDateTo(plan.StartTime, "HH:mm") + " ~  " + DateUtils.convertIsoDateTo(plan.EndTime, "HH:mm"));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Sets the label text and color per status. A status outside 0 to 7 falls to default
            // and leaves both unchanged.
            switch (plan.PlanStatus) {
                case 0:
                    viewHolder.stateView.setText("已保存");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.theme_text_color_60));
                    break;
                case 1:
                    viewHolder.stateView.setText("已提交");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.green_valid_line));
                    break;
                case 2:
                    viewHolder.stateView.setText("未受理");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.theme_alarm_color));
                    break;
                case 3:
                    viewHolder.stateView.setText("已受理");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.green_valid_line));
                    break;
                case 4:
                    viewHolder.stateView.setText("已驳回");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.theme_alarm_color));
                    break;
                case 5:
                    viewHolder.stateView.setText("执行中");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.green_valid_line));
                    break;
                case 6:
                    viewHolder.stateView.setText("已完成");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.theme_text_color_60));
                    break;
                case 7:
                    viewHolder.stateView.setText("已过期");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.theme_text_color_60));
                    break;
                default:
                    break;
            }

            // Listeners are set again on every bind so each one captures the plan now at this
            // position. plan is final so the anonymous classes can read it.
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(plan);
                    }
                }
            });
            viewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCopyClick(plan);
                    }
                }
            });

            // The adapter only reports the plan. What the middle button means (delete, withdraw,
            // execute or finish, per its label) is left to the listener, which can read
            // plan.PlanStatus.
            viewHolder.middleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMiddleClick(plan);
                    }
                }
            });

            viewHolder.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSubmitClick(plan);
                    }
                }
            });

            // Status 0 shows both buttons and labels the middle one for deletion. Statuses 3 and 5
            // show only the middle button, labelled to execute and to finish; status 1 shows it to withdraw. Every other listed
            // status hides both buttons.
            switch (plan.PlanStatus) {
                case 0:
                    viewHolder.middleButton.setVisibility(View.VISIBLE);
                    viewHolder.submitButton.setVisibility(View.VISIBLE);
                    viewHolder.middleButton.setText("删除");
                    break;
                case 1:
                    viewHolder.middleButton.setVisibility(View.VISIBLE);
                    viewHolder.submitButton.setVisibility(View.GONE);
                    viewHolder.middleButton.setText("撤回");
                    // Only statuses 1 and 5 change the middle button's text color and background.
                    // The other cases set just visibility and, where shown, text.
                    viewHolder.middleButton.setTextColor(Color.WHITE);
                    viewHolder.middleButton.setBackgroundResource(R.drawable.bg_theme_button);
                    break;
                case 2:
                    viewHolder.middleButton.setVisibility(View.GONE);
                    viewHolder.submitButton.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolder.middleButton.setVisibility(View.VISIBLE);
                    viewHolder.submitButton.setVisibility(View.GONE);
                    viewHolder.middleButton.setText("执行");
                    break;
                case 4:
                    viewHolder.middleButton.setVisibility(View.GONE);
                    viewHolder.submitButton.setVisibility(View.GONE);
                    break;
                case 5:
                    viewHolder.middleButton.setVisibility(View.VISIBLE);
                    viewHolder.submitButton.setVisibility(View.GONE);
                    viewHolder.middleButton.setText("完成");
                    viewHolder.middleButton.setBackgroundResource(R.drawable.shape_blue_shape_def);
                    viewHolder.middleButton.setTextColor(activity.getResources().getColor(R.color.white));
                    break;
                case 6:
                    viewHolder.middleButton.setVisibility(View.GONE);
                    viewHolder.submitButton.setVisibility(View.GONE);
                    break;
                case 7:
                    viewHolder.middleButton.setVisibility(View.GONE);
                    viewHolder.submitButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    }

    // -1 marks the placeholder row shown for an empty list
    @Override
    public int getItemViewType(int position) {
        // A null list falls through to the default type, 0. getItemCount is 0 in that case, so no
        // rows are requested anyway.
        if (planList == null) {
            return super.getItemViewType(position);
        } else if (planList.size() == 0) {
            return -1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // For example, null gives 0, an empty list gives 1 (the placeholder), and three plans give
        // 3.
        if (planList == null) {
            return 0;
        } else {
            return planList.size() == 0 ? 1 : planList.size();
        }
    }

    // Converts decimal degrees to degrees, minutes and seconds
    private String formatCoordinate(String str) {
        // Splits off the whole degrees with floor, then multiplies the fraction by 60 for minutes
        // and the leftover fraction by 60 again for seconds, flooring each. For "22.25", minute is
        // 0.25×60 = 15.0, so finalMinute is 15 and finalValue is floor(0×60) = 0. The degree part
        // comes from NumberUtils.roundToScale(22.0, 0). Any exception, such as unparsable input,
        // is printed and the initial empty result is returned.
        String result = "";
        try {
            float coordinate = Float.valueOf(str);
            float minute = (coordinate - (int) Math.floor(coordinate)) * 60;
            int finalMinute = (int) Math.floor(minute);
            int finalValue = (int) Math.floor((minute - finalMinute) * 60);
            result = NumberUtils.roundToScale(Math.floor(coordinate), 0) + "°" + finalMinute + "′" + finalValue + "″";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private class PlanViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private TextView timeView;
        private TextView contentView;
        private TextView copyButton;
        private TextView middleButton;
        private TextView submitButton;
        private TextView stateView;

        /**
         * Looks up the row's views once per inflated item_fly_plan_enterprise layout, so binding
         * does not search the view tree again.
         */
        PlanViewHolder(View view) {
            super(view);
            this.root = view;
            timeView = (TextView) view.findViewById(R.id.tv_time);
            contentView = (TextView) view.findViewById(R.id.tv_plan_content);
            copyButton = (TextView) view.findViewById(R.id.btn_copy);
            middleButton = (TextView) view.findViewById(R.id.btn_middle);
            submitButton = (TextView) view.findViewById(R.id.btn_submit);
            stateView = (TextView) view.findViewById(R.id.state_view);
        }
    }

    /**
     * Each callback receives the plan bound to the row that was tapped.
     */
    public interface OnPlanClickListener{
        void onItemClick(MFlyPlanInfo plan);
        void onCopyClick(MFlyPlanInfo plan);
        void onSubmitClick(MFlyPlanInfo plan);
        void onMiddleClick(MFlyPlanInfo plan);
    }
}
