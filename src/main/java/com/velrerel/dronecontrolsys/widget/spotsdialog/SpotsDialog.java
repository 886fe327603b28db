/*
 * A loading dialog built in code: no title, one row with a spinning ProgressBar beside a text
 * view, padded 16dp. It is not cancelled by a touch outside. The one-argument constructor uses a
 * default loading message, and setMessage can change the text while the dialog is shown.
 */
package com.velrerel.dronecontrolsys.widget.spotsdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中弹框：转圈 + 一行提示文字
 */
public class SpotsDialog extends Dialog {

    private final TextView messageView;

    public SpotsDialog(Context context) {
        this(context, "加载中...");
    }

    public SpotsDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp converted by density, so a density of 2 gives 32px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
        // messageView must already exist here, so this call stays after it is built.
        setMessage(message);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
