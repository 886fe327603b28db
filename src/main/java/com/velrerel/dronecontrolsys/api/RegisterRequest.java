/*
 * Registers a new account by posting the phone, verification code, name, password, device,
 * version, machine, push and location fields, and reports to an optional RegisterCallback. The
 * request goes through post rather than postWithToken. The constructor's listener maps a null
 * model to a fixed parse-failure message. A successful model yields the server message plus an
 * MUserInfo parsed from ResultExt. A failed model or a transport error goes to onFailure with the
 * message or error text.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 注册
 */

public class RegisterRequest extends BaseHttpHelper {

    private static final String logTag = "WSRegister->";

    private RegisterCallback callback;

    public interface RegisterCallback {
        void onSuccess(String msg, MUserInfo data);

        void onFailure(String msg);
    }

    public RegisterRequest() {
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
                        // The MUserInfo is parsed from the ResultExt JSON only on success, and it
                        // is delivered together with the server message.
                        MUserInfo mUserInfo = DroneDataUtils.fromJson(MUserInfo.class, baseModel.ResultExt);
                        callback.onSuccess(baseModel.getMsg(), mUserInfo);
                    } else {
                        callback.onFailure(baseModel.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String ex) {
                LogUtil.logDebugChunked(logTag, ex);
                if (callback != null) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    public void setCallback(RegisterCallback callback) {
        this.callback = callback;
    }

    public void register(String mobilePhone, String verificationCode, String accountName, String accountPassword,
                         String loginDevice, String appVersion, String machineNo, String pushNo, String latitude, String longitude) {
        String url = "http://webapi.service.example/api/Account/RegisterAccount";
        BaseRequestParams params = new BaseRequestParams(url);
        params.putParam("AccountName", accountName);
        params.putParam("AccountPassword", accountPassword);
        params.putParam("MobilePhone", mobilePhone);
        params.putParam("VerificationCode", verificationCode);
        params.putParam("LoginDevice", loginDevice);
        // LoginType is always the fixed value android and is not taken from the caller. The push
        // key is spelled PushNO, with a capital O, and must stay that way.
        params.putParam("LoginType", "android");
        params.putParam("AppVersion", appVersion);
        params.putParam("MachineNo", machineNo);
        params.putParam("PushNO", pushNo);
        params.putParam("Latitude", latitude);
        params.putParam("Longitude", longitude);
        // Like resetPassword, this uses post rather than postWithToken.
        post(params);
    }

}
