/*
 * Feeds a RecyclerView with one row per MMyDeviceInfo from the list given to setDevices, showing
 * its DeviceName, its DeviceId and an icon chosen by DeviceType. The list is held by reference and
 * read on each bind, and setDevices does not notify, so the caller must refresh the adapter after
 * setting it. Row taps go to the listener set through setListener, which may be null.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;

import java.util.ArrayList;

/**
 * 个人中心飞机列表adapter
 */
public class MeFlyDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setDevices is called; getItemCount treats null as zero rows, so no bind reads it
     * before then.
     */
    private ArrayList<MMyDeviceInfo> devices;
    private Activity activity;
    /**
     * Optional; taps are dropped while it is null.
     */
    private OnDeviceActionListener listener;

    public MeFlyDeviceListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setDevices(ArrayList<MMyDeviceInfo> devices) {
        this.devices = devices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return inflateViewHolder(parent, pos);
    }

    /**
     * Inflates item_fly_device_list against parent without attaching it, which RecyclerView
     * requires. pos is not used. The result is always a DeviceViewHolder, which the cast in
     * onBindViewHolder relies on.
     */
    public DeviceViewHolder inflateViewHolder(ViewGroup parent, int pos) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_fly_device_list, parent, false);
        return new DeviceViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
        bindItem((DeviceViewHolder) holder, pos);
    }

    public void bindItem(DeviceViewHolder holder, int pos) {

        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                holder.rootView.getLayoutParams();
        // Holders are recycled, so the margin is set on every bind: 10dp above the first row and 0
        // on every other row. Without the reset, a holder reused from position 0 would keep its
        // gap further down the list.
        if (pos == 0) {
            params.topMargin = SystemUtils.dp2px(activity, 10);
        } else {
            params.topMargin = SystemUtils.dp2px(activity, 0);
        }
        holder.rootView.setLayoutParams(params);
        final MMyDeviceInfo device = devices.get(pos);
        if (device == null) {
            return;
        }
        holder.nicknameView.setText(device.DeviceName);
        holder.snView.setText(device.DeviceId);
        // DeviceType "2" shows the fixed me_follow_agent icon. Any other value, "1" included,
        // loads UavTypeInfo.UavImageUrl through Glide with fitCenter. It falls back to
        // avatar_bitmap when UavTypeInfo is null.
        if (TextUtils.equals("2", device.DeviceType)) {
            holder.typeIconView.setImageResource(R.mipmap.me_follow_agent);
        } else if (TextUtils.equals("1", device.DeviceType)) {
            if (device.UavTypeInfo != null) {
                Glide.with(activity).load(device.UavTypeInfo.UavImageUrl).fitCenter().into(holder
                        .typeIconView);
            } else {
                holder.typeIconView.setImageResource(R.drawable.avatar_bitmap);
            }
        } else {
            if (device.UavTypeInfo != null) {
                Glide.with(activity).load(device.UavTypeInfo.UavImageUrl).fitCenter().into(holder
                        .typeIconView);
            } else {
                holder.typeIconView.setImageResource(R.drawable.avatar_bitmap);
            }
        }
        // A new listener is set on each bind and captures this position's device, so a recycled
        // row reports the item it shows now.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceClick(device);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public void setListener(OnDeviceActionListener listener) {
        this.listener = listener;
    }

    public interface OnDeviceActionListener {
        void onDeviceClick(MMyDeviceInfo device);

        void onDeviceNameSelected(String name);

        void onDeviceInfoSelected(String id, String name);
    }

    // view holder
    class DeviceViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView nicknameView;
        private TextView snView;
        private ImageView typeIconView;

        public DeviceViewHolder(View view) {
            super(view);

            rootView = view;
            nicknameView = view.findViewById(R.id.tvNickname);
            snView = view.findViewById(R.id.tvSn);
            typeIconView = view.findViewById(R.id.ivdvtype);
        }
    }
}
