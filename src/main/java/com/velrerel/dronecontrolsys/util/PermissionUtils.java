/*
 * Checks and requests Android runtime permissions for storage, fine location, camera and phone
 * state. Requests go through requestPermissionsIfNeeded, which does nothing below API 23.
 * Otherwise it asks ActivityCompat for the whole given set once any one is denied, and the
 * activity receives the result under the given request code. The needs* checks go through
 * needsPermission, anyPermissionDenied and isPermissionDenied. ensureAllPermissions shows a
 * DialogUtils dialog instead of requesting, and isLocationEnabled reads provider settings
 * separately from permission grants.
 */
package com.velrerel.dronecontrolsys.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

/**
 * 需要获取的权限
 * <ul>
 * <li>sd内存</li>
 * <li>照相机</li>
 * <li>精准定位</li>
 * <li>手机状态</li>
 * </ul>
 */
public class PermissionUtils {

    /**
     * The activity's permission result callback gets these codes back so it can tell requests
     * apart; each single-permission request method uses its matching code.
     */
    public static final int REQUEST_CODE_ALL = 62300;
    public static final int REQUEST_CODE_STORAGE = 62301;
    public static final int REQUEST_CODE_LOCATION = 62302;
    public static final int REQUEST_CODE_CAMERA = 62303;
    public static final int REQUEST_CODE_PHONE_STATE = 62304;

    /**
     * 请求全部权限
     */
    public static void requestAllPermissions(Activity activity, int requestCode) {
        // All four permissions go out in one request under the caller's request code.
        requestPermissionsIfNeeded(activity, requestCode,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 请求单权限
     */
    public static void requestPermission(Activity activity, int requestCode, String permission) {
        requestPermissionsIfNeeded(activity, requestCode, permission);
    }

    /**
     * 请求手机状态权限
     */
    public static void requestPhoneStatePermission(Activity activity) {
        requestPermission(activity, REQUEST_CODE_PHONE_STATE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 请求照相机权限
     */
    public static void requestCameraPermission(Activity activity) {
        requestPermission(activity, REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
    }

    /**
     * 请求SD卡存储权限
     */
    public static void requestStoragePermission(Activity activity) {
        requestPermission(activity, REQUEST_CODE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 请求定位权限
     */
    public static void requestLocationPermission(Activity activity) {
        requestPermission(activity, REQUEST_CODE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 要求全权限, 如果权限不足 弹出提示框
     */
    public static void ensureAllPermissions(Activity activity) {
        // Runtime permissions start at API 23 (M); earlier versions grant at install, so there is
        // nothing to check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        boolean permissionDenied = anyPermissionDenied(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        if (permissionDenied) {
            // Shows a dialog instead of the system permission prompt.
            DialogUtils.showPermissionDialog(activity);
        }
    }

    /**
     * 查询权限
     *
     * @return 6.0及以上且权限未被授予时返回 true
     */
    public static boolean needsPermission(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissionDenied = anyPermissionDenied(activity, permission);
            return permissionDenied;
        } else {// 6.0以下跳过权限检测
            return false;
        }
    }

    /**
     * 查询手机状态权限
     */
    public static boolean needsPhoneStatePermission(Activity activity) {
        return needsPermission(activity, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 查询照相机权限
     */
    public static boolean needsCameraPermission(Activity activity) {
        return needsPermission(activity, Manifest.permission.CAMERA);
    }

    /**
     * 查询定位权限
     */
    public static boolean needsLocationPermission(Activity activity) {
        return needsPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 查询存储器权限
     */
    public static boolean needsStoragePermission(Activity activity) {
        return needsPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * request the not granted permissions from user.
     * <p/>
     * 从用户动态请求未被授予的权限
     */
    public void requestPermissions(Activity activity, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return; // 跳过6.0以下版本
        }
        // Behaves the same as requestPermissionsIfNeeded, but needs an instance to call.
        boolean permissionDenied = anyPermissionDenied(activity, permissions);
        if (permissionDenied) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * request the not granted permissions from user.
     * <p/>
     * 从用户动态请求未被授予的权限
     */
    public static void requestPermissionsIfNeeded(Activity activity, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return; // 跳过6.0以下版本
        }
        boolean permissionDenied = anyPermissionDenied(activity, permissions);
        if (permissionDenied) {
            // Passes the full list, not only the denied permissions.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Whether any of the given permissions is <b>NOT</b> granted by the user.
     */
    public static boolean anyPermissionDenied(Context cxt, String... permissions) {
        boolean deny = false;
        // Stops at the first denied permission; an empty list returns false.
        for (int i = 0, len = permissions.length; i < len; i++) {
            if (isPermissionDenied(cxt, permissions[i])) {
                deny = true;
                break;
            }
        }
        return deny;
    }

    /**
     * Whether the permission is <b>NOT</b> granted by the user.
     */
    public static boolean isPermissionDenied(Context cxt, String permission) {
        boolean denied = false;
        // checkSelfPermission returns either PERMISSION_GRANTED or PERMISSION_DENIED.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(cxt, permission) == PackageManager.PERMISSION_DENIED) {
            denied = true;
        }
        return denied;
    }

    /**
     * 检查设置开启gps定位
     *
     * @return 是否开启定位
     */
    public static final boolean isLocationEnabled(Context cxt) {
        LocationManager locationManager = (LocationManager) cxt.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either the GPS or the network provider being enabled counts as location on; this reads
        // system settings, not permission grants.
        return gps || network;
    }
}
