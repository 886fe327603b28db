/*
 * Gives portrait, title-less activities a common frame: each instance registers with the default
 * EventBus in onCreate, unregisters in onDestroy, and finishes when a token-expired or
 * remote-login event is posted. Navigation helpers pair each start and back press with slide
 * transitions, and one loading dialog is created lazily and dismissed on destroy. Permission
 * handling runs in two steps: a checkXPermission call either asks through PermissionUtils or calls
 * onXGranted at once. The system's answer later arrives in onRequestPermissionsResult, which
 * routes it to the matching onXGranted or onXDenied hook; these hooks are empty until a subclass
 * overrides them.
 */
package com.velrerel.dronecontrolsys.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

public class BaseActivity extends AppCompatActivity {

    /**
     * Null until the first showLoading, then reused for every later show; hideLoading tests for
     * null, so it works when loading was never shown.
     */
    private SpotsDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so a subclass has to call
        // super.onCreate before its own setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Paired with unregister in onDestroy; without that pairing the bus would keep a reference
        // to the destroyed activity and still deliver events to it.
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

        // Dismisses a showing dialog before the window goes away.
        hideLoading();

        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The left-to-right animations mirror the right-to-left ones used by the start helpers, so
        // going back slides the opposite way.
        overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
    }

    /**
     * The context only builds the Intent; this activity starts it and applies the forward slide.
     * Null extras leave the Intent without extras.
     */
    protected void startActivityWithAnim(Context context, Class<?> clazz, Bundle extras) {
        Intent intent = new Intent(context, clazz);
        if (extras != null) intent.putExtras(extras);
        startActivity(intent);

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
    }

    /**
     * The passed activity only builds the Intent; the result returns to this activity's
     * onActivityResult under requestCode.
     */
    protected void startActivityForResultWithAnim(Activity activity, Class<?> clazz, int requestCode, Bundle extras) {
        Intent intent = new Intent(activity, clazz);
        if (extras != null) intent.putExtras(extras);
        startActivityForResult(intent, requestCode);

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
    }

    /**
     * MAIN mode delivers on the UI thread, so finish can be called even when the event is posted
     * from a background thread; every registered instance closes.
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
        // If no request is needed, the granted hook runs before this method returns. Otherwise
        // either hook runs later from onRequestPermissionsResult.
        if (PermissionUtils.needsPhoneStatePermission(activity))
            PermissionUtils.requestPhoneStatePermission(activity);
        else onPhoneStateGranted();
    }
    /**
     * The default hooks do nothing; subclasses override only the outcomes they react to.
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
     * Asks for the whole set under one request code, and only when at least one permission is not
     * yet granted; neither branch calls a granted or denied hook.
     */
    protected void requestPermissions(Activity activity, String... permissions) {
        boolean needRequest = PermissionUtils.anyPermissionDenied(activity, permissions);
        if (needRequest) {
            PermissionUtils.requestPermissionsIfNeeded(activity, PermissionUtils.REQUEST_CODE_ALL, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each case accepts only when the first returned permission is the expected one and its
        // result is PERMISSION_GRANTED. Later entries are not read, and empty arrays, as after an
        // interrupted request, go to the denied hook. Codes other than these four call no hook.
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
     * Wires one listener to both the title_img_view image and the title_right_view text, and makes
     * the right view visible. Views absent from the layout are skipped. The title_back_view button
     * keeps the finish handler set by setTitleText.
     */
    public void setTitleBar(String desc, View.OnClickListener listener) {
        setTitleText(desc);
        final ImageView imgBackView = (ImageView) this.findViewById(R.id.title_img_view);
        if (imgBackView != null) {
            imgBackView.setOnClickListener(listener);
        }
        final TextView rightView = (TextView) this.findViewById(R.id.title_right_view);
        if (rightView != null) {
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(listener);
        }
    }

    public void setTitleBarWithRight(String desc, String rightDesc, View.OnClickListener listener) {
        setTitleText(desc);
        final ImageView imgBackView = (ImageView) this.findViewById(R.id.title_img_view);
        if (imgBackView != null) {
            imgBackView.setOnClickListener(listener);
        }
        final TextView rightView = (TextView) this.findViewById(R.id.title_right_view);
        if (rightView != null) {
            rightView.setVisibility(View.VISIBLE);
            rightView.setText(rightDesc);
            rightView.setOnClickListener(listener);
        }
    }

    /**
     * Looks views up in the current content, so it has no effect until setContentView has run.
     */
    public void setTitleText(String desc) {

        ImageView imgBackView = (ImageView) this.findViewById(R.id.title_back_view);
        if (imgBackView != null) {
            imgBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish comes first, so onTitleBack runs on an activity that is already
                    // finishing. This path applies no transition override, unlike onBackPressed.
                    finish();

                    onTitleBack();
                }
            });
        }
        TextView textView = (TextView) this.findViewById(R.id.title_text_view);
        if (textView != null) {
            textView.setText(desc);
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

    public void showToast(String message){
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    protected void onEmptyHook() {
    }
}
