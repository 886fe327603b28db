/*
 * Sends a landing command for one device as a token-authenticated POST and reports the outcome to
 * a listener. The constructor's callback sends an accepted result to onLandSuccess and a rejected
 * one to onLandError, both with the server's message. Transport failures are logged under the
 * class tag and passed on as the raw error text.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 降落请求
 */
public class LandRequest extends BaseHttpHelper {

    /**
     * Tag for the chunked debug log of transport failures.
     */
    private static final String LOG_TAG = "WSLand->";

    private LandListener listener;

    public LandRequest() {
        super();
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel results) {
                if (listener != null) {
                    if (results.isSuccess()) {
                        listener.onLandSuccess(results.getMsg());
                    } else {
                        listener.onLandError(results.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.logDebugChunked(LOG_TAG, error);
                if (listener != null) {
                    listener.onLandError(error);
                }
            }
        });
    }

    /**
     * 设置监听器
     */
    public void setListener(LandListener listener) {
        this.listener = listener;
    }

    /**
     * 发送降落指令
     */
    public void land(String deviceId) {
        // Each call builds fresh params, so consecutive land calls share no fields; the device id
        // goes under the DeviceId key.
        BaseRequestParams params = new BaseRequestParams("http://webapi.droneservice.example/api/Land");
        params.putParam("DeviceId", deviceId);
        postWithToken(params);
    }

    public interface LandListener {
        void onLandSuccess(String msg);

        void onLandError(String msg);
    }
}
