/*
 * Requests a verification code for a phone number and reports it through a callback.
 * requestVerifyCode sends a plain GET without the account token, and the listener wired in the
 * constructor hands back the server message as the code on success. A null reply gets a fixed
 * parse-failure message, and a transport failure gets a fixed fetch-failure message.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

public class VerifyCode extends BaseHttpHelper {
    private static final String logTag = "WSVerifyCode->";
    private VerifyCodeCallback callback;

    public interface VerifyCodeCallback {
        void onVerifyCodeSuccess(String code);
        void onVerifyCodeError(String errorMsg);
    }

    public void setCallback(VerifyCodeCallback callback) {
        this.callback = callback;
    }

    public VerifyCode() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel responseData) {
                if (callback != null) {
                    // Unlike most of these helpers, the null check sits inside the callback check,
                    // so nothing is evaluated when no callback is set.
                    if (responseData == null ) {
                        callback.onVerifyCodeError("验证码解析失败");
                    } else if (responseData.isSuccess()) {
                        // The value reported as the code is the response's message field.
                        callback.onVerifyCodeSuccess(responseData.getMsg());
                    } else {
                        callback.onVerifyCodeError(responseData.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // The log tag gets an onError suffix, and only the log keeps the real transport
                // error.
                LogUtil.logDebugChunked(logTag + "onError", error);
                if (callback != null) {
                    callback.onVerifyCodeError("获取验证码失败");
                }
            }
        });
    }

    /**
     * The phone number is appended directly to the URL, without encoding, and no token is
     * attached.
     */
    public void requestVerifyCode(String phone) {
        get(ApiUrls.verifyCodeUrl + phone);
    }
}
