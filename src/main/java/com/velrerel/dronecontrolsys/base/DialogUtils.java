/*
 * Thin static front to SystemUtils: one call shows the spots loading dialog for an activity and
 * returns it so the caller can dismiss it, the other shows a toast.
 */
package com.velrerel.dronecontrolsys.base;

import android.app.Activity;

import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

/**
 * 加载框与提示信息
 */
public class DialogUtils {

    public static SpotsDialog showLoadingDialog(Activity activity) {
        return SystemUtils.showSpotsDialog(activity);
    }

    public static void showMessage(Activity activity, String msg) {
        SystemUtils.showToast(activity, msg);
    }
}
