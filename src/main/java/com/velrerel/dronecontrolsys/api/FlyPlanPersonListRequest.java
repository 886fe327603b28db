/*
 * Loads one page of the personal plan list with a token-authenticated GET and delivers it to a
 * FlyPlanPersonListListener. It mirrors FlyPlanListRequest but uses a different endpoint and names
 * the status parameter planStatus instead of plan_state. A successful reply has its ResultExt JSON
 * array parsed into MFlyPlanInfo objects. Unsuccessful replies and onFailure text go to onError.
 */
package com.velrerel.dronecontrolsys.api;

import com.google.gson.Gson;
import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.ArrayList;

public class FlyPlanPersonListRequest extends BaseHttpHelper {

    Gson gson = new Gson();
    private static final String TAG = "WSFlyPlanPersonList->";
    private FlyPlanPersonListListener listener;
    public FlyPlanPersonListRequest() {
        super();
        setResultListener(new ResultListener() {

            @Override
            public void onSuccess(BaseModel result) {
                if (listener != null) {
                    if (result.isSuccess()) {
                        // The plan list is read from ResultExt, the same payload field used by
                        // FlyPlanListRequest, so both lists share one parser and bean type.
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
     * Builds the query with page_size fixed at 10 and the arguments inserted unencoded in order.
     * Values must already be query-safe, and null arguments appear as "null".
     */
    public void getPersonPlans(String startTime, String endTime, String lastPlanId, String planState) {
        String request = String.format("http://webapi.flightservice.example/api/FlyPlanSimple/GetPlans?page_size=%1$s&startTime=%2$s&endTime=%3$s&lastPlanID=%4$s&planStatus=%5$s", 10
                , startTime, endTime, lastPlanId, planState);
        getWithToken(request);
    }


    public void setListener(FlyPlanPersonListListener listener) {
        this.listener = listener;
    }

    public interface FlyPlanPersonListListener {
        void onError(String errorMsg);

        void onPlansLoaded(ArrayList<MFlyPlanInfo> list);
    }
}
