/*
 * Process-wide Application that holds shared state: the static instance, screen size measured once
 * at startup, the logged-in user, the app version model and a patch-installed flag. onCreate sets
 * up third-party SDKs in a fixed order: share API, crash reporting, the context registry, xUtils
 * ahead of the hot-patch step that downloads through it, push, login platforms, the GalleryFinal
 * picker and a StrictMode reset. It then loads the saved user. The user is persisted in
 * preferences under "userInfo" as Base64-encoded JSON: getUserInfo reads it lazily and setUserInfo
 * writes it, while setToken and setPhotoUrl change only the copy in memory.
 */
package com.velrerel.dronecontrolsys.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jpush.android.api.JPushInterface;

import com.alipay.euler.andfix.patch.PatchManager;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.DownloadManager2;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MAppVersionModel;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.loader.GlideImageLoader;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.FileUtils;
import com.velrerel.dronecontrolsys.util.PermissionUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;

import org.xutils.x;

public class UCareApplication extends Application {

    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    /**
     * Assigned in onCreate, so getInstance returns null before the Application is created.
     */
    private static UCareApplication instance;
    private MUserInfo userInfo;
    private int screenWidth;
    private int screenHeight;

    /**
     * Kept in memory only and set only through setAppVersion; starts null on every launch.
     */
    private MAppVersionModel appVersion = null;

    /**
     * Never persisted and never set by this class itself; only setPatchInstalled changes it.
     */
    private boolean patchInstalled = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // 友盟分享初始化
        UMShareAPI.get(this);

        instance = this;

        // Measured once here; the getters return these values and never re-measure.
        screenWidth = SystemUtils.getScreenWidth(this);
        screenHeight = SystemUtils.getScreenHeight(this);

        // The last argument turns Bugly's debug mode off.
        CrashReport.initCrashReport(getApplicationContext(), BUGLY_APP_ID, false);
        // Registered with the application context; onTerminate removes the same context.
        com.common.lib.core.ContextRegistry.getInstance().register(getApplicationContext());

        // xUtils（补丁下载要用，先初始化）
        x.Ext.init(this);
        x.Ext.setDebug(false);

        // 热补丁
        initPatch();

        // 推送服务
        JPushInterface.setDebugMode(false);    // 关闭日志
        JPushInterface.init(this);            // 初始化 JPush
        // JPush keeps at most the five latest notifications in the status bar.
        JPushInterface.setLatestNotificationNumber(this, 5);

        // 第三方登录
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        ThemeConfig themeConfig = new ThemeConfig.Builder()
                .a(-1)
                .b(Color.parseColor("#22CEED"))
                .g(Color.parseColor("#00cad9"))
                .h(Color.parseColor("#049dac"))
                .f(Color.parseColor("#049dac"))
                .e(Color.parseColor("#00cad9"))
                .i(com.velrerel.zxing.R.drawable.ic_selector_arrow_back)
                .q(R.drawable.ic_folder_check)
                .build();

        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .e(true)
                .b(true)
                .c(true)
                .d(true)
                .f(true)
                .k(true)
                .build();

        // The picker loads images through GlideImageLoader and uses the theme and function configs
        // built above.
        GalleryFinal.init(new CoreConfig.Builder(this, new GlideImageLoader(), themeConfig)
                .setFunctionConfig(functionConfig)
                .a(true)
                .build());

        // API 24 及以上重置 VmPolicy
        if (Build.VERSION.SDK_INT >= 24) {
            // Installing a VmPolicy from an empty builder clears all VM-level StrictMode checks,
            // including the file URI exposure check enforced from API 24.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        // Fills the userInfo cache from preferences so later getters already have it.
        getUserInfo();
    }

    private void initPatch() {

        // Final so the download listener below can add the patch once the file arrives.
        final PatchManager patchManager = new PatchManager(this);
        try {
            // AndFix ties stored patches to this version name; NameNotFoundException from reading
            // it is the only exception caught here.
            patchManager.init(SystemUtils.getVersionName(this));
            patchManager.loadPatch();

            // Any stored value, including an empty one, means the external patch step has already
            // run.
            String patchJson = PrefsUtils.getString(this, "ucare_out_apatch", null);

            // 未处理过外部补丁且有存储读写权限时执行
            if (patchJson == null && !PermissionUtils.isPermissionDenied(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String apatch = FileUtils.ensureTempDir() + File.separator + "out.apatch";

                DownloadManager2 downloadManager = new DownloadManager2();
                downloadManager.setListener(new DownloadManager2.DownloadListener() {
                    @Override
                    public void onDownloadSuccess(File OutFile) {
                        try {
                            // The downloaded patch is added and loaded; an IOException is only
                            // logged, and the temp file is deleted either way.
                            patchManager.addPatch(OutFile.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // 删除临时文件
                        FileUtils.deleteFile(OutFile.getAbsolutePath());
                    }

                    @Override
                    public void onDownloadError(String error) {

                    }

                    @Override
                    public void onProgress(long current, long total, boolean isDown) {

                    }
                });
                downloadManager.download("url", apatch);

                // Stored right after the download starts, so the step is marked done whether or
                // not the download succeeds, and it is not repeated.
                PrefsUtils.putString(this, "ucare_out_apatch", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so this unregister does not run on
        // real devices.
        com.common.lib.core.ContextRegistry.getInstance().unregister(getApplicationContext());
        super.onTerminate();
    }

    static public UCareApplication getInstance() {
        return instance;
    }

    public boolean isUserLogin() {

        // Logged in means a user with a non-null Token; each call logs the result.
        if (userInfo != null && userInfo.Token != null) {
            Log.d("ucare", "isUserLogin true");
            return true;
        }

        Log.d("ucare", "isUserLogin false");
        return false;
    }

    public MUserInfo getUserInfo() {

        // Loaded only when the field is null, so after setUserInfo the saved copy is not read
        // again.
        if (userInfo == null) {

            userInfo = DroneDataUtils.fromJson(MUserInfo.class,
                    DroneDataUtils.decodeBase64(PrefsUtils.getString(this, "userInfo", null)));

        }

        return userInfo;
    }

    public void setUserInfo(MUserInfo user) {

        // isPretendPersonal survives the swap: the new user takes the old user's value before it
        // replaces it.
        if (user != null && userInfo != null) {
            user.isPretendPersonal = userInfo.isPretendPersonal;
        }

        this.userInfo = user;

        // Persists the field just assigned, so preferences and memory hold the same user.
        PrefsUtils.putString(this, "userInfo", DroneDataUtils.encodeBase64(DroneDataUtils.toJson(userInfo)));
    }

    public String getToken() {

        return userInfo == null ? null : userInfo.Token;
    }

    /**
     * Changes memory only; preferences keep the old token until setUserInfo is called.
     */
    public void setToken(String token) {

        if (userInfo != null) {
            userInfo.Token = token;
        }
    }

    /**
     * In-memory only, like setToken, and ignored when no user is loaded.
     */
    public void setPhotoUrl(String url) {
        if (userInfo != null) {
            userInfo.PhotoUrl = url;
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public MAppVersionModel getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(MAppVersionModel appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isPatchInstalled() {
        return patchInstalled;
    }

    public void setPatchInstalled(boolean patchInstalled) {
        this.patchInstalled = patchInstalled;
    }
}
