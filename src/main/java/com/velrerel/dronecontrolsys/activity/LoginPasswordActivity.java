/*
 * Runs the password login screen, where the account may be a phone number or a user name.
 * onSendClicked checks that both fields are filled and calls loginWithPassword. That method
 * decides how the account is sent, gathers the version, device and registration ids, and submits
 * the login. On success the parsed user record, with the typed password copied in, is stored in
 * the application and in preferences, a login event is posted, and MainActivity replaces this
 * screen. Other buttons open the agreement page, password reset, code login or registration.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.MainActivity;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseScreenActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.AccontLoginEvent;
import com.velrerel.dronecontrolsys.network.AccountApi;
import com.velrerel.dronecontrolsys.network.MapSearchApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.NumberUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class LoginPasswordActivity extends BaseScreenActivity {

    private static final String TAG = LoginPasswordActivity.class.getSimpleName();

    @BindView(R.id.login_phone_view)
    EditText loginPhoneView;
    @BindView(R.id.login_password_view)
    EditText loginPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_password);
        ButterKnife.bind(this);
        initTitleBar("");
        checkPhoneStatePermission(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onTitleBack() {
        overridePendingTransition(R.anim.activity_push_up_in, R.anim.activity_push_up_out);
    }

    private void loginWithPassword(String account, String password) {
        // An account that looks like a phone number is sent as phone, otherwise as user name
        String phone = "";
        String username = "";
        // Exactly one of phone and username is non-empty in the request; the other is sent as an
        // empty string.
        if (NumberUtils.isPhoneNumber(account)) {
            phone = account;
        } else {
            username = account;
        }
        // versionCode, deviceId and registrationId each fall back to an empty string when missing
        // or when the lookup throws, so none is sent as null.
        String versionCode = null;
        try {
            versionCode = SystemUtils.getVersionName(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null == versionCode)
            versionCode = "";
        String deviceId = null;
        try {
            deviceId = SystemUtils.getDeviceId(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == deviceId)
            deviceId = "";
        String registrationId = SystemUtils.getRegistrationId(this);
        if (registrationId == null)
            registrationId = "";

        showLoading();

        // Final copy so the anonymous callback below can read the password.
        final String _password = password;
        AccountApi.login(username, phone, password, versionCode, deviceId, registrationId)
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        // hideLoading runs first in both callbacks, clearing the indicator
                        // whatever the outcome.
                        hideLoading();
                        if (baseModel.isSuccess()) {
                            MUserInfo userInfo = DroneDataUtils.fromJson(MUserInfo.class, baseModel.ResultExt);
                            if (null != userInfo) {
                                // Overwrites whatever PassWord was parsed from the response with
                                // the typed password, so both the in-memory record and the Base64
                                // JSON stored in preferences contain it.
                                userInfo.PassWord = _password;
                                UCareApplication.getInstance().setUserInfo(userInfo);
                                PrefsUtils.putObject(LoginPasswordActivity.this, "userInfo",
                                        DroneDataUtils.encodeBase64(DroneDataUtils.toJson(userInfo)));
                                // Posts the token in an AccontLoginEvent with the same false flag
                                // that LoginCodeActivity uses.
                                EventBus.getDefault().post(new AccontLoginEvent(userInfo.Token, false));
                                Intent i = new Intent(LoginPasswordActivity.this, MainActivity.class);
                                startActivity(i);
                                finish();
                                overridePendingTransition(R.anim.activity_push_up_in, R.anim.activity_push_up_out);
                            } else {
                                // A successful response whose ResultExt parses to null shows the
                                // parse-error toast and stays on this screen.
                                showToast(getString(R.string.error_occur_when_parse_userinfo));
                            }
                        } else {
                            showToast(baseModel.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();
                        showToast(throwable.getMessage());
                    }
                });
    }

    @OnClick(R.id.login_send_view)
    public void onSendClicked() {
        String account = loginPhoneView.getText().toString();
        String password = loginPasswordView.getText().toString();
        // Only emptiness is checked here; whether the account counts as a phone or a user name is
        // decided in loginWithPassword.
        if (TextUtils.isEmpty(account)) {
            showToast("手机号/用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
            return;
        }
        loginWithPassword(account, password);
    }

    @OnClick(R.id.login_agreement_view)
    public void onAgreementClicked() {
        MapSearchApi.getClient().subscribe(new Action1<BaseModel>() {
            @Override
            public void call(BaseModel baseModel) {
                if (baseModel.isSuccess()) {
                    String webUrl = baseModel.getResultExt();
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", webUrl);
                    bundle.putString("title", "用户协议");
                    startActivityWithAnim(LoginPasswordActivity.this, WebShowActivity.class, bundle);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // String.valueOf turns a null message into the text "null" before logging.
                Log.d(TAG, String.valueOf(throwable.getMessage()));
            }
        });
    }

    @OnClick(R.id.login_forget_view)
    public void onForgetClicked() {
        Intent intent = new Intent(this, ResetPwd1Activity.class);
        // The reset flow is told through isShowPhone = false.
        intent.putExtra("isShowPhone",false);
        startActivity(intent);
    }

    @OnClick(R.id.login_code_view)
    public void onCodeClicked() {
        // Opens LoginCodeActivity on top of this screen; its password link comes back here through
        // onBackPressed.
        startActivity(new Intent(this, LoginCodeActivity.class));
    }

    @OnClick(R.id.login_register_view)
    public void onRegisterClicked() {
        startActivity(new Intent(this, Register1Activity.class));
    }

}
