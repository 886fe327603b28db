/*
 * Collects a new phone number and a check code, checking the input before reporting to a
 * ChangePhoneListener. The get-code button and the submit button both check the phone with
 * NumberUtils.isPhoneNumber, and a failed check goes to onError instead of onGetCheckCode or
 * onSubmit. The dialog never dismisses itself: the caller closes it from onClose or after a
 * submit. The caller also drives the code button's text and enabled state through
 * setCheckCodeEnabled and setCheckCodeText.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.util.NumberUtils;

/**
 * 修改手机号
 */

public class ChangePhoneDialog extends Dialog {
    private TextView checkCodeButton;
    private EditText checkCodeEdit;
    private EditText phoneEdit;

    private ChangePhoneListener listener;

    public ChangePhoneDialog(Context context) {
        this(context, R.style.AlarmReportDialogTheme);
    }

    public ChangePhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.layout_dialog_change_phone);
        // Outside touches do not close it, but the back key still can, since cancelable is left at
        // its default.
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The requested width is four fifths of the screen width, e.g. 864 on a screen 1080 pixels
        // wide.
        params.width = SystemUtils.getScreenWidth(context) * 4 / 5;

        checkCodeButton = findViewById(R.id.tvGetCheckCode);
        checkCodeEdit = findViewById(R.id.etCheckCode);
        phoneEdit = findViewById(R.id.etPhone);

        findViewById(R.id.btnPlayback).setOnClickListener(v -> {
            String phone = phoneEdit.getText().toString().trim();
            // The phone is checked first, so when both fields are wrong only the phone error is
            // reported.
            if (!NumberUtils.isPhoneNumber(phone)) {
                if (listener != null) {
                    listener.onError("请输入正确的手机号");
                }
                return;
            }

            String checkCode = checkCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(checkCode)) {
                if (listener != null) {
                    listener.onError("验证码不能为空");
                }
                return;
            }

            if (listener != null) {
                listener.onSubmit(phoneEdit.getText().toString().trim(), checkCodeEdit.getText().toString().trim());
            }
            // Fields are cleared only after a submit that passes both checks, even with no
            // listener set; failed checks keep the input so it can be corrected.
            phoneEdit.setText("");
            checkCodeEdit.setText("");
        });

        findViewById(R.id.btn_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });

        checkCodeButton.setOnClickListener(v -> {
            // Same phone check as submit, so a code is never requested for a number that fails it.
            if (!NumberUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                if (listener != null) {
                    listener.onError("请输入正确的手机号");
                }
                return;
            }

            if (listener != null) {
                listener.onGetCheckCode(phoneEdit.getText().toString().trim());
            }
        });
    }

    public void setCheckCodeEnabled(boolean enabled) {
        checkCodeButton.setEnabled(enabled);
    }

    /**
     * enabled can only turn the button on; passing false changes the text but keeps the current
     * enabled state, so disabling goes through setCheckCodeEnabled.
     */
    public void setCheckCodeText(String text, boolean enabled) {
        if (enabled) {
            checkCodeButton.setEnabled(true);
        }
        checkCodeButton.setText(text);
    }

    public void setListener(ChangePhoneListener listener) {
        this.listener = listener;
    }

    public interface ChangePhoneListener {
        void onGetCheckCode(String phone);

        void onError(String errorMessage);

        void onSubmit(String phone, String checkCode);

        void onClose();
    }
}
