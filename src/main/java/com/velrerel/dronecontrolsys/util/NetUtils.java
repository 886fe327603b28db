/*
 * Reads the installed version code of the running package through the PackageManager, and reports
 * whether the active network is Wi-Fi.
 */
package com.velrerel.dronecontrolsys.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态与版本信息工具类
 */
public class NetUtils {
    /**
     * 获取当前版本的code
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo versionInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),0);
            return versionInfo.versionCode;
        } catch (Exception e) {
            // Any lookup failure is printed, and the method falls back to 0.
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isWifiConnected(Context context) {
        // Set only when a connectivity service and an active network both exist and that network
        // is Wi-Fi; no active network gives false.
        boolean wifi = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != networkInfo) {
                if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                    wifi = true;
                }
            }
        }
        return wifi;
    }
}
