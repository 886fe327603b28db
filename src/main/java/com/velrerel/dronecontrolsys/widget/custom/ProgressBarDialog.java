/*
 * Shows a progress-bar layout that outside touches don't close. The style is always
 * LoadingProgressBar whatever theme is passed, so the -1 from the one-argument constructor has no
 * effect.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;

import com.cloudcentury.ucare.zhuhai.R;

/**
 * Dialog带有进度条样式
 */


public class ProgressBarDialog extends Dialog {

    public ProgressBarDialog(Context context) {
        this(context, -1);
    }

    public ProgressBarDialog(Context context, int themeResId) {
        super(context, R.style.LoadingProgressBar);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.layout_dialog_progressbar);
        setCanceledOnTouchOutside(false);
    }


}
