/*
 * Shows a centered dialog holding a vertical list of flyable airspaces and passes two events to an
 * AirspaceDialogListener: a close-button click and a click on an airspace's center. The public
 * constructor stores the context and listener, then builds the view. Callers then push data with
 * setAirspaces, which hands the list to an AirSpaceAdapter. The dialog registers itself as the
 * adapter's click listener, so item clicks arrive in onAirspaceClick and are forwarded as locate
 * requests.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.AirSpaceAdapter;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MFlyAirspace;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;

import java.util.ArrayList;

/**
 * 可飞空域列表Dialog
 */

public class AirspaceListDialog extends Dialog implements AirSpaceAdapter.OnAirspaceClickListener{

    private AirSpaceAdapter adapter;
    private RecyclerView recyclerView;

    private TextView closeButton;
    private TextView titleView;

    private Context context;
    private AirspaceDialogListener listener;

    ArrayList<MMyDeviceInfo> deviceList; //设备列表

    /**
     * Only reached through the public constructor, which supplies the fixed dialog theme.
     */
    private AirspaceListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public AirspaceListDialog(@NonNull Context context, AirspaceDialogListener listener) {
        this(context, R.style.AlarmReportDialogTheme);
        // context must be assigned before initView, because initView inflates the layout and sizes
        // the window from this field rather than from the parameter.
        this.context = context;
        this.listener = listener;
        initView();
    }

    private void initView(){

        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_confirm2, null);

        recyclerView = contentView.findViewById(R.id.deviceList);
        closeButton = (TextView)contentView.findViewById(R.id.btn_close);
        titleView = (TextView) contentView.findViewById(R.id.dialogTitle);
        titleView.setText("可飞空域列表");

        // The button does not dismiss the dialog; closing is left to whoever handles onClose.
        closeButton.setOnClickListener(view -> {
            if(listener != null){
                listener.onClose();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AirSpaceAdapter(context);
        adapter.setOnAirspaceClickListener(this);
        recyclerView.setAdapter(adapter);

        setContentView(contentView);

        Window window = getWindow();
        assert window != null;
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Size is a fraction of the screen: a 1080 x 1920 screen gives an 810 x 1152 dialog, which
        // setAttributes below applies.
        params.width = SystemUtils.getScreenWidth(context) * 3 / 4;
        params.height = SystemUtils.getScreenHeight(context) * 3 / 5;
        window.setAttributes(params);
    }

    /**
     * Replaces the adapter's data and redraws the whole list; it works only after construction,
     * since the adapter is created in initView.
     */
    public void setAirspaces(ArrayList<MFlyAirspace> airspaces) {
        adapter.setAirspaces(airspaces);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAirspaceClick(LatLng center) {
        // Clicks without a center, or with no listener set, are dropped silently.
        if (center != null && listener != null) {
            listener.onLocate(center);
        }
    }

    public interface AirspaceDialogListener{
        void onClose();
        void onLocate(LatLng latLng);
    }
}
