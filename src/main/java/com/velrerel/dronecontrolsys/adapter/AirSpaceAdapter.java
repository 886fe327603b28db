/*
 * Lists airspaces by name, height limit and distance. Tapping a row sends the airspace's center
 * point to OnAirspaceClickListener as a LatLng. A null list gives no rows at all. An empty list
 * gives one placeholder row with a message, and a non-empty list gives one row per airspace.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MFlyAirspace;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;

import java.util.ArrayList;

public class AirSpaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Stays null until setAirspaces is called. Null and empty are treated differently: null shows
     * nothing, and empty shows the placeholder.
     */
    private ArrayList<MFlyAirspace> airspaces;
    private OnAirspaceClickListener listener;

    public AirSpaceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference; the caller must notify the adapter afterwards.
     */
    public void setAirspaces(ArrayList<MFlyAirspace> airspaces) {
        this.airspaces = airspaces;
    }

    /**
     * Returns -1 only for a non-null empty list, which matches the single row that getItemCount
     * reports in that case.
     */
    @Override
    public int getItemViewType(int position) {
        if (airspaces == null) {
            return super.getItemViewType(position);
        } else {
            if (airspaces.size() > 0) {
                return super.getItemViewType(position);
            } else {
                return -1;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -1:
                return new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.item_no_msg, parent, false));
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_fly_airspace_list, parent, false);
        return new AirspaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            EmptyHolder emptyHolder = (EmptyHolder) holder;
            emptyHolder.messageText.setText("未查询到可飞空域哦");
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyHolder.iconView.getLayoutParams();
            // The placeholder icon is a square a quarter of the screen width; a 1080-pixel-wide
            // screen gives 270 by 270.
            layoutParams.height = SystemUtils.getScreenWidth(context) / 4;
            layoutParams.width = SystemUtils.getScreenWidth(context) / 4;
            emptyHolder.iconView.setLayoutParams(layoutParams);
        } else {
            AirspaceViewHolder viewHolder = (AirspaceViewHolder) holder;
            if (airspaces == null) {
                return;
            }
            final MFlyAirspace airspace = airspaces.get(position);
            // Hides the bottom spacer on the last row only, so no trailing gap follows the final
            // item.
            if (position == airspaces.size() - 1) {
                viewHolder.bottomView.setVisibility(View.GONE);
            } else {
                viewHolder.bottomView.setVisibility(View.VISIBLE);
            }

            if (airspace != null) {
                // Null or empty fields give blank text instead of a label with no value. For
                // example, a ClosestDistance of "3.2" shows as the distance label followed by
                // "3.2km".
                viewHolder.nameText.setText(TextUtils.isEmpty(airspace.name) ? "" : airspace.name);

                viewHolder.heightText.setText(TextUtils.isEmpty(airspace.Reg_HLimit) ? "" : "高度:" + airspace.Reg_HLimit);

                viewHolder.distanceText.setText(TextUtils.isEmpty(airspace.ClosestDistance) ? "" : "距离:" + airspace.ClosestDistance + "km");

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the point from the airspace's cLattitude and cLontitude fields
                        // when the row is clicked.
                        if (listener != null)
                            listener.onAirspaceClick(new LatLng(airspace.cLattitude, airspace.cLontitude));
                    }
                });
            }
        }


    }

    @Override
    public int getItemCount() {
        if (airspaces == null) {
            return 0;
        } else {
            return airspaces.size() > 0 ? airspaces.size() : 1;
        }
    }

    public void setOnAirspaceClickListener(OnAirspaceClickListener listener) {
        this.listener = listener;
    }

    class AirspaceViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText, heightText, distanceText;
        private View bottomView;
        /**
         * Holds the same view that the base ViewHolder stores.
         */
        private View itemView;

        public AirspaceViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = itemView.findViewById(R.id.fly_spacename);
            heightText = itemView.findViewById(R.id.fly_fly_height);
            distanceText = itemView.findViewById(R.id.fly_fly_distance);
            bottomView = itemView.findViewById(R.id.placeholder);

        }
    }

    public interface OnAirspaceClickListener {
        void onAirspaceClick(LatLng point);
    }

}
