/*
 * Shows a dialog with a phone number and a confirm view; a tap on the confirm view goes to a
 * registered listener. The constructor inflates the layout and wires the click handler once.
 * setMobilePhone fills in the number. setOnConfirmListener can be called before or after the
 * dialog is shown, because the handler reads the listener field only when a tap happens.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;

/**
 * 更换手机号Dialog
 */


public class ChangeMobileDialog extends Dialog {

    /**
     * Read on each confirm tap, so it can be replaced at any time; while it is null, a tap does
     * nothing.
     */
    private OnConfirmListener listener;
    private TextView mobileText;
    private TextView confirmButton;

    public ChangeMobileDialog(Context context) {
        this(context, R.style.AlarmReportDialogTheme);
    }

    public ChangeMobileDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.layout_dialog_change_mobile);
        // Outside touches never close this dialog, so it stays up until code dismisses it.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives 864,
        // and a 1082-pixel one gives 865 rather than 864.
        params.width = SystemUtils.getScreenWidth(context) * 4 /5;
        mobileText = (TextView) findViewById(R.id.tv_mobile_phone);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This handler does not dismiss the dialog, unlike the option and picture dialogs
                // in this package.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setMobilePhone(String mobile) {
        mobileText.setText(mobile);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
