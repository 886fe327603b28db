/*
 * Settings screen that toggles push notifications, shows the app version, and opens the password,
 * service, help and map-settings screens. The push switch is restored from preferences, and each
 * change both calls JPush and stores the new state. Logging out goes through a confirmation dialog
 * that posts logout events, clears the stored user and opens the password login screen.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.event.AccontLoginEvent;
import com.velrerel.dronecontrolsys.event.LogoutToCloseMainPageEvent;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MeSettingsActivity extends BaseFragmentActivity {
    @ViewInject(R.id.tvTitle)
    private TextView titleText;
    @ViewInject(R.id.tvVersion)
    private TextView versionText;
    @ViewInject(R.id.switchview)
    private Switch jpushSwitch;

    private ConfirmDialog logoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_settings);
        x.view().inject(this);

        initViews();
    }

    private void initViews() {
        titleText.setText(getString(R.string.me_settings));
        // The saved state is applied before the listener is attached, so restoring it makes no
        // JPush call and no write. A missing entry defaults to on.
        jpushSwitch.setChecked(PrefsUtils.getBoolean(MeSettingsActivity.this, "isJpushOn", true));
        jpushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    // Turning push back on first clears the notifications already shown, then
                    // resumes delivery.
                    JPushInterface.clearAllNotifications(getApplicationContext());
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    // 停止jpush
                    JPushInterface.stopPush(getApplicationContext());
                }
                // 记录开关状态
                PrefsUtils.putBoolean(MeSettingsActivity.this, "isJpushOn", b);
            }
        });
        // The version stays empty if the package lookup fails, so the label then shows only its
        // prefix and spacing.
        String versionName = "";
        try {
            versionName = SystemUtils.getVersionName(MeSettingsActivity.this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText(getString(R.string.current_version) + "    " + versionName);
    }

    @Event({R.id.iv_back, R.id.tvModifyPassword, R.id.fly_service, R.id.tvhelp, R.id.tvMapSettings, R.id.tvExit})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tvModifyPassword:
                startActivityWithAnim(this, ResetPwd1Activity.class, null);
                break;
            case R.id.fly_service:
                startActivityWithAnim(this, FlyServiceActivity.class, null);
                break;
            case R.id.tvhelp:
                Bundle bundle = new Bundle();
                // BootPageActivity receives "guide" = 2 in its extras.
                bundle.putInt("guide", 2);
                startActivityWithAnim(this, BootPageActivity.class, bundle);
                break;
            case R.id.tvMapSettings:
                startActivityWithAnim(this, MeSettingsMapActivity.class, null);
                break;
            case R.id.tvExit:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    private void showLogoutDialog() {
        // The dialog and its listener are built once, on the first logout tap, and the same dialog
        // is shown on later taps.
        if (logoutDialog == null) {
            logoutDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The close-main-page event is posted first. The login event, carrying the
                    // current token and true, is posted only if the app still reports a logged-in
                    // user, and both the login check and the token read happen before the user is
                    // cleared.
                    EventBus.getDefault().post(new LogoutToCloseMainPageEvent());
                    if (UCareApplication.getInstance().isUserLogin()) {
                        EventBus.getDefault().post(new AccontLoginEvent(UCareApplication.getInstance().getToken(), true));
                    }
                    // The user is cleared both in memory and in the stored "userInfo" preference.
                    // Only then does the login screen open and this screen finish.
                    UCareApplication.getInstance().setUserInfo(null);
                    PrefsUtils.putString(MeSettingsActivity.this, "userInfo", null);
                    startActivityWithAnim(MeSettingsActivity.this, LoginPasswordActivity.class, null);
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
            logoutDialog.setContent(getString(R.string.confirm_exit_user));
        }
        logoutDialog.show();
    }
}
