/*
 * Sends a phone number to the server with a plain GET and reduces the reply to a boolean plus the
 * server message. Transport errors are logged and reported through a separate onError method
 * instead of onResult.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 验证手机号的唯一性
 */
public class CheckPhoneNumberRequest extends BaseHttpHelper {
    // 接口调用日志tag
    private static final String TAG = "WSCheckPhoneNumber->";
    private CheckPhoneNumberCallback callback;

    public CheckPhoneNumberRequest() {
        // 设置请求回调
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel result) {
                // A null model produces no callback at all, so a caller waiting on onResult hears
                // nothing in that case.
                if (callback != null && result != null) {
                    // The flag is true only when ResultExt is exactly the string "true". Any other
                    // value gives false, including null, an empty string or "True".
                    callback.onResult(TextUtils.equals("true", result.ResultExt), result.getMsg());
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.logDebugChunked(TAG + "onError", error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public void setCallback(CheckPhoneNumberCallback c) {
        callback = c;
    }

    public void checkPhoneNumber(String tel) {
        String url = "http://webapi.backend.example/api/Account/CheckPhoneNumber?tel=" + tel;
        get(url);
    }

    public interface CheckPhoneNumberCallback {
        void onResult(boolean result, String msg);

        void onError(String error);
    }
}
