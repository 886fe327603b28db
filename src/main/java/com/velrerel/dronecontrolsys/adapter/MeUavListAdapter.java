/*
 * Shows a fixed header row that offers adding a UAV, followed by one row per MMeUavList entry.
 * Position 0 is always the header, and each later position p maps to uavs.get(p - 1).
 * getItemCount, getItemViewType and onBindViewHolder all depend on this one-row offset. Header
 * taps, row taps and long presses go to an optional OnUavActionListener.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MMeUavList;
import com.velrerel.dronecontrolsys.util.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * 个人中心无人机列表adapter
 */
public class MeUavListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    /**
     * Null until setUavs is called; a null list and an empty list both give only the header.
     */
    private ArrayList<MMeUavList> uavs;
    private Activity activity;
    private OnUavActionListener listener;


    public MeUavListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setUavs(ArrayList<MMeUavList> uavs) {
        this.uavs = uavs;
    }

    public void setListener(OnUavActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holders are chosen here by view type, while onBindViewHolder casts them by position. The two
     * agree because VIEW_TYPE_HEADER is returned only for position 0.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = View.inflate(activity, R.layout.item_fly_apply_header, null);
            return new HeaderViewHolder(view);
        } else {
            final View view = View.inflate(activity, R.layout.item_me_uav_list, null);
            return new UavViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
        if (pos == 0) {
            HeaderViewHolder hHolder = ((HeaderViewHolder) holder);
            hHolder.actionView.setText(activity.getString(R.string.add_uav));
            // A header tap calls onAddClick with no item; nothing happens while no listener is
            // set.
            hHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        } else {
            UavViewHolder nHolder = ((UavViewHolder) holder);
            // Offset by one for the header: with 3 UAVs the count is 4, and position 2 binds
            // uavs.get(1).
            final MMeUavList uav = uavs.get(pos - 1);
            if (uav != null) {
                nHolder.nameView.setText(uav.UavName);
                nHolder.snView.setText(uav.UavSn);
                // CreateTime is reformatted as yyyy-MM-dd HH:mm. On a ParseException the trace is
                // printed and the time text is not set.
                try {
                    String time = DateUtils.convertIsoDateTo(uav.CreateTime, "yyyy-MM-dd HH:mm");
                    nHolder.timeView.setText(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                nHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUavClick(uav);
                        }
                    }
                });
                nHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onUavLongClick(uav);
                        }
                        // Returning true consumes the long press, so releasing the
                        // finger does not also deliver onUavClick.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The header row is always counted. For example, null or empty gives 1, and 5 UAVs give 6.
        if (uavs == null || uavs.size() == 0) {
            return 1;
        }
        return 1 + uavs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The header type is returned only for position 0; every other position is an item row.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    public interface OnUavActionListener {

        void onAddClick();

        void onUavClick(MMeUavList uav);

        void onUavLongClick(MMeUavList uav);
    }

    // view holder
    class UavViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView nameView;
        private TextView snView;
        private TextView timeView;

        public UavViewHolder(View view) {
            super(view);

            rootView = view;
            nameView = view.findViewById(R.id.tvPlane);
            snView = view.findViewById(R.id.tvSn);
            timeView = view.findViewById(R.id.tvTime);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView actionView;

        public HeaderViewHolder(View view) {
            super(view);

            rootView = view;
            actionView = view.findViewById(R.id.tvAction);
        }
    }
}
