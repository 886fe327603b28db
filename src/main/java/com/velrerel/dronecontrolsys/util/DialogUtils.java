/*
 * Builds a ConfirmDialog whose confirm opens this app's settings through SystemUtils, sets its
 * title, text and button label, then shows it.
 */
package com.velrerel.dronecontrolsys.util;

import android.app.Activity;

import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;

/**
 * 权限相关弹框
 */
public class DialogUtils {

    /** 提示用户到系统设置里开启权限，确认后打开本应用的设置页 */
    public static void showPermissionDialog(final Activity activity) {
        // activity is final so the anonymous listener can use it.
        ConfirmDialog dialog = new ConfirmDialog(activity, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                SystemUtils.openAppSettings(activity);
            }

            // Nothing is done on cancel.
            @Override
            public void onCancel() {
            }
        });
        dialog.setTitle("权限申请");
        dialog.setContent("部分权限未开启，请在设置中开启相关权限");
        dialog.setConfirmText("去设置");
        dialog.show();
    }
}
