/*
 * Posts a plan id and an operator name with postWithToken and reports back through
 * ExecutePlanCallback. The listener set in the constructor maps a null BaseModel to a fixed
 * parse-failure message. Otherwise it passes the server message to onSuccess or onFailure,
 * depending on isSuccess. A transport error is logged and then replaced by a fixed message.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 执行飞行计划
 */

public class ExecutePlanRequest extends BaseHttpHelper {

    private static final String logTag = "WSPlanExe->";

    private ExecutePlanCallback callback;

    public interface ExecutePlanCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }

    public ExecutePlanRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // Checking for null first keeps isSuccess from being called on a missing model. A
                // set callback still hears about the failure.
                if (baseModel == null) {
                    if (callback != null) {
                        callback.onFailure("解析数据失败");
                    }
                    return;
                }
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
                    // The raw error text only reaches the log. The callback always receives the
                    // same fixed string, so callers cannot tell one transport error from another.
                    callback.onFailure("认证失败");
                }
            }
        });
    }

    public void execute(String planId, String operator) {
        String url = "http://webapi.service.example/api/FlyPlanSimple/ExecuteFlyPlanSimple";
        BaseRequestParams params = new BaseRequestParams(url);
        params.putParam("PlanId", planId);
        params.putParam("Operator", operator);
        postWithToken(params);
    }

    public void setCallback(ExecutePlanCallback callback) {
        this.callback = callback;
    }

}
