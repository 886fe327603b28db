/*
 * Uploads a user's flight plan as a form post and returns the server's message together with the
 * plan parsed from the reply. saveFlyPlan copies fields from MFlyPlanInfo into request parameters
 * and sends them with postWithToken. The constructor's listener then parses ResultExt into a new
 * MFlyPlanInfo. Transport errors are logged before they reach the callback.
 */
package com.velrerel.dronecontrolsys.api;

import android.util.Log;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 上传用户飞行计划
 */
public class FlyPlanSaver extends BaseHttpHelper {
    private static final String logTag = "WSWeatherDate->";
    private FlyPlanSaveCallback callback;

    public FlyPlanSaver() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        MFlyPlanInfo info = DroneDataUtils.parseJsonObject(MFlyPlanInfo.class, response.ResultExt);
                        // Both the server message and the parsed plan are passed on, so callers
                        // can show the message and use the plan the server returned rather than
                        // the one they sent.
                        callback.onSuccess(response.getMsg(), info);
                    } else {
                        callback.onFailure(response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.logDebugChunked(logTag, error);
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public void setCallback(FlyPlanSaveCallback callback) {
        this.callback = callback;
    }

    public void saveFlyPlan(MFlyPlanInfo flyPlanInfo) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.flightservice.example/api/FlyPlanSimple/SaveFlyPlanSimple");
        params.putParam("Flier", flyPlanInfo.Flier);
        params.putParam("DeviceId", flyPlanInfo.DeviceId);
        params.putParam("StartTime", flyPlanInfo.StartTime);
        params.putParam("EndTime", flyPlanInfo.EndTime);
        params.putParam("AirSpaceEntity", flyPlanInfo.AirSpaceEntity);
        // Everything from the first "m" onward is dropped, so "120m" is sent as "120" and "120"
        // stays "120". Height must be non-null.
        params.putParam("Height", flyPlanInfo.Height.split("m")[0]);
        params.putParam("Remark", flyPlanInfo.Remark);
        params.putParam("PlanStatus", flyPlanInfo.PlanStatus);
        params.putParam("LocaleName", flyPlanInfo.LocaleName);
        params.putParam("LocaleCode", flyPlanInfo.LocaleCode);
        params.putParam("Location", flyPlanInfo.Location);
        postWithToken(params);
        // Records only the plan's EndTime under the devlog tag, and runs after postWithToken
        // returns.
        Log.i("devlog", "reportFly: ->" + flyPlanInfo.EndTime);
    }

    //回调
    public interface FlyPlanSaveCallback {
        void onSuccess(String msg, MFlyPlanInfo flyPlanInfo);

        void onFailure(String msg);
    }
}
