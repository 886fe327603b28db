/*
 * Upgrade progress dialog that cannot be cancelled. The constructor inflates a WaterWaveProgress
 * view, turns on its progress display and starts its wave animation before the dialog is ever
 * shown. setProgress forwards values to that view. Neither an outside touch nor the back key
 * closes the dialog, so the caller must dismiss it.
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

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.widget.progress.WaterWaveProgress;

public class UpgradeProgressDialog extends Dialog {

    private Context context;
    private WaterWaveProgress progressView;

    public UpgradeProgressDialog(@NonNull Context context) {
        this(context, R.style.ConfirmDialogStyle);
    }

    public UpgradeProgressDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_upgrade_load, null);
        progressView = (WaterWaveProgress) view.findViewById(R.id.waterWaveProgress1);
        progressView.setShowProgress(true);
        // The wave starts at construction, not when the dialog is shown.
        progressView.startWave();

        setContentView(view);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        assert(window != null);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();
        // Three quarters of the screen width; for example, 1080 * 3 / 4 = 810.
        int width = SystemUtils.getScreenWidth(context) * 3 / 4;
        params.width = width;
        window.setAttributes(params);
    }

    public void setProgress(int progress) {
        // The value is passed straight to the view, which can be called while the dialog is
        // showing.
        progressView.setProgress(progress);
    }

    @Override
    public void onBackPressed() {
    }
}
