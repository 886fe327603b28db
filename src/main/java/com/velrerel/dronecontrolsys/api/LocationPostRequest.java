/*
 * Reports a latitude and longitude pair to the server with a token-authenticated POST and tells
 * the listener whether it was accepted. A null result becomes a fixed parse-failure message, and a
 * rejected result forwards the server message. A transport failure is logged, but it reaches the
 * listener only as a fixed authentication-failure text, so the actual error appears only in the
 * debug log.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 登录位置上报请求
 */
public class LocationPostRequest extends BaseHttpHelper {

    /**
     * Tag for the chunked debug log of transport errors.
     */
    private static final String LOG_TAG = "WSPlanExe->";

    private PlanExecListener listener;

    public LocationPostRequest() {
        super();
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel results) {
                if (results == null) {
                    if (listener != null) {
                        listener.onError("解析数据失败");
                    }
                } else {
                    if (listener != null) {
                        if (results.isSuccess()) {
                            listener.onLocationPosted(results.getMsg());
                        } else {
                            listener.onError(results.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.logDebugChunked(LOG_TAG, error);
                if (listener != null) {
                    listener.onError("认证失败");
                }
            }
        });
    }

    /**
     * 上报登录位置
     */
    public void postLocation(double latitude, double longitude) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.droneservice.example/api/LoginLocation/Post");
        // Each coordinate becomes a string through double concatenation: 39.9 becomes 39.9, while
        // values below 0.001 in magnitude use exponent form, such as 1.0E-4.
        params.putParam("latitude", latitude + "");
        params.putParam("longitude", longitude + "");
        postWithToken(params);
    }

    /**
     * 设置监听器
     */
    public void setListener(PlanExecListener listener) {
        this.listener = listener;
    }

    public interface PlanExecListener {
        void onLocationPosted(String msg);

        void onError(String msg);
    }
}
