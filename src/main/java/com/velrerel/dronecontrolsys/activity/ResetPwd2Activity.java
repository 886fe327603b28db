/*
 * Second step of a password reset: it takes the new password twice and submits it with the phone
 * and verification code passed in the starting Intent. onCreate reads those extras and opens the
 * keyboard on the first field. A click on the send view is bound to onSendClicked, which validates
 * the input and calls resetPassword. On success the current session is closed through bus events,
 * the stored user is cleared, MainActivity is optionally opened, and the screen finishes.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.MainActivity;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.event.AccontLoginEvent;
import com.velrerel.dronecontrolsys.event.LogoutToCloseMainPageEvent;
import com.velrerel.dronecontrolsys.network.AccountApi;

import rx.functions.Action1;

public class ResetPwd2Activity extends BaseActivity {

    private static final String TAG = "ResetPwd2Activity";
    @BindView(R.id.reset_password_view)
    EditText resetPasswordView;
    @BindView(R.id.reset_again_view)
    EditText resetAgainView;

    private String phone;
    private String verifyCode;
    /**
     * Read from the "isShowPhone" extra; it decides whether MainActivity is started after a
     * successful reset.
     */
    private boolean showPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd2);
        ButterKnife.bind(this);

        setTitleText("重置密码");

        phone = getIntent().getStringExtra("phone");
        verifyCode = getIntent().getStringExtra("verifyCode");
        // The extra defaults to true, so a caller that omits it gets MainActivity opened after
        // success.
        showPhone = getIntent().getBooleanExtra("isShowPhone", true);
        // The keyboard request is posted 300 ms later rather than made immediately, giving the
        // just-inflated field time to be on screen before showSoftInput is asked to target it.
        resetPasswordView.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(resetPasswordView, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

    @OnClick(R.id.reset_send_view)
    public void onSendClicked() {
        String firstPassword = resetPasswordView.getText().toString();
        String secondPassword = resetAgainView.getText().toString();

        // An empty first field is reported before the match check. For example, "abc" and "abd"
        // give the mismatch toast, while an empty second field with "abc" in the first also counts
        // as a mismatch.
        if (TextUtils.isEmpty(firstPassword)) {
            showToast(getString(R.string.please_input_password1));
        } else if (!TextUtils.equals(secondPassword, firstPassword)) {
            showToast(getString(R.string.different_two_password));
        } else {
            resetPassword(firstPassword);
        }
    }

    private void resetPassword(final String password) {
        showLoading();
        // Both subscriber paths call hideLoading, so the loading shown just above is always closed
        // whether the request succeeds, fails in the server result, or errors.
        AccountApi.resetPassword(phone, verifyCode, password).subscribe(new Action1() {
            @Override
            public void call(Object model) {
                handleResult((BaseModel) model);
            }

            public void handleResult(BaseModel result) {
                hideLoading();
                if (result.isSuccess()) {
                    showToast(result.getMsg());
                    // The events are posted before setUserInfo(null) because AccontLoginEvent
                    // reads the Token from the current user info, which is cleared on the next
                    // line.
                    if (UCareApplication.getInstance().isUserLogin()) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new LogoutToCloseMainPageEvent());
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AccontLoginEvent(UCareApplication.getInstance().getUserInfo().Token, true));
                    }
                    // The stored user is cleared even when nobody was logged in, so the new
                    // password must be used at the next login.
                    UCareApplication.getInstance().setUserInfo(null);
                    if (showPhone) {
                        Intent intent = new Intent(ResetPwd2Activity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    // A failed result keeps the screen open with the server's message so the user
                    // can retry.
                    showToast(result.getMsg());
                }
            }
        }, new Action1() {
            @Override
            public void call(Object error) {
                handleError((Throwable) error);
            }

            public void handleError(Throwable error) {
                hideLoading();
                showToast(error.getMessage());
            }
        });
    }
}
