/*
 * Changes the account's bound mobile number by posting the new number and a verification code with
 * postWithToken. The constructor's listener forwards the server's message to onSuccess or
 * onFailure, depending on isSuccess. Transport errors are logged under TAG and passed on
 * unchanged.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 更换绑定手机
 */
public class ChangePhoneRequest extends BaseHttpHelper {
    // 接口调用日志tag
    private static final String TAG = "WSChangePhone->";
    private ChangePhoneCallback callback;
    public ChangePhoneRequest() {
        // 设置请求回调
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.onSuccess(result.getMsg());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtil.logDebugChunked(TAG, message);
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }
    /**
     * The parameters come number first and code second, which is the reverse of the order the keys
     * are written below.
     */
    public void changePhone(String mobilePhone, String verificationCode) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.backend.example/api/Account/ChangeMobilePhone");
        params.putParam("VerificationCode", verificationCode);
        params.putParam("MobilePhone", mobilePhone);
        postWithToken(params);
    }

    public void setCallback(ChangePhoneCallback c) {
        callback = c;
    }

    public interface ChangePhoneCallback {
        void onSuccess(String msg);
        void onFailure(String msg);
    }
}
