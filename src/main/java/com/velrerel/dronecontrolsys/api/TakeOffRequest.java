/*
 * Posts a device id with postWithToken and passes the server's message to an optional
 * TakeOffCallback, calling onSuccess or onFailure depending on isSuccess. Transport errors are
 * logged and their text forwarded unchanged.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 起飞
 */
public class TakeOffRequest extends BaseHttpHelper {

    private static final String logTag = "WSTakeOff->";

    private TakeOffCallback callback;

    public interface TakeOffCallback {
        void onSuccess(String msg);
        void onFailure(String msg);
    }

    public TakeOffRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel baseModel) {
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
                    callback.onFailure(ex);
                }
            }
        });
    }

    /**
     * The listener reads this field only when the reply arrives, so it must be set before then for
     * the result to be seen. Setting null silences the result.
     */
    public void setCallback(TakeOffCallback callback) {
        this.callback = callback;
    }

    public void takeOff(String deviceId) {
        String url = "http://webapi.service.example/api/TakeOff";
        BaseRequestParams params = new BaseRequestParams(url);
        params.putParam("DeviceId", deviceId);
        postWithToken(params);
    }

}
