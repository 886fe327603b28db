/*
 * Gives activities a common frame without locking orientation: each instance hides the window
 * title, registers with the default EventBus from onCreate to onDestroy, and finishes on
 * token-expired or remote-login events. It adds slide transitions to navigation, a lazily created
 * loading dialog, and toast and title-bar helpers. Permissions follow a two-step flow:
 * checkXPermission either requests through PermissionUtils or calls onXGranted at once.
 * onRequestPermissionsResult later maps the system's answer onto the matching onXGranted or
 * onXDenied hook.
 */
package com.velrerel.dronecontrolsys.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.event.AccountRemoteLoginEvent;
import com.velrerel.dronecontrolsys.event.TokenExpiredEvent;
import com.velrerel.dronecontrolsys.util.PermissionUtils;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseScreenActivity extends AppCompatActivity {

    /**
     * Created on the first showLoading and kept afterwards; null means loading was never shown, a
     * case hideLoading checks for.
     */
    private SpotsDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any content is set, so subclasses call super.onCreate ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Undone in onDestroy; an instance left registered would stay referenced by the bus and
        // keep receiving events after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes a visible dialog so it does not stay attached to a destroyed window.
        hideLoading();

        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A backward slide, opposite to the transition used when starting screens.
        overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
    }

    /**
     * The Intent is built from the given context, but this activity starts it and applies the
     * forward slide; null extras are skipped.
     */
    protected void startActivityWithAnim(Context context, Class<?> clazz, Bundle extras) {
        Intent intent = new Intent(context, clazz);
        if (extras != null) intent.putExtras(extras);
        startActivity(intent);

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
    }

    /**
     * The result is delivered to this activity under requestCode, whatever activity was passed for
     * building the Intent.
     */
    protected void startActivityForResultWithAnim(Activity activity, Class<?> clazz, int requestCode, Bundle extras) {
        Intent intent = new Intent(activity, clazz);
        if (extras != null) intent.putExtras(extras);
        startActivityForResult(intent, requestCode);

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
    }

    /**
     * Delivered on the UI thread, which finish needs, even when the event is posted from
     * elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTokenExpiredEvent(TokenExpiredEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAccountLogoutEvent(AccountRemoteLoginEvent event) {
        finish();
    }

    // 检查读取手机信息权限
    protected void checkPhoneStatePermission(Activity activity) {
        // The granted hook may run synchronously inside this call, or later from
        // onRequestPermissionsResult; callers must allow for both.
        if (PermissionUtils.needsPhoneStatePermission(activity))
            PermissionUtils.requestPhoneStatePermission(activity);
        else onPhoneStateGranted();
    }
    /**
     * No-op defaults; a subclass overrides only the outcomes it handles.
     */
    protected void onPhoneStateGranted(){ }
    protected void onPhoneStateDenied(){}

    // 检查读写存储权限
    protected void checkStoragePermission(Activity activity) {
        if (PermissionUtils.needsStoragePermission(activity))
            PermissionUtils.requestStoragePermission(activity);
        else onStorageGranted();
    }
    protected void onStorageGranted(){ }
    protected void onStorageDenied(){}

    // 检查拍照权限
    protected void checkCameraPermission(Activity activity) {
        if (PermissionUtils.needsCameraPermission(activity))
            PermissionUtils.requestCameraPermission(activity);
        else onCameraGranted();
    }
    protected void onCameraGranted(){}
    protected void onCameraDenied(){}

    // 检查定位权限
    protected void checkLocationPermission(Activity activity) {
        if (PermissionUtils.needsLocationPermission(activity))
            PermissionUtils.requestLocationPermission(activity);
        else onLocationGranted();
    }
    protected void onLocationGranted(){ }
    protected void onLocationDenied(){}

    /**
     * Asks only when some listed permission is still denied, using one shared request code; no
     * hook is called on either branch.
     */
    protected void requestPermissions(Activity activity, String... permissions) {
        boolean needRequest = PermissionUtils.anyPermissionDenied(activity, permissions);
        if (needRequest) {
            PermissionUtils.requestPermissionsIfNeeded(activity, PermissionUtils.REQUEST_CODE_ALL, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A result counts as granted only if the first permission equals the expected one and its
        // first result is PERMISSION_GRANTED. An empty result, such as from an interrupted
        // request, calls the denied hook. Other request codes call nothing.
        switch (requestCode) {
            case PermissionUtils.REQUEST_CODE_PHONE_STATE:
                if (permissions.length > 0 && permissions[0].equals(Manifest.permission.READ_PHONE_STATE) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPhoneStateGranted();
                } else {
                    onPhoneStateDenied();
                }
                break;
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
        }
    }

    /**
     * Sets the same listener on the title_img_view image and the title_right_view text, which is
     * made visible. Missing views are skipped, and title_back_view keeps the finish handler from
     * initTitleBar.
     */
    public void setTitleBar(String text, View.OnClickListener listener) {
        initTitleBar(text);
        final ImageView backBtn = (ImageView) this.findViewById(R.id.title_img_view);
        if (backBtn != null) {
            backBtn.setOnClickListener(listener);
        }
        final TextView rightBtn = (TextView) this.findViewById(R.id.title_right_view);
        if (rightBtn != null) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(listener);
        }
    }

    /**
     * Like setTitleBar, but the right view also shows rightBtnText.
     */
    public void setTitleBarWithRight(String text, String rightBtnText, View.OnClickListener listener) {
        initTitleBar(text);
        final ImageView backBtn = (ImageView) this.findViewById(R.id.title_img_view);
        if (backBtn != null) {
            backBtn.setOnClickListener(listener);
        }
        final TextView rightBtn = (TextView) this.findViewById(R.id.title_right_view);
        if (rightBtn != null) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(rightBtnText);
            rightBtn.setOnClickListener(listener);
        }
    }

    /**
     * Looks views up in the current content, so it must follow setContentView to have any effect.
     */
    public void initTitleBar(String text) {
        ImageView backBtn = (ImageView) this.findViewById(R.id.title_back_view);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 退出Activity
                    finish();

                    // Runs after finish has been requested, and without the slide that
                    // onBackPressed applies.
                    onTitleBack();
                }
            });
        }
        TextView title = (TextView) this.findViewById(R.id.title_text_view);
        if (title != null) {
            title.setText(text);
        }
    }

    protected void onTitleBack() {}

    public void showLoading() {
        if (loadingDialog == null) loadingDialog = new SpotsDialog(this);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    public void showToast(String text){
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }

    protected void onEmptyHook() {
    }
}
