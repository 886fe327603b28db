/*
 * Deletes a flight plan by its PlanId using getWithToken and reports the server's message through
 * DeleteFlyPlanCallback. The constructor's listener maps isSuccess to onSuccess or onFailure. It
 * forwards transport errors unchanged, with no logging.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;

/**
 * 删除航线请求
 */
public class DeleteFlyPlanRequest extends BaseHttpHelper {

    private DeleteFlyPlanCallback callback;

    public DeleteFlyPlanRequest() {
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
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    public void deleteFlyPlan(MFlyPlanInfo m) {
        // Only the PlanId of the passed MFlyPlanInfo is used, and m must be non-null. The id is
        // appended without encoding.
        String url = "http://webapi.backend.example/api/FlyPlanSimple/DeleteFlyPlanSimple?planId=" + m.PlanId;
        getWithToken(url);
    }

    public void setCallback(DeleteFlyPlanCallback c) {
        callback = c;
    }

    public interface DeleteFlyPlanCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
