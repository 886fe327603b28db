/*
 * Lists the users who follow the current user's devices, each with avatar, name, an auth switch
 * and a delete action, and shows one empty-message row when the list is empty. For an empty list,
 * getItemViewType returns -1, onCreateViewHolder turns that into an EmptyHolder, and getItemCount
 * reports that single row; a null list shows nothing. Taps go to an optional ConcernListener,
 * which gets the follower's device ID and, for the switch, the requested auth value and row
 * position. Tapping the switch leaves the stored flag unchanged; only toggleAuth flips it.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.widget.custom.CircleBorderTransformation;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;

import java.util.ArrayList;

public class ConcernUsersListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<MMyDeviceInfo> devices;
    private ConcernListener listener;

    public ConcernUsersListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setDevices(ArrayList<MMyDeviceInfo> devices) {
        this.devices = devices;
    }

    /**
     * Only flips the stored flag; the switch shows the new value the next time the row is bound.
     */
    public void toggleAuth(int position) {
        devices.get(position).HaveAuth = !devices.get(position).HaveAuth;
    }

    @Override
    public int getItemViewType(int position) {
        if (devices == null) {
            return super.getItemViewType(position);
        }
        // -1 marks the empty-message row; any other value, here the default type, builds a
        // ConcernViewHolder.
        if (devices.size() <= 0) {
            return -1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == -1){
            return new EmptyHolder(LayoutInflater.from(activity).inflate(R.layout.item_no_msg,parent,false));
        } else {
            return new ConcernViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_concern_userslist, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof EmptyHolder){
            ((EmptyHolder)holder).messageView.setText("还没有关注你的人哦");
        } else {
            ConcernViewHolder h = (ConcernViewHolder)holder;

            // Only the first row shows the placeholder block, and both visibilities are set
            // because holders are reused.
            if(position == 0){
                h.placeholderLayout.setVisibility(View.VISIBLE);
            } else {
                h.placeholderLayout.setVisibility(View.GONE);
            }

            MMyDeviceInfo device = devices.get(position);
            //device不为空
            if (device != null) {
                h.nameView.setText(device.FollowName);
                // The switch is reset from the stored flag on every bind.
                h.authSwitch.setChecked(device.HaveAuth);
                Glide.with(activity)
                        .load(device.FollowAvatarURL)
                        .placeholder(R.drawable.ic_user)
                        .transform(new CircleBorderTransformation(activity))
                        .into(h.avatarView);
                h.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Passes this row's follower device ID; removing the row from the list
                            // is left to the listener.
                            listener.onDeleteFollower(device.FollowDeviceId);
                        }
                    }
                });

                h.authSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Sends the inverse of the stored flag as the requested value
                            // (HaveAuth false sends true), along with the position that toggleAuth
                            // takes.
                            listener.onAuthChanged(device.FollowDeviceId, !device.HaveAuth, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if(devices == null){
            return 0;
        }
        // An empty list still counts one row, for the empty message.
        return devices.size() > 0 ? devices.size() : 1;
    }

    public void setConcernListener(ConcernListener listener) {
        this.listener = listener;
    }

    class ConcernViewHolder extends RecyclerView.ViewHolder {
        private TextView deleteView, nameView;
        private Switch authSwitch;
        private ImageView avatarView;
        private LinearLayout placeholderLayout;

        public ConcernViewHolder(View itemView) {
            super(itemView);
            deleteView = itemView.findViewById(R.id.tvDelete);
            nameView = itemView.findViewById(R.id.tv_Username);
            authSwitch = itemView.findViewById(R.id.switch_view);
            avatarView = itemView.findViewById(R.id.iv_head);
            placeholderLayout = itemView.findViewById(R.id.ll_placeholder);
        }
    }

    public interface ConcernListener {
        void onAuthChanged(String followDeviceId, boolean auth, int position);
        void onDeleteFollower(String deviceId);
    }
}
