/*
 * Runs the first step of a password reset: the user enters a phone number, requests an SMS code,
 * then submits the code and the new password twice. A code request first runs checkPhone, and only
 * a ResultExt of "false" leads to requestVerifyCode. That call starts a 120-second countdown
 * driven by countdownHandler, and while the countdown is above 0 it also blocks repeat requests.
 * Submitting checks the fields locally and calls resetPassword, which on success clears the stored
 * user and closes the screen.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.MainActivity;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseScreenActivity;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.AccontLoginEvent;
import com.velrerel.dronecontrolsys.event.LogoutToCloseMainPageEvent;
import com.velrerel.dronecontrolsys.network.AccountApi;
import com.velrerel.dronecontrolsys.util.NumberUtils;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/***
 * 重置密码(一)
 */
public class ResetPwd1Activity extends BaseScreenActivity {

    private static final String TAG = ResetPwd1Activity.class.getSimpleName();
    @BindView(R.id.reset_phone_view)
    EditText resetPhoneView;
    @BindView(R.id.reset_confirm_view)
    EditText resetConfirmView;
    @BindView(R.id.reset_code_view)
    TextView resetCodeView;
    @BindView(R.id.reset_password_view)
    EditText resetPasswordView;
    @BindView(R.id.reset_again_view)
    EditText resetAgainView;

