/*
 * Submits a real-name verification (name, certificate type, certificate code and account image) as
 * a token-authenticated POST and reports the result to a listener. A null result becomes a fixed
 * parse-failure message. An accepted or rejected result passes the server message to onSuccess or
 * onAuthError. Transport errors are written to the debug log, but the listener receives only a
 * fixed authentication-failure text.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 实名认证请求
 */
public class RealNameAuthRequest extends BaseHttpHelper {

    /**
     * Tag for the chunked debug log of transport errors.
     */
    private static final String LOG_TAG = "WSPersonAuthenticate->";

    private AuthListener listener;

    public RealNameAuthRequest() {
        super();
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel results) {
                if (results == null) {
                    if (listener != null) {
                        listener.onAuthError("解析数据失败");
                    }
                } else {
                    if (listener != null) {
                        if (results.isSuccess()) {
                            listener.onSuccess(results.getMsg());
                        } else {
                            listener.onAuthError(results.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.logDebugChunked(LOG_TAG, error);
                if (listener != null) {
                    listener.onAuthError("认证失败");
                }
            }
        });
    }

    /**
     * 发起实名认证
     */
    public void authenticate(String accountRealName, String certificatesType,
                              String certificatesCode, String accountImg) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.droneservice.example/api/Account/RealNameAuthentication");
        params.putParam("AccountRealName", accountRealName);
        params.putParam("CertificatesType", certificatesType);
        params.putParam("CertificatesCode", certificatesCode);
        // AccountImg is a String parameter like the others, so any image data must already be in
        // string form when passed to authenticate.
        params.putParam("AccountImg", accountImg);
        postWithToken(params);
    }

    /**
     * 设置监听器
     */
    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public interface AuthListener {
        void onSuccess(String msg);

        void onAuthError(String msg);
    }
}
