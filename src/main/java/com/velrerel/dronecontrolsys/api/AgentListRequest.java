/*
 * Fetches the current user's agent list with a GET and hands the parsed list to one registered
 * callback. The constructor installs a result listener once, and requestAgentList only starts the
 * request. The listener reads the callback field when the reply arrives, so a callback set any
 * time before then still receives the result.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MMeAgentList;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 获取我的代理列表
 */
public class AgentListRequest extends BaseHttpHelper {
    private AgentListCallback callback;

    public AgentListRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                // With no callback registered, the reply is dropped silently. Server-side
                // rejections pass along the response's own message.
                if (callback != null) {
                    if (response.isSuccess()) {
                        ArrayList<MMeAgentList> meAgentLists = DroneDataUtils.parseJsonArray(MMeAgentList.class,
                                response.ResultExt);
                        callback.onSuccess(meAgentLists);
                    } else {
                        callback.onFailure(response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public void setCallback(AgentListCallback callback) {
        this.callback = callback;
    }

    public void requestAgentList() {
        getWithToken("http://webapi.flightservice.example/api/Device/GetMyAgentList");
    }

    public interface AgentListCallback {
        void onSuccess(ArrayList<MMeAgentList> data);

        void onFailure(String msg);
    }
}
