/*
 * Resets an account password by posting the phone, verification code and new password with the
 * plain post call, and reports to an optional ResetPasswordCallback. The constructor's listener
 * maps a null model to a fixed parse-failure message. Otherwise it passes the server message to
 * onSuccess or onFailure according to isSuccess. Transport errors are logged and replaced by a
 * fixed message.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 重置密码
 */

public class ResetPasswordRequest extends BaseHttpHelper {

    private static final String logTag = "WSResetPwd->";

    private ResetPasswordCallback callback;

    public interface ResetPasswordCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }

    public ResetPasswordRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel == null) {
                    if (callback != null) {
                        callback.onFailure("解析数据失败");
                    }
                    return;
                }
                if (callback != null) {
                    if (baseModel.isSuccess()) {
                        callback.onSuccess(baseModel.getMsg());
                    } else {
                        callback.onFailure(baseModel.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String ex) {
                LogUtil.logDebugChunked(logTag, ex);
                if (callback != null) {
                    // The raw error only reaches the log. The callback always sees the same fixed
                    // text.
                    callback.onFailure("注册失败");
                }
            }
        });
    }

    public void resetPassword(String mobilePhone, String verificationCode, String newPassword) {
        String url = "http://webapi.service.example/api/Account/ResetPassword";
        BaseRequestParams params = new BaseRequestParams(url);
        params.putParam("NewPassword", newPassword);
        // The same value fills both NewPassword and PasswordConfirm, so any confirmation check
        // must be done by the caller before this call.
        params.putParam("PasswordConfirm", newPassword);
        params.putParam("VerificationCode", verificationCode);
        params.putParam("MobilePhone", mobilePhone);
        post(params);
    }

    public void setCallback(ResetPasswordCallback callback) {
        this.callback = callback;
    }

}
