/*
 * Splash/launch screen: it asks for location then storage permission, and meanwhile tries a silent
 * login with the stored account. The permission overrides chain the steps, and a denial shows a
 * dialog that either continues or asks again. Once storage is settled, navigateAfterSplash waits
 * 600 ms. A first-time user then goes to BootPageActivity; otherwise an ad request is made through
 * SimpleRequest, and its listener callbacks open AdvertiseActivity or MainActivity. The silent
 * login runs independently and only refreshes the stored user info.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.velrerel.dronecontrolsys.MainActivity;
import com.velrerel.dronecontrolsys.api.SimpleRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.network.AccountApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;

import rx.functions.Action1;

public class StartActivity extends BaseActivity implements SimpleRequest.ResponseListener {

    /**
     * Kept with launchRunnable so onBackPressed can cancel the pending navigation.
     */
    private Handler handler;
    private Runnable launchRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission chain and the auto-login start together; navigation does not wait for the
        // login result.
        checkLocationPermission(this);

        // 尝试使用本地账户登录
        loginWithSavedAccount();
    }

    @Override
    protected void onLocationGranted() {
        checkStoragePermission(this);
    }

    @Override
    protected void onLocationDenied() {
        showPartialFeatureWarning(true);
    }

    @Override
    protected void onStorageGranted() {
        navigateAfterSplash();
    }

    @Override
    protected void onStorageDenied() {
        showPartialFeatureWarning(false);
    }

    /**
     * 提示部分功能可能无法使用
     *
     * @param isLocation 定位权限不足还是存储权限不足
     */
    private void showPartialFeatureWarning(final boolean isLocation) {
        // Confirm moves on despite the denial: from location to the storage check, or from storage
        // to navigation. Cancel asks for the same permission again.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (isLocation) {
                    checkStoragePermission(StartActivity.this);
                } else {
                    navigateAfterSplash();
                }
            }

            @Override
            public void onCancel() {
                if (isLocation) {
                    checkLocationPermission(StartActivity.this);
                } else {
                    checkStoragePermission(StartActivity.this);
                }
            }
        });
        confirmDialog.setContent("部分功能可能无法正常使用，确定继续吗？");
        confirmDialog.show();
    }

    private void navigateAfterSplash() {
        // 计时等待展示启动画面
        handler = new Handler();
        launchRunnable = new Runnable() {
            @Override
            public void run() {
                // Only a stored false or a missing "new_user_boot" flag counts as a first launch
                // and sends the user to the boot pages.
                if (!PrefsUtils.getBoolean(StartActivity.this, "new_user_boot", false)) { //第一次启动
                    startActivityWithAnim(StartActivity.this, BootPageActivity.class, null);
                    finish();
                } else {
                    // 先取启动广告，有广告则展示广告页，否则（或失败时）进入首页
                    fetchAdImage();
                }
            }
        };
        // The 600 ms delay keeps the splash visible; backing out within it removes the runnable,
        // so no screen is opened.
        handler.postDelayed(launchRunnable, 600);
    }

    private void fetchAdImage() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int size;
        // The size parameter is picked from the screen width in pixels: for example 480 gives 1,
        // 720 gives 2, and 1080 gives 4.
        if (width < 600) {
            size = 1;
        } else if (width < 900) {
            size = 2;
        } else {
            size = 4;
        }

        SimpleRequest request = new SimpleRequest();
        request.setListener(this);
        // The listener set just above receives the result in onSuccess or onError; only the size
        // query parameter changes between calls.
        request.sendCommand("http://webapi.app.example//api/SysParam/GetAdImg?size=" + size);
    }

    private void enterMainPage() {
        startActivityWithAnim(this, MainActivity.class, null);
        finish();
    }

    @Override
    public void onSuccess(String json) {
        // The reply is parsed into a generic map. Only a non-null "AdImgUrl" leads to the ad page,
        // and missing detail or remark values reach it as the string "null" through
        // String.valueOf.
        java.util.Map<?, ?> ad = DroneDataUtils.fromJson(java.util.HashMap.class, json);
        if (ad != null && ad.get("AdImgUrl") != null) {
            Bundle bundle = new Bundle();
            bundle.putString("AdImgUrl", String.valueOf(ad.get("AdImgUrl")));
            bundle.putString("AdDetailUrl", String.valueOf(ad.get("AdDetailUrl")));
            bundle.putString("AdImgRemark", String.valueOf(ad.get("AdImgRemark")));
            startActivityWithAnim(this, AdvertiseActivity.class, bundle);
            finish();
            return;
        }
        enterMainPage();
        finish();
    }

    /**
     * Any failure of the ad request falls back to the main page, so startup never stops at the
     * splash.
     */
    @Override
    public void onError(String error) {
        enterMainPage();
        finish();
    }

    @Override
    public void onBackPressed() {
        // handler is null until navigateAfterSplash has run, which happens only after the
        // permission steps.
        if (handler != null) {
            handler.removeCallbacks(launchRunnable);
        }
        super.onBackPressed();
    }

    /**
     * 自动使用本地存储的账号登录
     */
    private void loginWithSavedAccount() {
        MUserInfo userInfo = UCareApplication.getInstance().getUserInfo();
        // Auto-login is attempted only when a user is already stored as logged in and both the
        // account name and the password are saved.
        if (!UCareApplication.getInstance().isUserLogin()) {
            return;
        }

        if (userInfo.AccountName == null || userInfo.PassWord == null) {
            return;
        }
        String phone = userInfo.AccountName;
        String password = userInfo.PassWord;
        String version = null;
        // A failed lookup of the version name or the device id becomes an empty string, so login
        // always gets non-null values for them.
        try {
            version = SystemUtils.getVersionName(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (version == null) {
            version = "";
        }

        String mac = null;
        try {
            mac = SystemUtils.getDeviceId(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mac == null) {
            mac = "";
        }
        String registrationID = SystemUtils.getRegistrationId(this);
        // The account is sent as the phone argument with an empty second argument.
        AccountApi.login(phone, "", password, version, mac, registrationID).subscribe(new Action1() {
                    @Override
                    public void call(Object model) {
                        handleLoginResult((BaseModel) model);
                    }

                    public void handleLoginResult(BaseModel result) {
                        // The reply's ResultExt is parsed without checking isSuccess, and the
                        // stored user is replaced only when the parse yields a user.
                        MUserInfo userInfo = DroneDataUtils.fromJson(MUserInfo.class, result.ResultExt);
                        if (userInfo != null) {
                            // 服务器不回传密码，保留它供下次启动自动登录
                            if (userInfo.PassWord == null) {
                                userInfo.PassWord = password;
                            }
                            UCareApplication.getInstance().setUserInfo(userInfo);
                        }
                    }
                },
                new Action1() {
                    @Override
                    public void call(Object error) {
                        handleLoginError((Throwable) error);
                    }

                    public void handleLoginError(Throwable error) {
                        // A failed automatic login is ignored.
                    }
                });
    }
}
