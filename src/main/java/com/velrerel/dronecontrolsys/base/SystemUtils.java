/*
 * Static helpers over Android system services and UI. They cover toasts, snackbars and the
 * clipboard, package and device info, the soft keyboard, screen metrics and dp/px conversion,
 * loading dialogs, and permission and settings shortcuts. Most methods look up a system service
 * from the given Context on each call. The one shared field is the last Toast, which showToast
 * replaces so that only the newest message stays on screen.
 */
package com.velrerel.dronecontrolsys.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.velrerel.dronecontrolsys.util.PermissionUtils;
import com.velrerel.dronecontrolsys.widget.custom.ProgressBarDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

/**
 * 系统工具类
 */
public class SystemUtils {

    // 提示工具
    public static Toast toast = null;

    /**
     * The previous toast is cancelled before a new one is built, so rapid calls replace the
     * message instead of queuing behind it.
     */
    public static void showToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * toast and showMessage are plain aliases of showToast.
     */
    public static void toast(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showSnackbar(View view, Context context, String notice, String copy) {
        // The copy text goes to the clipboard before the snackbar appears. An empty copy leaves
        // the clipboard unchanged, but the snackbar still shows.
        SystemUtils.copyToClipboard(context, copy);
        final Snackbar snackbar = Snackbar.make(view, notice, Snackbar.LENGTH_LONG);
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    /**
     * Flag 0 asks for no extra package data. NameNotFoundException is passed on, and the two
     * version getters declare it too.
     */
    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionCode;
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The lint check is only silenced; without the phone-state permission, getDeviceId throws
     * SecurityException at run time.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        return getTelephonyManager(context).getDeviceId();
    }

    /**
     * Returns the same value as getDeviceId.
     */
    public static String getDeviceUuid(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getRegistrationId(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    /**
     * The setting defaults to 0 when absent, so any non-zero value means airplane mode is on.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static void toggleSoftInput(Context context) {
        // Flag 0 for showing and HIDE_NOT_ALWAYS for hiding: the keyboard shows if it is hidden
        // and hides if it is shown.
        getInputMethodManager(context).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        // Hiding needs the window token of a view in the focused window, so editText must be
        // attached.
        getInputMethodManager(context).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static ClipboardManager getClipboardManager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copyToClipboard(Context context, String obj) {
        if (!TextUtils.isEmpty(obj)) {
            // Null or empty text is ignored; other text is trimmed and stored with a null label.
            getClipboardManager(context).setPrimaryClip(ClipData.newPlainText(null, obj.trim()));
        }
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboardManager = getClipboardManager(context);
        ClipData clipData = clipboardManager.getPrimaryClip();
        // Null when there is no clip or the clip has no items. Otherwise the first item is coerced
        // to text, so a URI or intent clip still yields a string.
        if (clipData == null || clipData.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clipData.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager(context).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static PowerManager getPowerManager(Context context) {
        return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * 获得状态栏的高度
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        // The top of the decor view's visible frame marks where content starts below the status
        // bar. The value is only meaningful once the window has been laid out.
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 3.0, 10.2dp gives
        // 30.6 + 0.5 = 31.1, so 31px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 31px at density 3.0 gives 10.33 + 0.5 = 10.83, so 10dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取填充图标的字体
     */
    public static Typeface getIconTypeface(Context context) {
        // A new Typeface is created from the asset on each call.
        return Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
    }

    /**
     * The show variants display the dialog at once, while the create variants leave showing to the
     * caller. Either way, the caller keeps the returned dialog to dismiss it.
     */
    public static SpotsDialog showSpotsDialog(Context context) {
        SpotsDialog spotsDialog = new SpotsDialog(context);
        spotsDialog.show();
        return spotsDialog;
    }

    public static SpotsDialog createSpotsDialog(Context context) {
        return new SpotsDialog(context);
    }

    public static ProgressBarDialog showLoadingDialog(Context context) {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.show();
        return progressBarDialog;
    }

    public static ProgressBarDialog createLoadingDialog(Context context) {
        return new ProgressBarDialog(context);
    }

    /**
     * A progress dialog here means the spots dialog, not ProgressBarDialog.
     */
    public static SpotsDialog showProgressDialog(Activity activity) {
        return showSpotsDialog(activity);
    }

    public static SpotsDialog createProgressDialog(Activity activity) {
        return createSpotsDialog(activity);
    }

    /** 缺少定位权限时申请 */
    public static void checkLocationPermission(Activity activity) {
        // Requests the permission only when PermissionUtils reports it missing.
        if (PermissionUtils.needsLocationPermission(activity)) {
            PermissionUtils.requestLocationPermission(activity);
        }
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's details page. The intent has no NEW_TASK flag, so
        // context should be an Activity.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

}
