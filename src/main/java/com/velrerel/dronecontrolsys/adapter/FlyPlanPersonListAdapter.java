/*
 * Lists personal flight plans with the same empty-placeholder scheme: a null list shows no rows,
 * an empty list shows one EmptyHolder row with emptyText, and otherwise there is one
 * PersonPlanViewHolder per plan. Each row shows the planned start and end as full date and time,
 * the LocaleName, and the Location converted to degrees-minutes-seconds through
 * DroneDataUtils.toDms. Taps on the row or its delete icon pass the plan to the
 * OnPlanClickListener, which may be null, in which case taps are ignored.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * 个人计划列表Adapter
 */

public class FlyPlanPersonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnPlanClickListener listener;
    private ArrayList<MFlyPlanInfo> planList;
    private String emptyText = "";
    private Activity activity;
    /**
     * One formatter instance serves every row this adapter binds.
     */
    DroneDataUtils formatter = new DroneDataUtils();

    public FlyPlanPersonListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setPlans(ArrayList<MFlyPlanInfo> planList) {
        this.planList = planList;
        notifyDataSetChanged();
    }

    public ArrayList<MFlyPlanInfo> getPlans(){
        return planList;
    }

    public void setOnPlanClickListener(OnPlanClickListener listener) {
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
            holder = new PersonPlanViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_fly_plan_person, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).textView.setText(emptyText);
        } else {
            PersonPlanViewHolder viewHolder = (PersonPlanViewHolder) holder;
            final MFlyPlanInfo plan = planList.get(position);

            try {
                // Uses the full yyyy-MM-dd HH:mm pattern for both ends. A ParseException is only
                // printed and leaves timeView as it was.
                viewHolder.timeView.setText(DateUtils.convertIsoDateTo(plan.StartTime, "yyyy-MM-dd HH:mm") + " ~  " + DateUtils.convertIsoDateTo(plan.EndTime, "yyyy-MM-dd HH:mm"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            viewHolder.contentView.setText(plan.LocaleName);

            // Location must hold two comma-separated numbers. Parts 0 and 1 each go through toDms
            // and are joined with " , ". A value with no comma throws
            // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException;
            // neither is caught here. A null or empty Location clears the text instead.
            if(plan.Location!=null&&!plan.Location.equals("")){
                viewHolder.locationView.setText(formatter.toDms(new Double(plan.Location.split(",")[0]))+" , "+formatter.toDms(new Double(plan.Location.split(",")[1])));
            }else {
                viewHolder.locationView.setText("");
            }

            // The delete icon and the whole row report the same plan to different callbacks;
            // deletion itself is left to the listener.
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDeleteClick(plan);
                    }
                }
            });

            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(plan);
                    }
                }
            });
        }

    }

    // -1 marks the placeholder row shown for an empty list
    @Override
    public int getItemViewType(int position) {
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
        if (planList == null) {
            return 0;
        } else {
            // For example, null gives 0 rows, an empty list gives 1 placeholder row, and five
            // plans give 5 rows.
            return planList.size() == 0 ? 1 : planList.size();
        }
    }

    private class PersonPlanViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private TextView timeView;
        private TextView contentView;
        private TextView locationView;
        private ImageView deleteIcon;
        private TextView spareTextOne;
        private TextView spareTextTwo;
        private TextView spareTextThree;
        private View placeholderView;

        /**
         * Looks up the views of item_fly_plan_person once per inflated row.
         */
        PersonPlanViewHolder(View view) {
            super(view);
            this.root = view;
            timeView = (TextView) view.findViewById(R.id.tv_time);
            contentView = (TextView) view.findViewById(R.id.tv_plan_content);
            locationView = (TextView) view.findViewById(R.id.tv_plan_location);
            deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
            placeholderView = view.findViewById(R.id.placeholder);
        }
    }

    /**
     * Each callback receives the plan bound to the row that was tapped.
     */
    public interface OnPlanClickListener{
        void onItemClick(MFlyPlanInfo plan);
        void onDeleteClick(MFlyPlanInfo plan);
    }
}
