/*
 * Loads one page of aviation flight plans for a time window and returns them as a parsed list
 * through the callback. requestFlyPlans builds the GET URL. The listener installed in the
 * constructor parses ResultExt into MAviationPlanInfo items. Transport errors are logged before
 * being passed on.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MAviationPlanInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.ArrayList;

/**
 * 飞行计划列表
 */
public class AviationPlanListRequest extends BaseHttpHelper {
    private static final String logTag = "WSFlyPlanList->";
    private FlyPlanListCallback callback;

    public AviationPlanListRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        ArrayList<MAviationPlanInfo> flyPlanInfos = DroneDataUtils.parseJsonArray(MAviationPlanInfo.class, response.ResultExt);
                        callback.onSuccess(flyPlanInfos);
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

    public void setCallback(FlyPlanListCallback callback) {
        this.callback = callback;
    }

    public void requestFlyPlans(String startTime, String endTime, String lastID) {
        // Page size is fixed at 10, and lastID goes out as lastPlanID. For example, startTime "a",
        // endTime "b" and lastID "p9" yield page_size=10&startTime=a&endTime=b&lastPlanID=p9.
        // Values are inserted as given, so they must already be valid in a query string.
        String requestUrl = String.format("http://webapi.flightservice.example/api/FlyPlanAviation/GetFlyPlanAviations?page_size=%1$s&startTime=%2$s&endTime=%3$s&lastPlanID=%4$s",
                10,
                startTime,
                endTime,
                lastID
        );
        getWithToken(requestUrl);
    }

    public interface FlyPlanListCallback {
        void onSuccess(ArrayList<MAviationPlanInfo> lst);

        void onFailure(String msg);
    }
}
