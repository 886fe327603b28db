/*
 * A reusable confirm dialog with a title, content text and cancel/confirm buttons that reports the
 * user's choice to a ConfirmListener. Each way of closing reports at most one callback. The
 * buttons report onCancel or onConfirm and then close through the base dismiss. Any other
 * dismissal, including the back key and outside calls to dismiss, goes through the override and
 * reports onCancel. The setters change views found in initView, so they work any time after
 * construction.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;

/**
 * 通用的确认弹框
 */

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private ConfirmListener listener;

    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;

    public ConfirmDialog(Context context, ConfirmListener listener) {
        // The theme constructor runs initView before listener is assigned here; this is fine
        // because the listener is read only at click or dismiss time.
        this(context, R.style.ConfirmDialogStyle);
        this.listener = listener;
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    @Override
    public void dismiss() {
        // Treats every dismissal not caused by a button as a cancel.
        if (this.listener != null) {
            listener.onCancel();
        }
        super.dismiss();
    }

    private void initView() {
        setContentView(R.layout.layout_dialog_confirm);
        setCanceledOnTouchOutside(false);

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
                // Calls the base dismiss directly, so the override does not send onCancel a second
                // time, or after a confirm.
                super.dismiss();
                break;
            case R.id.tvConfirm:
                if (this.listener != null) {
                    listener.onConfirm();
                }
                super.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 设置取消按钮文字
     */
    public void setCancelText(String cancelText) {
        cancelButton.setText(cancelText);
    }

    /**
     * 设置确认按钮文字
     */
    public void setConfirmText(String confirmText) {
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
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setCancelVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
