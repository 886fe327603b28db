/*
 * Decides whether a newer app version should be offered, shows the upgrade dialog, and provides
 * ways to obtain the new build. Those ways are enqueueing an APK download through the system
 * DownloadManager, opening a URL in a viewer, or opening an installed app-store activity.
 * checkAndShowUpgrade and shouldPromptUpgrade both compare the server's version code with the
 * installed one. shouldPromptUpgrade also honours a version code that the dialog's ignore button
 * saves in preferences under the same key. downloadApk overwrites the two static fields on every
 * successful enqueue. getAppStoreList collects the store entries that a caller can then pass to
 * openMarket as a package name.
 */
package com.velrerel.dronecontrolsys.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.DownUpgradeAppActivity;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.MAppVersionModel;
import com.velrerel.dronecontrolsys.widget.custom.AppUpgradeDialog;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUpgradeHelper {
    private static final String TAG = "g";

    /**
     * Stays -1 until the first successful enqueue; afterwards holds the id DownloadManager
     * returned for the most recent downloadApk call.
     */
    public static long downloadId = -1;
    /**
     * Absolute destination path of the most recent downloadApk request, set before the request is
     * enqueued.
     */
    public static String downloadPath;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-Activity context such as the
     * application context; downloadApk also uses it as its fallback.
     */
    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The downloadPath parameter is a file name relative to a cache directory and shadows the
     * static field, hence the qualified AppUpgradeHelper.downloadPath below. For "app.apk" the
     * file lands at "<external cache dir>/app.apk". A null context or empty URL returns without
     * doing anything.
     */
    public static void downloadApk(Context context, String downloadUrl, String downloadPath, String title, String description) {
        if (context == null || TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        try {
            Uri httpUri = Uri.parse(downloadUrl);

            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(httpUri);
            request.setVisibleInDownloadsUi(true);
            request.setTitle(title);
            request.setDescription(description);
            // getExternalCacheDir can return null when shared storage is not ready, so the
            // internal cache dir is used unless storage is available and that call is non-null.
            AppUpgradeHelper.downloadPath = (isExternalStorageAvailable() && context.getExternalCacheDir() != null ? context.getExternalCacheDir().getAbsolutePath() : context.getCacheDir().getAbsolutePath())
                    + File.separator + downloadPath;
            // Clears any earlier file at the same path before it becomes the destination; the
            // boolean result is ignored, so a missing file is not an error.
            deleteFile(AppUpgradeHelper.downloadPath);
            request.setDestinationUri(Uri.fromFile(new File(AppUpgradeHelper.downloadPath)));
            AppUpgradeHelper.downloadId = manager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            openUrl(context, downloadUrl);
        }
    }


    /**
     * True when external storage is mounted, or when the primary external storage is built in (not
     * removable) even if not reported as mounted; returns a boxed Boolean.
     */
    public static Boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable();
    }

    private static boolean deleteFile(String file) {
        File f = new File(file);
        return f.delete();
    }

    /**
     * Uses no ignore list: returns true only when the server code is strictly greater, and then
     * stores the model in the application instance. Installed 12, server 13 gives true and stores
     * the model; server 12 gives false.
     */
    public static boolean checkAndShowUpgrade(Context context, MAppVersionModel newVersionModel) {
        if (context == null || newVersionModel == null) {
            return false;
        }

        int appVersionCode = NetUtils.getVersionCode(context);
        LogUtil.logError(TAG, "appVersionCode:" + appVersionCode);

        if (newVersionModel.VersionCode > appVersionCode) {
            UCareApplication.getInstance().setAppVersion(newVersionModel);
            return true;
        } else {
            return false;
        }
    }

    public static boolean shouldPromptUpgrade(Context context, MAppVersionModel newVersionModel) {
        if (context == null || newVersionModel == null) {
            return false;
        }

        int appVersionCode = NetUtils.getVersionCode(context);
        LogUtil.logError(TAG, "appVersionCode:" + appVersionCode);
        // The default is the installed code, so until a version has been ignored the second test
        // below reduces to the first.
        int ignoreVersionCode = PrefsUtils.getInt(context, "ignored_upgrade_version_code", appVersionCode);
        LogUtil.logError(TAG, "ignoreVersionCode:" + ignoreVersionCode);

        // Both conditions must hold. Installed 10 with ignored 12: server 11 gives false, server
        // 13 gives true.
        if ((newVersionModel.VersionCode > appVersionCode) && (newVersionModel.VersionCode > ignoreVersionCode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * model is dereferenced immediately and must be non-null. Upgrade goes straight to the
     * download screen on Wi-Fi, otherwise through a mobile-data confirmation first.
     */
    public static void showUpgradeDialog(final Activity activity, final MAppVersionModel model) {
        AppUpgradeDialog dialog = new AppUpgradeDialog(activity);
        dialog.setContent(model.getUpdateContents());
        dialog.setTitle(model.getVersionName());
        dialog.setListener(new AppUpgradeDialog.UpgradeListener() {
            @Override
            public void onUpgrade() {
                if (!NetUtils.isWifiConnected(activity)) {
                    ConfirmDialog confirm = new ConfirmDialog(activity, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            startUpgradeActivity(activity, model);
                        }

                        @Override
                        public void onCancel() {
                            if (model.isForced()) {
                                // For a forced upgrade, declining the mobile-data download ends
                                // the process instead of letting the user continue.
                                System.exit(0);
                            }
                        }
                    });
                    confirm.setContent(activity.getString(R.string.app_upgrade_not_wifi_message));
                    confirm.show();
                } else {
                    startUpgradeActivity(activity, model);
                }
            }

            @Override
            public void onIgnore() {
                // Same preference key that shouldPromptUpgrade reads, so this version and any
                // older one stop prompting.
                PrefsUtils.putInt(activity, "ignored_upgrade_version_code", model.getVersionCode());
            }
        });
        dialog.show();
    }

    private static void startUpgradeActivity(Activity activity, MAppVersionModel model) {
        Intent intent = new Intent(activity, DownUpgradeAppActivity.class);
        Bundle bundle = new Bundle();
        // Passed as a Serializable extra, so MAppVersionModel must stay Serializable.
        bundle.putSerializable("need_upgrade_app_version_info", model);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Placed right after startActivity so the two fade resources apply to this transition.
        activity.overridePendingTransition(R.anim.enter_share_alpha, R.anim.exit_share_alpha);
    }

    /**
     * 打开应用商店
     */
    public static void openMarket(Context context, String marketPackage) {
        // If the package lookup fails, the hard-coded package name is used. startActivity throws
        // ActivityNotFoundException when no activity handles the built intent, and that exception
        // is not caught here.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String myAppPkgName;
        try {
            myAppPkgName = com.velrerel.dronecontrolsys.base.SystemUtils.getPackageInfo(context).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            myAppPkgName = "com.velrerel.dronecontrolsys";
        }

        // Each of the two special-cased store packages gets an explicit component; the same
        // intents are probed in findSamsungStore and findLeEcoStore.
        if (TextUtils.equals(marketPackage, "com.sec.android.app.samsungapps")) {
            Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + myAppPkgName);
            intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
            intent.setData(uri);
        } else if (TextUtils.equals(marketPackage, "com.letv.app.appstore")) {
            intent.setClassName("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");
            // This store is addressed by a custom action plus a packageName extra rather than by a
            // data URI.
            intent.setAction("com.letv.app.appstore.appdetailactivity");
            intent.putExtra("packageName", myAppPkgName);
        } else {
            intent.setData(Uri.parse("market://details?id=" + myAppPkgName));
            if (!TextUtils.isEmpty(marketPackage))
                intent.setPackage(marketPackage);
        }
        context.startActivity(intent);
    }

    /**
     * 获取应用商店列表
     */
    public static List<ResolveInfo> getAppStoreList(Context context, MAppVersionModel newVersionModel) {
        // Starts from the generic market handlers, appends the brand-specific store only when the
        // device brand matches and that store is installed, then inserts the placeholder.
        List<ResolveInfo> list = queryMarketActivities(context);
        String deviceBrand = com.velrerel.dronecontrolsys.base.SystemUtils.getDeviceBrand();
        LogUtil.logError(TAG, "deviceBrand:" + deviceBrand);

        if (TextUtils.equals(deviceBrand, "samsung")) {
            ResolveInfo resolveInfo = findSamsungStore(context);
            if (null != resolveInfo) {
                list.add(resolveInfo);
            }
        } else if (TextUtils.equals(deviceBrand, "LeEco")) {
            ResolveInfo resolveInfo = findLeEcoStore(context);
            if (null != resolveInfo) {
                list.add(resolveInfo);
            }
        }

        // placeholder entry at the head of the list
        if (null != newVersionModel) {
            // A fresh ResolveInfo has a null activityInfo, so code reading this list must handle
            // the first entry separately.
            ResolveInfo resolveInfo = new ResolveInfo();
            list.add(0, resolveInfo);
        }
        return list;
    }

    /**
     * 获取应用商店列表，
     * 去掉google商店
     */
    private static List<ResolveInfo> queryMarketActivities(Context context) {
        List<ResolveInfo> list = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String myAppPkgName;

        try {
            myAppPkgName = com.velrerel.dronecontrolsys.base.SystemUtils.getPackageInfo(context).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            myAppPkgName = "com.velrerel.dronecontrolsys";
        }
        intent.setData(Uri.parse("market://details?id=" + myAppPkgName));
        PackageManager localPackageManager = context.getPackageManager();
        list = localPackageManager.queryIntentActivities(intent, 0);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            // Entries whose activity belongs to the com.android.vending package are dropped from
            // the result.
            if (TextUtils.equals(info.activityInfo.packageName, "com.android.vending")) {
                list.remove(info);
            }
        }
        return list;
    }

    /**
     * 查找三星应用商店
     */
    public static ResolveInfo findSamsungStore(Context context) {
        String myAppPkgName;
        try {
            myAppPkgName = com.velrerel.dronecontrolsys.base.SystemUtils.getPackageInfo(context).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            myAppPkgName = "com.velrerel.dronecontrolsys";
        }
        Intent intent = new Intent();
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + myAppPkgName);
        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        intent.setData(uri);
        // The explicit component limits the query to that one activity, so the result is empty
        // when the store is not installed.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return (null != list && list.size() > 0) ? list.get(0) : null;
    }

    /**
     * 查找乐视应用商店
     */
    public static ResolveInfo findLeEcoStore(Context context) {
        String myAppPkgName;
        try {
            myAppPkgName = com.velrerel.dronecontrolsys.base.SystemUtils.getPackageInfo(context).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            myAppPkgName = "com.velrerel.dronecontrolsys";
        }

        Intent intent = new Intent();
        intent.setClassName("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");
        intent.setAction("com.letv.app.appstore.appdetailactivity");
        intent.putExtra("packageName", myAppPkgName);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        // Returns the first match, or null when the store is not installed.
        return (null != list && list.size() > 0) ? list.get(0) : null;
    }
}
