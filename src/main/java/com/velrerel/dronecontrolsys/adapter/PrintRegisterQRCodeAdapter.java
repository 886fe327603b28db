/*
 * Lists devices for the QR code printing screen in a RecyclerView. Each row shows the device name,
 * id and model image. It also shows a status label and an action label, both chosen by whether the
 * device has a non-empty CaacQrCodeUrl. Tapping the action passes either print_access or
 * print_deny, with the device, to the OnDeviceActionListener given to the constructor.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.widget.custom.ShapeImageView;

import java.util.ArrayList;

/**
 * 打印无人机二维码模块 设备列表适配器
 */

public class PrintRegisterQRCodeAdapter extends RecyclerView.Adapter<PrintRegisterQRCodeAdapter.DeviceViewHolder> {
    private static final String TAG = "PrintRegisterQRCodeAdapter";

    private Context context;
    /**
     * Held by reference without copying, and may be null, which gives no rows.
     */
    private ArrayList<MMyDeviceInfo> devices;

    public OnDeviceActionListener listener;

    public PrintRegisterQRCodeAdapter(Context context, ArrayList<MMyDeviceInfo> devices, OnDeviceActionListener listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_print_qrcode, parent, false);
        return new DeviceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        // Guards against setDevices(null) having been called after the item count was taken.
        if (devices == null) return;

        final MMyDeviceInfo device = devices.get(position);
        // A non-empty CaacQrCodeUrl gives blue 可打印 with a print action, and a null or empty one
        // gives red 不可打印 with an add action. Both branches set the text and color, so a recycled
        // row carries no stale status.
        if (!TextUtils.isEmpty(device.CaacQrCodeUrl)) {
            holder.actionView.setText("打印二维码");
            holder.stateView.setTextColor(context.getResources().getColor(R.color.blue_04a1e9));
            holder.stateView.setText("可打印");
        } else {
            holder.actionView.setText("添加二维码");
            holder.stateView.setTextColor(context.getResources().getColor(R.color.red_cb2122));
            holder.stateView.setText("不可打印");
        }
        holder.itemView.setTag(position);

        holder.nameView.setText("昵称: " + device.DeviceName);
        holder.codeView.setText("编号: " + device.DeviceId);

        // Without UavTypeInfo there is no image URL, so a fixed avatar is shown. Otherwise Glide
        // shows a placeholder until the model image loads.
        if (device.UavTypeInfo != null) {
            Glide.with(context)
                    .load(device.UavTypeInfo.UavImageUrl)
                    .placeholder(R.mipmap.img_placeholder)
                    .into(holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.avatar_bitmap);
        }

        // The tag comes from the same CaacQrCodeUrl test as the labels. The listener is called
        // without a null check, so the constructor must receive one.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag;
                if (!TextUtils.isEmpty(device.CaacQrCodeUrl)) {
                    tag = "print_access";
                    listener.onDeviceAction(tag, device);
                } else {
                    tag = "print_deny";
                    listener.onDeviceAction(tag, device);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (devices != null) {
            return devices.size();
        }
        return 0;
    }

    public ArrayList<MMyDeviceInfo> getDevices() {
        return devices;
    }

    /**
     * Replaces the list reference only; the RecyclerView must be notified afterwards to redraw.
     */
    public void setDevices(ArrayList<MMyDeviceInfo> devices) {
        this.devices = devices;
    }

    public interface OnDeviceActionListener {
        void onDeviceAction(String type, MMyDeviceInfo device);
    }

    /**
     * Finds the row views once, when the row is created, so binding only sets content.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        private ShapeImageView imageView;
        private TextView nameView;
        private TextView codeView;
        private TextView hintView;
        private TextView actionView;
        private TextView stateView;

        DeviceViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_device);
            nameView = itemView.findViewById(R.id.tv_device_name);
            codeView = itemView.findViewById(R.id.tv_device_codes);
            actionView = itemView.findViewById(R.id.tv_action);
            stateView = itemView.findViewById(R.id.tv_item_state);
        }
    }

}
