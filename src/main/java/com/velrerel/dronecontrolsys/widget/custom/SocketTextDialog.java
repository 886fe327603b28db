/*
 * Shows text in a centered window three quarters of the screen wide and high that touches outside
 * do not close. The layout is inflated once in the constructor. appendLine sets the shown text to
 * the given string plus a trailing newline, so only the latest line is visible.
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

public class SocketTextDialog extends Dialog {

    private Context context;
    private TextView textView;

    public SocketTextDialog(@NonNull Context context) {
        this(context, R.style.ConfirmDialogStyle);
    }

    public SocketTextDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_textview, null);
        textView = (TextView) view.findViewById(R.id.sockettext);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        assert(window != null);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        int width = SystemUtils.getScreenWidth(context) * 3 / 4;
        // Both sides are three quarters of the screen; for example, 1080 x 1920 gives 810 x 1440.
        int height = SystemUtils.getScreenHeight(context) * 3 / 4;
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    public void appendLine(String content) {
        // setText replaces the previous content. A null argument shows "null" followed by the
        // newline, because of string concatenation.
        textView.setText(content + "\n");
    }
}
