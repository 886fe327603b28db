/*
 * Records a login event on the server and returns the stored entry as an MLoginLog. addLoginLog
 * posts the account name, login type, device, app version and machine number via postWithToken.
 * The constructor's listener parses ResultExt into an MLoginLog on success and forwards the server
 * message on failure. A null model and a transport error are each mapped to a fixed failure text,
 * and only the transport error is logged under TAG.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MLoginLog;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 添加登录日志
 */
public class AddLoginLogRequest extends BaseHttpHelper {
    // 接口调用日志tag
    private static final String TAG = "WSAddLoginLog->";
    private AddLoginLogCallback callback;

    public AddLoginLogRequest() {
        // 设置请求回调
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onFailure("解析数据失败");
                    }
                    return;
                }
                if (callback != null) {
                    if (result.isSuccess()) {
                        // Unlike the list requests, ResultExt is read here as one JSON object, not
                        // an array.
                        MLoginLog m = DroneDataUtils.fromJson(MLoginLog.class, result.ResultExt);
                        callback.onSuccess(m);
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtil.logDebugChunked(TAG, message);
                if (callback != null) {
                    // The raw transport message goes only to the log; the caller gets this fixed
                    // text.
                    callback.onFailure("登录信息提交失败");
                }
            }
        });
    }

    public void addLoginLog(String accountName, String loginType, String loginDevice, String appVersion,
                            String machineNo) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.backend.example/api/Account/AddLoginLog");
        params.putParam("AccountName", accountName);
        params.putParam("LoginType", loginType);
        params.putParam("LoginDevice", loginDevice);
        params.putParam("AppVersion", appVersion);
        params.putParam("MachineNo", machineNo);

        postWithToken(params);
    }

    public void setCallback(AddLoginLogCallback c) {
        callback = c;
    }

    public interface AddLoginLogCallback {
        void onSuccess(MLoginLog m);

        void onFailure(String msg);
    }
}
