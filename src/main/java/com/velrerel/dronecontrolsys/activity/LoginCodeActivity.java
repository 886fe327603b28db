/*
 * Runs the SMS-code login screen: the user enters a phone number, asks for a verification code,
 * then submits the phone and code to log in or to be sent to registration. onCodeClicked checks
 * the number and, unless a countdown is still running, calls sendVerificationCode. That method
 * starts a 120-second countdown driven by countdownHandler and sends the code request.
 * onSendClicked checks that both fields are filled and calls loginWithCode, which gathers device
 * details, sends the login request and branches on whether the returned user has an account name.
 * secondsLeft is the state shared by the button handler, the countdown and the send step.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class LoginCodeActivity extends BaseScreenActivity {

    private static final String TAG = LoginCodeActivity.class.getSimpleName();

    @BindView(R.id.login_phone_view)
    EditText loginPhoneView;
    @BindView(R.id.login_confirm_view)
    EditText loginConfirmView;
    @BindView(R.id.login_code_view)
    TextView loginCodeView;
    @BindView(R.id.title_back_view)
    ImageView titleBackView;
    @BindView(R.id.login_password)
    TextView loginPassword;
    @BindView(R.id.login_send_view)
    TextView loginSendView;
    @BindView(R.id.login_register_view)
    TextView loginRegisterView;
    @BindView(R.id.login_agreement_view)
    LinearLayout loginAgreementView;

    /**
     * Seconds left before another code may be requested. It is 0 until sendVerificationCode sets
     * it to 120, and each countdown tick lowers it until it reaches -1.
     */
    private int secondsLeft;
    // Counts the resend interval down once per second
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick decrements first and then decides. From 120, the label shows 119 after the
            // first second and 0 after the 120th. On the 121st tick secondsLeft becomes -1, so the
            // else branch clears pending messages and restores the request-code label.
            secondsLeft--;
            if (secondsLeft >= 0) {
                loginCodeView.setText("重新发送(" + secondsLeft + "秒)");
                // Posting the next tick from inside the handler is what repeats the countdown;
                // without it the label would stop changing after one second.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countdownHandler.removeCallbacksAndMessages(null);
                loginCodeView.setText("获取验证码");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resizing the window for the soft keyboard keeps the input fields and buttons visible
        // while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_login_code);

        // Binding must follow setContentView because the views have to exist first; the bound
        // fields and click methods stay unwired until this runs.
        ButterKnife.bind(this);
        // The title starts blank and is only filled in by onPhoneStateGranted; onPhoneStateDenied
        // closes the screen instead.
        initTitleBar("");
        checkPhoneStatePermission(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so the handler never updates loginCodeView after the
        // activity is gone.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPhoneStateGranted() {
        initTitleBar("验证码登录/注册");
    }

    @Override
    protected void onPhoneStateDenied() {
        finish();
    }

    private void sendVerificationCode(String phone) {
        // The countdown starts before the request and whatever its outcome, so even a failed or
        // rejected request blocks another request for 2 * 60 = 120 seconds.
        secondsLeft = 2 * 60;
        // Shows the full 120 at once because the first tick only arrives after one second.
        loginCodeView.setText("重新发送(" + secondsLeft + "秒)");
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
        AccountApi.getVerifyCode(phone)
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        // Only success is logged; a non-success response shows nothing to the
                        // user.
                        if (baseModel.isSuccess()) {
                            Log.d("dev", "验证码请求成功");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d(TAG, throwable.getMessage());
                    }
                });
    }

    private void loginWithCode(final String phone, final String code) {
        // versionCode falls back to an empty string when the lookup throws or returns null or
        // empty. deviceId and registrationId below follow the same rule, so the request never gets
        // a null value.
        String versionCode = "";
        try {
            versionCode = SystemUtils.getVersionName(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(versionCode))
            versionCode = "";
        String deviceId = null;
        try {
            deviceId = SystemUtils.getDeviceId(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (deviceId == null)
            deviceId = "";
        String registrationId = SystemUtils.getRegistrationId(this);
        if (registrationId == null)
            registrationId = "";

        // Both the result and the error callback call hideLoading before anything else, so the
        // indicator is cleared on success, failure and error alike.
        showLoading();

        SystemUtils.getDeviceModel();
        AccountApi.loginByVerificationCode(phone, code, versionCode, deviceId, registrationId)
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        hideLoading();
                        if (baseModel.isSuccess()) {
                            // ResultExt carries the user record as JSON; if fromJson yields null,
                            // the parse-error toast below is shown.
                            final MUserInfo userInfo = DroneDataUtils.fromJson(MUserInfo.class, baseModel.ResultExt);
                            if (null != userInfo) {
                                // An empty or null AccountName leads to the dialog. Confirming
                                // hands the typed phone and code to Register1Activity under the
                                // extras "phone" and "code"; both confirm and cancel finish this
                                // screen.
                                if (TextUtils.isEmpty(userInfo.AccountName)){
                                    //用户未注册
                                    ConfirmDialog confirmDialog = new ConfirmDialog(LoginCodeActivity.this, new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            Intent intent = new Intent(LoginCodeActivity.this, Register1Activity.class);
                                            intent.putExtra("phone",phone);
                                            intent.putExtra("code",code);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onCancel() {
                                            finish();
                                        }
                                    });
                                    confirmDialog.setContent("当前手机号未注册,是否注册？");
                                    confirmDialog.show();

                                }else {
                                    // Registered user: the record is held in the application and
                                    // saved in preferences as Base64 of its JSON under "userInfo".
                                    // Its Token is posted in an AccontLoginEvent before
                                    // MainActivity replaces this screen.
                                    UCareApplication.getInstance().setUserInfo(userInfo);
                                    PrefsUtils.putObject(LoginCodeActivity.this, "userInfo",
                                            DroneDataUtils.encodeBase64(DroneDataUtils.toJson(userInfo)));
                                    EventBus.getDefault().post(new AccontLoginEvent(userInfo.Token, false));
                                    Intent i = new Intent(LoginCodeActivity.this, MainActivity.class);
                                    startActivity(i);
                                    finish();
                                    // The push-up transition is set after finish so it applies to
                                    // this screen closing.
                                    overridePendingTransition(R.anim.activity_push_up_in, R.anim.activity_push_up_out);
                                }
                            } else {
                                showToast(getString(R.string.error_occur_when_parse_userinfo));
                            }
                        } else {
                            // A non-success response shows the message that came with it.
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

    @OnClick(R.id.login_password)
    public void onViewClicked() {
        // The password-login link only goes back through onBackPressed rather than starting a new
        // screen.
        onBackPressed();
    }

    @OnClick(R.id.login_code_view)
    public void onCodeClicked() {
        String phone = loginPhoneView.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
            return;
        }
        if (!NumberUtils.isPhoneNumber(phone)) {
            showToast("请输入有效的手机号");
            return;
        }
        // Blocks requests while the countdown is above zero; once secondsLeft reaches 0 a new
        // request is allowed.
        if (secondsLeft > 0) {
            showToast("请稍后再请求验证码");
            return;
        }
        sendVerificationCode(phone);
    }

    @OnClick(R.id.login_send_view)
    public void onSendClicked() {
        String phone = loginPhoneView.getText().toString();
        String code = loginConfirmView.getText().toString();
        // Only emptiness is checked here; unlike onCodeClicked, the phone format is not validated
        // before logging in.
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
            return;
        }
        loginWithCode(phone, code);
    }

    @OnClick(R.id.login_agreement_view)
    public void onAgreementClicked() {
        MapSearchApi.getClient().subscribe(new Action1<BaseModel>() {
            @Override
            public void call(BaseModel baseModel) {
                if (baseModel.isSuccess()) {
                    // The agreement URL comes from ResultExt and goes to WebShowActivity as
                    // "webUrl" with a fixed title. A non-success response does nothing, and an
                    // error is only logged.
                    String webUrl = baseModel.getResultExt();
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", webUrl);
                    bundle.putString("title", "用户协议");
                    startActivityWithAnim(LoginCodeActivity.this, WebShowActivity.class, bundle);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.d(TAG, throwable.getMessage());
            }
        });
    }

    @OnClick(R.id.login_register_view)
    public void onRegisterClicked() {
        // Opens registration without the phone or code extras that the unregistered-user dialog
        // passes.
        startActivity(new Intent(this, Register1Activity.class));
    }

}