    /**
     * Comes from the "isShowPhone" extra (default true). It decides whether the phone number is
     * prefilled and whether MainActivity opens after a successful reset, and verifyCode passes it
     * on.
     */
    private boolean showPhone;
    /**
     * Seconds left before another code may be requested; 0 allows a new request.
     */
    private int countdown;
    /**
     * Each message takes one second off. Starting at 120, the label updates for 119 down to 0 and
     * the next message is posted a second later each time. The message after 0 drops the count to
     * -1, clears the queue and restores the "get code" label.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countdown--;
            if (countdown >= 0) {
                resetCodeView.setText("重新发送(" + countdown + "秒)");
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countdownHandler.removeCallbacksAndMessages(null);
                resetCodeView.setText("获取验证码");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_reset_pwd1);
        ButterKnife.bind(this);
        initTitleBar("忘记密码");
        showPhone = getIntent().getBooleanExtra("isShowPhone", true);
        if (showPhone) {
            MUserInfo userInfo = UCareApplication.getInstance().getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.MobilePhone)) {
                resetPhoneView.setText(userInfo.MobilePhone);
                // A prefilled number is made non-focusable, so it cannot be edited.
                resetPhoneView.setFocusable(false);
                resetPhoneView.setFocusableInTouchMode(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The soft keyboard is requested for the phone field 300 ms after resume rather than
        // immediately.
        resetPhoneView.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.showSoftInput(resetPhoneView, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown messages so no tick updates the label after the screen is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.reset_code_view)
    public void onCodeClicked() {
        String phoneNumber = resetPhoneView.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("手机号不能为空");
            return;
        }
        if (!NumberUtils.isPhoneNumber(phoneNumber)) {
            showToast("请输入有效的手机号");
            return;
        }
        // A running countdown blocks the request; emptiness and phone format are checked before
        // this.
        if (countdown > 0) {
            showToast("请稍后再请求验证码");
            return;
        }
        checkPhone(phoneNumber);
    }

    @OnClick(R.id.reset_next_view)
    public void onNextClicked() {
        String phoneNumber = resetPhoneView.getText().toString();
        String verifyCode = resetConfirmView.getText().toString();
        String password = resetPasswordView.getText().toString();
        String again = resetAgainView.getText().toString();
        // Checks run in the order phone format, code, password, matching repeat; the code goes to
        // resetPassword without a separate server check.
        if (!NumberUtils.isPhoneNumber(phoneNumber)) {
            showToast(getString(R.string.please_input_phone_right));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(getString(R.string.please_input_checkcode1));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.please_input_password1));
            return;
        }
        if (!TextUtils.equals(again, password)) {
            showToast(getString(R.string.different_two_password));
            return;
        }
        resetPassword(phoneNumber, verifyCode, password);
    }

    private void resetPassword(String phone, String verifyCode, String pwd) {
        showLoading();
        // The Action1 callbacks are raw, so each one casts its argument: the success callback to
        // BaseModel and the error callback to Throwable.
        AccountApi.resetPassword(phone, verifyCode, pwd).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleResponse((BaseModel) o);
            }

            public void handleResponse(BaseModel model) {
                hideLoading();
                if (model.isSuccess()) {
                    showToast("登录信息已过期,请重新登陆");
                    // A logged-in user gets a logout event, then an account-login event carrying
                    // the current token and true.
                    if (UCareApplication.getInstance().isUserLogin()) {
                        EventBus.getDefault().post(new LogoutToCloseMainPageEvent());
                        EventBus.getDefault().post(new AccontLoginEvent(UCareApplication.getInstance().getUserInfo().Token, true));
                    }
                    // The user is cleared only after the events, because the second event reads
                    // the token from the stored user.
                    UCareApplication.getInstance().setUserInfo((MUserInfo) null);
                    // MainActivity opens only when showPhone is true; this screen closes either
                    // way.
                    if (showPhone) {
                        Intent intent = new Intent(ResetPwd1Activity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    showToast(model.getMsg());
                }
            }
        }, new Action1() {
            public void call(Object o) {
                handleError((Throwable) o);
            }

            public void handleError(Throwable throwable) {
                hideLoading();
                showToast(throwable.getMessage());
            }
        });
    }

    private void checkPhone(final String phone) {
        AccountApi.checkPhoneNumber(phone).subscribe(new Action1() {
            public void call(Object o) {
                handleResponse((BaseModel) o);
            }

            public void handleResponse(BaseModel model) {
                // Only a ResultExt equal to the string "false" leads to a code request; any other
                // value ends here with no message and no loading indicator.
                if (TextUtils.equals("false", model.ResultExt)) {
                    requestVerifyCode(phone);
                }
            }
        }, new Action1() {
            public void call(Object o) {
                handleError((Throwable) o);
            }

            public void handleError(Throwable throwable) {
                showToast(throwable.getMessage());
            }
        });
    }

    private void requestVerifyCode(final String phone) {
        // The countdown starts before the server answers, so it runs even if sending fails; the
        // result is only logged.
        countdown = 120;
        resetCodeView.setText("重新发送(" + countdown + "秒)");
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
        AccountApi.getVerifyCode(phone).subscribe(new Action1() {
            public void call(Object o) {
                handleResponse((BaseModel) o);
            }

            public void handleResponse(BaseModel model) {
                if (model.isSuccess()) {
                    Log.d("whw", "验证码请求成功");
                }
            }
        }, new Action1() {
            public void call(Object o) {
                handleError((Throwable) o);
            }

            public void handleError(Throwable throwable) {
                Log.d(TAG, throwable.getMessage());
            }
        });
    }

    private void verifyCode(final String phone, final String code) {
        showLoading();
        // A correct code forwards phone, code and showPhone to ResetPwd2Activity and closes this
        // screen; a wrong one shows the server message.
        AccountApi.checkVerificationCode(phone, code).subscribe(new Action1() {
            public void call(Object o) {
                handleResponse((BaseModel) o);
            }

            public void handleResponse(BaseModel model) {
                hideLoading();
                if (model.isSuccess()) {
                    Intent intent = new Intent(ResetPwd1Activity.this, ResetPwd2Activity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("verifyCode", code);
                    intent.putExtra("isShowPhone", showPhone);
                    startActivity(intent);
                    finish();
                } else {
                    showToast(model.getMsg());
                }
            }
        }, new Action1() {
            public void call(Object o) {
                handleError((Throwable) o);
            }

            public void handleError(Throwable throwable) {
                hideLoading();
                showToast(throwable.getMessage());
            }
        });
    }
}
