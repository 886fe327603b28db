/*
 * Lets the signed-in user replace the account's mobile number in two rounds. Tapping the change
 * button opens ChangePhoneDialog, and asking for a code passes the number to onGetCheckCode. That
 * method rejects the current number, then checks registration with CheckPhoneNumberRequest. If
 * onResult reports the number as available, an SMS code is requested through VerifyCode and a
 * countdown runs on the dialog's code button. onSubmit sends the code and number through
 * FlyCenterApi.changeMobilePhone, and the outcome reaches the screen through showResult on the
 * shared Handler. onDestroy closes the loading dialog, cancels the request and drops pending
 * Handler work.
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.CheckPhoneNumberRequest;
import com.velrerel.dronecontrolsys.api.VerifyCode;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.network.FlyCenterApi;
import com.velrerel.dronecontrolsys.widget.custom.ChangeMobileDialog;
import com.velrerel.dronecontrolsys.widget.custom.ChangePhoneDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import rx.Observer;
import rx.Subscription;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangePhoneActivity extends BaseActivity implements VerifyCode.VerifyCodeCallback, CheckPhoneNumberRequest.CheckPhoneNumberCallback, ChangePhoneDialog.ChangePhoneListener, ChangeMobileDialog.OnConfirmListener {
    /**
     * The countdown lasts 120 s with one tick per second, so the code button counts down from
     * about 120 to 1.
     */
    private static final int COUNTDOWN_MILLIS = 120 * 1000;
    private static final int TICK_INTERVAL_MS = 1000;

    private CountDownTimer countDownTimer;
    private ChangePhoneDialog changePhoneDialog;
    private SpotsDialog loadingDialog;
    private ChangeMobileDialog successDialog;
    /**
     * Set as the activity result only after the server accepts the change, so the caller can tell
     * a successful change from a plain back press.
     */
    public static int RESULT_PHONE_CHANGED = 30028;

    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    private VerifyCode smsManager;
    /**
     * This is the number typed when a code was requested, and onResult sends the SMS to it. It is
     * stored even when the number is rejected.
     */
    private String pendingPhone; // 待确认的手机号
    /**
     * This is the number submitted with the code. It is copied into the user info and shown masked
     * only after the server reports success.
     */
    private String newPhone; // 新的有效手机号
    private ChangePhoneActivity activity;
    @ViewInject(R.id.tv_show_phone)
    private TextView phoneTipView;
    private MUserInfo userInfo;
    /**
     * Created on the main thread in initData; showResult posts its delayed UI work here, and
     * onDestroy clears it.
     */
    private Handler handler;
    private Subscription changePhoneSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        // Injection must run before titleView and phoneTipView are touched, or they would still be
        // null.
        x.view().inject(this);
        activity = this;
        titleView.setText("更改手机号");
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 获取用户信息
        userInfo = UCareApplication.getInstance().getUserInfo();
        handler = new Handler();
        String oldPhone = getIntent().getStringExtra("oldPhone");
        // The old number from the caller is shown as given, unmasked, unlike the new number after
        // a successful change.
        phoneTipView.setText(TextUtils.isEmpty(oldPhone) ? "更改手机号" : "您当前的手机号码为" + oldPhone);
        changePhoneDialog = new ChangePhoneDialog(this);
        changePhoneDialog.setListener(this);
        successDialog = new ChangeMobileDialog(this);
        successDialog.setOnConfirmListener(this);
        smsManager = new VerifyCode();
        smsManager.setCallback(this);
    }

    @Event(value = {R.id.iv_back, R.id.tv_change_phone})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_change_phone:
                if (null != changePhoneDialog) {
                    changePhoneDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
        }
        // Cancelling the request keeps onNext from calling showResult and setResult after the
        // activity is gone.
        if (changePhoneSubscription != null) {
            changePhoneSubscription.unsubscribe();
        }
        if(handler != null) {
            // A null token removes every pending runnable, including a showResult still inside its
            // 300 ms delay.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onError(String msg) {
        SystemUtils.showToast(this, msg);
    }

    @Override
    public void onClose() {
        if (null != changePhoneDialog) {
            changePhoneDialog.dismiss();
        }
    }

    @Override
    public void onGetCheckCode(String phone) {
        pendingPhone = phone;
        if (null != userInfo) {
            String currPhone = userInfo.MobilePhone;
            // Only the stored number is trimmed, so a stored "13800000000 " still matches an
            // entered "13800000000". When userInfo is null the check is skipped and the code is
            // requested anyway.
            if (!TextUtils.isEmpty(currPhone) && TextUtils.equals(phone, currPhone.trim())) {
                // 要更换的手机号不能为当前手机号
                SystemUtils.showToast(activity, "要更换的手机号不能为当前手机号，请重新填写");
                return;
            }
        }
        sendCode(phone);
    }

    /**
     * 请求验证码
     */
    private void sendCode(String phone) {
        // A new request is built per tap, and its answer arrives in onResult.
        CheckPhoneNumberRequest checkPhoneNumberRequest = new CheckPhoneNumberRequest();
        checkPhoneNumberRequest.setCallback(this);
        checkPhoneNumberRequest.checkPhoneNumber(phone);
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        final String format = getString(R.string.resend_seconds);
        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, TICK_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns milliseconds into whole seconds, e.g. 59500 ms shows 59.
                // The flag is false while counting and true once onFinish runs.
                changePhoneDialog.setCheckCodeText(String.format(format, millisUntilFinished / 1000L), false);
            }

            @Override
            public void onFinish() {
                changePhoneDialog.setCheckCodeText(getString(R.string.get_checkcode), true);
            }
        }.start();
    }

    /**
     * 取消倒计时
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // CountDownTimer.cancel does not call onFinish, so it is called here by hand to
            // restore the button text and flag.
            countDownTimer.onFinish();
        }
    }

    @Override
    public void onVerifyCodeSuccess(String phone) {
        SystemUtils.showToast(this, phone);
    }

    @Override
    public void onVerifyCodeError(String msg) {
        SystemUtils.showToast(this, msg);
    }

    @Override
    public void onConfirm() {
        if (null != successDialog) {
            successDialog.dismiss();
        }
    }

    /**
     * 展示手机号更改结果
     *
     * @param type 1:更改成功 2：更改失败
     */
    private void showResult(final int type, final String err) {
        // Both outcomes run 300 ms later on the handler's thread. Any type other than 1 or 2 does
        // nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 1://"更改成功"
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        successDialog.setMobilePhone(newPhone);
                        successDialog.show();
                        // The pattern masks the middle four of eleven digits, e.g. 13812345678
                        // becomes 138****5678. A number without eleven consecutive digits is shown
                        // unchanged.
                        phoneTipView.setText(TextUtils.isEmpty(newPhone) ? "手机号已更改" : "您当前的手机号码为" + newPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                        break;
                    case 2://"更改失败"
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        if (null != err) {
                            SystemUtils.showToast(ChangePhoneActivity.this, err);
                        }
                        break;
                }
            }
        }, 300);
    }

    @Override
    public void onSubmit(String phoneNo, String verifycode) {
        // Stored before the request because the success path reads newPhone both right away and
        // again inside the delayed showResult.
        newPhone = phoneNo;
        if (changePhoneDialog != null) {
            changePhoneDialog.dismiss();
        }
        // The loading dialog is built on first submit and reused after that.
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }

        changePhoneSubscription = FlyCenterApi.changeMobilePhone(verifycode, phoneNo).subscribe(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(BaseModel baseModel) {
                // showResult is queued first but runs 300 ms later, so the user info update and
                // setResult below happen before the dialog appears.
                if (baseModel.isSuccess()) {
                    showResult(1, null);
                    userInfo.MobilePhone = newPhone;
                    UCareApplication.getInstance().setUserInfo(userInfo);
                    // No intent is attached; the caller only receives the code when the activity
                    // finishes.
                    setResult(RESULT_PHONE_CHANGED);
                } else {
                    showResult(2, baseModel.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // When the throwable has no message, err is null and showResult just closes the
                // loading dialog without a toast.
                showResult(2, throwable.getMessage());
            }
        });
    }

    @Override
    public void onResult(boolean isAvailable, String phone) {
        if (isAvailable) {
            // 手机号没有被注册，发送验证码
            changePhoneDialog.setCheckCodeEnabled(false);
            // The SMS goes to pendingPhone from onGetCheckCode, not to the phone argument of this
            // callback.
            smsManager.requestVerifyCode(pendingPhone);
            startCountDown();
        } else {
            // 手机号已经被注册
            SystemUtils.showToast(activity, "手机号已注册");
        }
    }

    public void onError2(String msg) {
        SystemUtils.showToast(activity, msg);
    }
}
