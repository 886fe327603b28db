/*
 * Shows a centered upgrade prompt with a Wi-Fi name and one upgrade button whose click goes to an
 * UpgradeClickListener. The button does not close the dialog; closing is left to the listener, an
 * outside touch or the back key.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;

/**
 * 升级类型选择Dialog
 */

public class UpgradeTypeDialog extends Dialog {
    private Context context;
    private TextView uptypeButton;
    private TextView wifiNameText;

    private UpgradeClickListener listener;

    public UpgradeTypeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // context is stored before initView, because initView inflates the layout and sizes the
        // window from this field.
        this.context = context;
        initView();
    }

    public UpgradeTypeDialog(@NonNull Context context) {
        this(context, R.style.ConfirmDialogStyle);
    }

    private void initView(){
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_upgrade_type, null);

        wifiNameText = (TextView)contentView.findViewById(R.id.tv_wifiname);
        uptypeButton = (TextView)contentView.findViewById(R.id.btnUptype);

        // Clicks before setUpgradeListener is called are ignored.
        uptypeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUpgradeClick();
            }
        });

        setContentView(contentView);
        // Outside touches close the dialog without notifying the listener.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        assert window != null;
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Only the width is set, three quarters of the screen (810 on a 1080-wide screen); the
        // height is left to the layout.
        params.width = SystemUtils.getScreenWidth(context) * 3 / 4;
        window.setAttributes(params);
    }

    public void setWifiName(String wifiname){
        // A null name is ignored, so the text shown before stays.
        if(wifiname != null){
            wifiNameText.setText(wifiname);
        }
    }

    public void setUpgradeListener(UpgradeClickListener listener) {
        this.listener = listener;
    }

    public interface UpgradeClickListener {
        void onUpgradeClick();
    }
}
