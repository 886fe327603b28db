/*
 * Checks a phone number and code pair with a plain GET and maps isSuccess to onSuccess or
 * onFailure, each carrying the server's message. Transport errors are logged with an "onError"
 * suffix on TAG and forwarded to onFailure. As a result, server rejections and network errors
 * arrive at the same method.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 请求验证验证码准确性
 */
public class CheckVerificationCodeRequest extends BaseHttpHelper {
    // 接口调用日志tag
    private static final String TAG = "WSCheckVerificationCode->";
    private CheckVerificationCodeCallback callback;

    public CheckVerificationCodeRequest() {
        // 设置请求回调
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel result) {
                // A null model is dropped silently, with no callback.
                if (callback != null && result != null) {
                    if (result.isSuccess()) {
                        callback.onSuccess(result.getMsg());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.logDebugChunked(TAG + "onError", error);
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public void setCallback(CheckVerificationCodeCallback c) {
        callback = c;
    }

    public void checkVerificationCode(String telNo, String verificationCode) {
        // The positional specifiers put telNo first and the code second. For example, telNo "123"
        // and code "456" give "...?telNo=123&verificationCode=456". Neither value is encoded.
        String url = String.format("http://webapi.backend.example/api/Account/CheckVerificationCode?telNo=%1$s" +
                "&verificationCode=%2$s", telNo, verificationCode);
        get(url);
    }

    public interface CheckVerificationCodeCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
