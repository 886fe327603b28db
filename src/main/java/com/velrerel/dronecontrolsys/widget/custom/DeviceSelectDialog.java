/*
 * Lets the user tick devices in a vertical list and reports the ticked ones as comma-terminated
 * name and id strings. The adapter pushes its current device list through onSelectionChanged. The
 * confirm button then reads each device's checked flag from that list to build the strings.
 * setDevices resets the checks and the strings before new data is shown. Confirming does not
 * dismiss the dialog; the DeviceSelectListener decides what happens next.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.DevicePlanAdapter;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;

import java.util.ArrayList;

public class DeviceSelectDialog extends Dialog implements DevicePlanAdapter.OnDeviceActionListener {

    private Context context;
    private RecyclerView deviceList;
    private TextView confirmButton;
    private DevicePlanAdapter adapter;
    /**
     * The last list the adapter reported; it is null until the adapter first reports a selection
     * change.
     */
    ArrayList<MMyDeviceInfo> selectedDevices;
    private String selectedNames = "";
    private String selectedIds = "";

    private DeviceSelectListener listener;

    /**
     * Only applies the theme; the public constructor stores the listener and builds the views.
     */
    private DeviceSelectDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public DeviceSelectDialog(@NonNull Context context, DeviceSelectListener listener) {
        this(context, R.style.AlarmReportDialogTheme);
        this.context = context;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_confirm2, null);
        deviceList = view.findViewById(R.id.deviceList);
        confirmButton = view.findViewById(R.id.btn_close);
        confirmButton.setText("确定");
        // setTextSize(float) takes scaled pixels, so the label is 16 sp.
        confirmButton.setTextSize(16);
        confirmButton.setTextColor(ContextCompat.getColor(context, R.color.green01AECE));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds both strings from scratch on each press. For example, checked devices A
                // (id 1) and B (id 2) give "A,B," and "1,2,", each with a trailing comma. If no
                // selection was ever reported, both strings are empty.
                if (selectedDevices != null) {
                    selectedNames = "";
                    selectedIds = "";
                    for (int i = 0; i < selectedDevices.size(); i++) {
                        if (selectedDevices.get(i).isChecked) {
                            selectedNames += selectedDevices.get(i).DeviceName + ",";
                            selectedIds += selectedDevices.get(i).DeviceId + ",";
                        }
                    }
                    listener.onConfirm(selectedNames, selectedIds);
                } else {
                    listener.onConfirm("", "");
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceList.setLayoutManager(layoutManager);
        adapter = new DevicePlanAdapter(context);
        adapter.setOnDeviceActionListener(this);
        deviceList.setAdapter(adapter);
        setContentView(view);
        Window window = getWindow();
        assert window != null;
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // On a 1080×1920 screen the centered dialog is 810×1152 px.
        layoutParams.width = SystemUtils.getScreenWidth(context) * 3 / 4;
        layoutParams.height = SystemUtils.getScreenHeight(context) * 3 / 5;
        window.setAttributes(layoutParams);
    }

    /**
     * Clears every device's checked flag so the list opens with nothing ticked.
     */
    public void setDevices(ArrayList<MMyDeviceInfo> devices) {
        selectedNames = "";
        selectedIds = "";
        for (MMyDeviceInfo info : devices) {
            info.setChecked(false);
        }
        adapter.setDevices(devices);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectionChanged(ArrayList<MMyDeviceInfo> devices) {
        selectedDevices = devices;
    }

    @Override
    public void onDeviceDataChanged(String name, String id) {
        // Removes every occurrence of "name," and "id," from the stored strings.
        selectedNames = selectedNames.replace(name + ",", "");
        selectedIds = selectedIds.replace(id + ",", "");
    }

    /**
     * Receives the comma-terminated names and ids, or two empty strings.
     */
    public interface DeviceSelectListener {
        void onConfirm(String names, String ids);
    }
}
