/*
 * A two-button confirm dialog that can also be closed by touching outside or pressing back. Button
 * clicks report onConfirm or onCancel to a Confirm2Listener and then dismiss. A dismissal without
 * a button reports nothing, because dismiss is not overridden here.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;

/**
 * 确认弹框，点击外部和返回按钮可取消
 */

public class ConfirmDialog2 extends Dialog implements View.OnClickListener {
    private Confirm2Listener listener;

    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;

    public ConfirmDialog2(Context context, Confirm2Listener listener) {
        this(context, R.style.ConfirmDialogStyle);
        this.listener = listener;
    }

    public ConfirmDialog2(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.layout_dialog_confirm2);
        // An outside touch closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);

        titleView = findViewById(R.id.tvTitle);
        contentView = findViewById(R.id.tvContent);
        cancelButton = findViewById(R.id.tvCancel);
        confirmButton = findViewById(R.id.tvConfirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                if (this.listener != null) {
                    listener.onCancel();
                }
                // This is Dialog's own dismiss, so no extra callback follows the onCancel above.
                this.dismiss();
                break;
            case R.id.tvConfirm:
                if (this.listener != null) {
                    listener.onConfirm();
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 设置确认按钮文字
     */
    public void setConfirmText(String confirmText) {
        // Unlike ConfirmDialog there is no cancel-text setter; the cancel label comes from the
        // layout.
        confirmButton.setText(confirmText);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * 设置监听
     */
    public void setListener(Confirm2Listener listener) {
        this.listener = listener;
    }

    public interface Confirm2Listener {
        void onConfirm();

        void onCancel();
    }
}
