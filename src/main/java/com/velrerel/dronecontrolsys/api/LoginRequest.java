/*
 * Logs in with account credentials and returns the signed-in user's MUserInfo to a listener. It
 * uses post rather than postWithToken. login gathers the account name, phone, URL-encoded
 * password, a fixed login type, the device model, app version, machine number and push number into
 * one parameter set. The callback maps a null result to a fixed parse-failure message, a rejected
 * result to the server message, and a transport failure to the raw error.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.io.UnsupportedEncodingException;

/**
 * 登录请求
 */
public class LoginRequest extends BaseHttpHelper {

    private LoginListener listener;

    public LoginRequest() {
        super();
        this.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel results) {
                if (results == null) {
                    if (listener != null) {
                        listener.onError("解析数据失败");
                    }
                } else {
                    if (listener != null) {
                        if (results.isSuccess()) {
                            // The parsed value goes to onLoggedIn as returned by fromJson, with no
                            // separate check for a parse failure.
                            MUserInfo userInfo = DroneDataUtils.fromJson(MUserInfo.class, results.ResultExt);
                            listener.onLoggedIn(userInfo);
                        } else {
                            listener.onError(results.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * 发起登录请求
     */
    public void login(String accountName, String mobilePhone, String password, String appVersion,
                       String machineNo, String pushNo) {
        // post is inside the same try as encodeUrl, so if UnsupportedEncodingException is thrown
        // the whole request is skipped and the listener is never called.
        try {
            BaseRequestParams params = new BaseRequestParams("http://webapi.droneservice.example/api/Account/Login");
            params.putParam("AccountName", accountName);
            params.putParam("MobilePhone", mobilePhone);
            params.putParam("AccountPassword", DroneDataUtils.encodeUrl(password));
            // LoginType is always the literal Android, and LoginDevice is the device model
            // reported by SystemUtils.
            params.putParam("LoginType", "Android");
            params.putParam("LoginDevice", SystemUtils.getDeviceModel());
            params.putParam("AppVersion", appVersion);
            params.putParam("MachineNo", machineNo);
            params.putParam("PushNO", pushNo);
            post(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置登录监听器
     */
    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public interface LoginListener {
        void onLoggedIn(MUserInfo info);

        void onError(String msg);
    }
}
