/*
 * Lists aviation plans (MAviationPlanInfo) with one placeholder row when the list is empty. Each
 * plan row reuses the item_fly_plan_enterprise layout. As in FlyPlanEnterpriseListAdapter,
 * getItemViewType returns -1 for an empty list so onCreateViewHolder builds an EmptyHolder; each
 * plan row shows name, time range, status label and color, and has four click targets reporting to
 * the OnAviationPlanClickListener. The status numbers here follow their own scheme: 3 is in
 * progress, 5 is finished, 7 is saved and 8 is expired. Both the time range and the button layout
 * are chosen by these numbers.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MAviationPlanInfo;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.NumberUtils;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;

import java.text.ParseException;
import java.util.ArrayList;

public class FlyPlanUaviListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May stay null. Each click handler checks it, so taps do nothing until setOnPlanClickListener
     * is called.
     */
    private OnAviationPlanClickListener listener;
    private ArrayList<MAviationPlanInfo> planList;
    private String emptyText = "";
    private Activity activity;

    public FlyPlanUaviListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list object and rebinds every row. null gives zero rows, and an empty
     * list gives the placeholder row.
     */
    public void setPlans(ArrayList<MAviationPlanInfo> planList) {
        this.planList = planList;

        notifyDataSetChanged();
    }

    public ArrayList<MAviationPlanInfo> getPlans() {
        return planList;
    }

    public void setOnPlanClickListener(OnAviationPlanClickListener listener) {
        this.listener = listener;
    }

    public void setEmptyText(String text) {
        emptyText = text;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == -1) {
            holder = new EmptyHolder(LayoutInflater.from(activity).inflate(R.layout.item_no_msg, parent, false));
        } else {
            // The aviation row reuses the enterprise plan layout, so AviationPlanViewHolder looks
            // up the same view ids.
            holder = new AviationPlanViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_fly_plan_enterprise, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).textView.setText(emptyText);
        } else {
            AviationPlanViewHolder viewHolder = (AviationPlanViewHolder) holder;
            // Safe to index directly: in the non-empty case getItemCount equals planList.size().
            final MAviationPlanInfo plan = planList.get(position);
            viewHolder.contentView.setText(plan.PlanName);
            // Status 3 shows TakeOffTime followed by the literal 至今 suffix. Status 5 shows
            // TakeOffTime to RealEndTime, and any other status shows the planned StartTime to
            // EndTime. All use HH:mm, so a take-off at 10:05 that ended at 11:40 reads "10:05 ~
            // 11:40". A ParseException is only printed and leaves timeView as it was.
            try {
                if (plan.PlanStatus == 3) {
                    viewHolder.timeView.setText(DateUtils.convertIsoDateTo(plan.TakeOffTime, "HH:mm") + " ~  至今");
                } else if (plan.PlanStatus == 5) {
                    viewHolder.timeView.setText(DateUtils.convertIsoDateTo(plan.TakeOffTime, "HH:mm") + " ~  " + DateUtils.convertIsoDateTo(plan.RealEndTime, "HH:mm"));
                } else {
                    viewHolder.timeView.setText(DateUtils.convertIsoDateTo(plan.StartTime, "HH:mm") + " ~  " + DateUtils.convertIsoDateTo(plan.EndTime, "HH:mm"));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Maps statuses 0 to 8 to a label and color. Any other value hits default and leaves
            // the previous text and color in place.
            switch (plan.PlanStatus) {
                case 0:
                    viewHolder.stateView.setText("未受理");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.theme_text_color_60));
                    break;
                case 1:
                    viewHolder.stateView.setText("已受理");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.green_valid_line));
                    break;
                case 2:
                    viewHolder.stateView.setText("已放飞");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.green_valid_line));
                    break;
                case 3:
                    viewHolder.stateView.setText("执行中");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.green_valid_line));
                    break;
                case 4:
                    viewHolder.stateView.setText("已撤销");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.theme_alarm_color));
                    break;
                case 5:
                    viewHolder.stateView.setText("已完成");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.theme_text_color_60));
                    break;
                case 6:
                    viewHolder.stateView.setText("已驳回");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.theme_alarm_color));
                    break;
                case 7:
                    viewHolder.stateView.setText("已保存");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.theme_text_color_60));
                    break;
                case 8:
                    viewHolder.stateView.setText("已过期");
                    viewHolder.stateView.setTextColor(activity.getResources().getColor(R.color.theme_text_color_60));
                    break;
                default:
                    break;
            }

            // Listeners are set again on each bind so they capture the plan now at this position,
            // which matters because holders are recycled.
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

            // The adapter only reports the plan. The listener decides what the middle button does,
            // which per its label is execute for status 1, finish for 3 and delete for 7.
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

            // Status 7 shows both buttons, with the middle one labelled 删除. Status 1 shows only
            // the middle button as 执行, and 3 shows it as 完成 with a blue background and white text.
            // Statuses 0, 5, 6 and 8 hide both. Statuses 2 and 4 have no case, so neither button's
            // visibility is set for them.
            switch (plan.PlanStatus) {
                case 0:
                    viewHolder.middleButton.setVisibility(View.GONE);
                    viewHolder.submitButton.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.middleButton.setVisibility(View.VISIBLE);
                    viewHolder.submitButton.setVisibility(View.GONE);
                    viewHolder.middleButton.setText("执行");
                    break;
                case 3:
                    viewHolder.middleButton.setVisibility(View.VISIBLE);
                    viewHolder.submitButton.setVisibility(View.GONE);
                    viewHolder.middleButton.setText("完成");
                    viewHolder.middleButton.setBackgroundResource(R.drawable.shape_blue_shape_def);
                    viewHolder.middleButton.setTextColor(activity.getResources().getColor(R.color.white));
                    break;
                case 5:
                    viewHolder.middleButton.setVisibility(View.GONE);
                    viewHolder.submitButton.setVisibility(View.GONE);
                    break;
                case 6:
                    viewHolder.middleButton.setVisibility(View.GONE);
                    viewHolder.submitButton.setVisibility(View.GONE);
                    break;
                case 7:
                    viewHolder.middleButton.setVisibility(View.VISIBLE);
                    viewHolder.submitButton.setVisibility(View.VISIBLE);
                    viewHolder.middleButton.setText("删除");
                    break;
                case 8:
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
        // A null list falls through to the default type, 0. Its count is 0, so no rows are
        // requested.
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
        // For example, null gives 0, an empty list gives 1 (the placeholder), and four plans give
        // 4.
        if (planList == null) {
            return 0;
        } else {
            return planList.size() == 0 ? 1 : planList.size();
        }
    }

    // Converts decimal degrees to degrees, minutes and seconds
    private String formatCoordinate(String str) {
        // Floors the degrees, then turns the fractional part into minutes (×60) and the remaining
        // fraction into seconds (×60 again), flooring each. For "45.75", minute is 0.75×60 = 45.0,
        // giving 45 minutes and 0 seconds. The degree part is NumberUtils.roundToScale(45.0, 0).
        // Any exception is printed and the initial empty result is returned.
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

    private class AviationPlanViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private TextView timeView;
        private TextView contentView;
        private TextView copyButton;
        private TextView middleButton;
        private TextView submitButton;
        private TextView stateView;

        /**
         * Looks up the row's views once per inflated layout, using the same ids as the enterprise
         * plan row.
         */
        AviationPlanViewHolder(View view) {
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
     * Each callback receives the plan bound to the tapped row.
     */
    public interface OnAviationPlanClickListener {
        void onItemClick(MAviationPlanInfo plan);

        void onCopyClick(MAviationPlanInfo plan);

        void onSubmitClick(MAviationPlanInfo plan);

        void onMiddleClick(MAviationPlanInfo plan);
    }
}
