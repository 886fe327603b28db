/*
 * Loads one page of fly plans with a token-authenticated GET and hands them to a
 * FlyPlanListListener as MFlyPlanInfo objects. On a successful reply, the ResultExt string is
 * parsed as a JSON array of plans. An unsuccessful reply, or anything arriving through onFailure,
 * goes to onError.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.ArrayList;

public class FlyPlanListRequest extends BaseHttpHelper {

    private static final String TAG = "WSFlyPlanList->";
    private FlyPlanListListener listener;

    public FlyPlanListRequest() {
        super();
        setResultListener(new ResultListener() {

            @Override
            public void onSuccess(BaseModel result) {
                if (listener != null) {
                    if (result.isSuccess()) {
                        // ResultExt carries the plans as a JSON string. The parsed list is passed
                        // on as returned by parseJsonArray, without further checks.
                        ArrayList<MFlyPlanInfo> list = DroneDataUtils.parseJsonArray(MFlyPlanInfo.class, result.ResultExt);
                        listener.onPlansLoaded(list);
                    } else {
                        listener.onError(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.logDebugChunked(TAG, msg);
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        });
    }

    /**
     * page_size is fixed at 10, and the four arguments fill placeholders 2 to 5 in order. They are
     * inserted verbatim, with no URL encoding, so callers must pass query-safe text. A null
     * argument becomes the text "null"; for example, lastPlanId null gives lastPlanID=null.
     */
    public void getFlyPlans(String startTime, String endTime, String lastPlanId, String planState) {
        String request = String.format("http://webapi.flightservice.example/api/FlyPlan/GetPlans?page_size=%1$s&startTime=%2$s&endTime=%3$s&lastPlanID=%4$s&plan_state=%5$s", 10
                , startTime, endTime, lastPlanId, planState);
        getWithToken(request);
    }

    public void setListener(FlyPlanListListener listener) {
        this.listener = listener;
    }

    public interface FlyPlanListListener {
        void onError(String errorMsg);

        void onPlansLoaded(ArrayList<MFlyPlanInfo> list);
    }
}
