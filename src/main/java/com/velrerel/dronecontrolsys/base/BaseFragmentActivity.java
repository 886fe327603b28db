/*
 * Base for fragment-hosting screens: each instance locks portrait orientation and registers with
 * the default EventBus from onCreate to onDestroy. It finishes on a token-expired event and,
 * unless it is MainActivity, on a remote-login event. Start helpers and back presses add slide
 * transitions. Permission checks either request through PermissionUtils or call the granted hook
 * at once. onRequestPermissionsResult later maps location, camera and storage results onto granted
 * or denied hooks, which are empty by default.
 */
package com.velrerel.dronecontrolsys.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.MainActivity;
import com.velrerel.dronecontrolsys.event.AccountRemoteLoginEvent;
import com.velrerel.dronecontrolsys.event.TokenExpiredEvent;
import com.velrerel.dronecontrolsys.util.PermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragmentActivity extends FragmentActivity {

    private static final String TAG = "BaseFragmentActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Matched by unregister in onDestroy, which keeps the bus from holding and notifying a
        // destroyed activity.
        EventBus.getDefault().register(this);

        int sdkVersion = Build.VERSION.SDK_INT;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The context builds the Intent; this activity starts it and plays the forward slide. Null
     * extras are skipped.
     */
    protected void startActivityWithAnim(Context context, Class<?> clazz, Bundle extras) {
        Intent intent = new Intent(context, clazz);
        if (extras != null) intent.putExtras(extras);
        startActivity(intent);

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
    }

    /**
     * The result comes back to this activity under requestCode, whichever activity was passed in
     * to build the Intent.
     */
    protected void startActivityForResultWithAnim(Activity activity, Class<?> clazz, int requestCode, Bundle extras) {
        Intent intent = new Intent(activity, clazz);
        if (extras != null) intent.putExtras(extras);
        startActivityForResult(intent, requestCode);

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
    }

    /**
     * UI-thread delivery lets finish run whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTokenExpiredEvent(TokenExpiredEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAccountLogoutEvent(AccountRemoteLoginEvent event) {
        // MainActivity, when it extends this class, stays open on this event, while every other
        // instance closes.
        if (!(this instanceof MainActivity)) finish();
    }

    // 检查读取手机信息权限
    protected void checkPhoneStatePermission(Activity activity) {
        // The granted hook can run synchronously here; otherwise the answer arrives later through
        // onRequestPermissionsResult.
        if (PermissionUtils.needsPhoneStatePermission(activity))
            PermissionUtils.requestPhoneStatePermission(activity);
        else onPhoneStateGranted();
    }

    // 检查读写存储权限
    protected void checkStoragePermission(Activity activity) {
        if (PermissionUtils.needsStoragePermission(activity))
            PermissionUtils.requestStoragePermission(activity);
        else onStorageGranted();
    }
    protected void onStorageGranted(){ }

    // 检查拍照权限
    protected void checkCameraPermission(Activity activity) {
        if (PermissionUtils.needsCameraPermission(activity))
            PermissionUtils.requestCameraPermission(activity);
        else onCameraGranted();
    }
    protected void onCameraGranted(){}

    // 检查定位权限
    protected void checkLocationPermission(Activity activity) {
        if (PermissionUtils.needsLocationPermission(activity))
            PermissionUtils.requestLocationPermission(activity);
        else onLocationGranted();
    }
    protected void onLocationGranted(){ }

    /**
     * Sends one shared request code for the whole set, and only when at least one permission is
     * missing; no hook runs on either branch.
     */
    protected void requestPermissions(Activity activity, String... permissions) {
        boolean needRequest = PermissionUtils.anyPermissionDenied(activity, permissions);
        if (needRequest) {
            PermissionUtils.requestPermissionsIfNeeded(activity, PermissionUtils.REQUEST_CODE_ALL, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the location, camera and storage codes are handled. For each, the grant counts only
        // when the first permission matches and its first result is PERMISSION_GRANTED, so an
        // empty result goes to the denied hook. Any other code reaches default and calls nothing.
        switch (requestCode) {
            case PermissionUtils.REQUEST_CODE_LOCATION:
                if (permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onLocationGranted();
                } else {
                    onLocationDenied();
                }
                break;
            case PermissionUtils.REQUEST_CODE_CAMERA:
                if (permissions.length > 0 && permissions[0].equals(Manifest.permission.CAMERA) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCameraGranted();
                } else {
                    onCameraDenied();
                }
                break;
            case PermissionUtils.REQUEST_CODE_STORAGE:
                if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onStorageGranted();
                } else {
                    onStorageDenied();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A reverse slide that matches the forward transition of the start helpers.
        overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

    }

    /**
     * Empty defaults for subclasses to override, like the granted hooks declared beside the check
     * methods above.
     */
    protected void onPhoneStateGranted(){ }

    protected void onStorageDenied(){}

    protected void onCameraDenied(){}

    protected void onLocationDenied(){}
}
