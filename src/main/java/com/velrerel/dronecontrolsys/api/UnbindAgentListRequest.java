/*
 * Fetches the user's agents that are not yet bound and returns them through the callback as parsed
 * MMeAgentList objects. The constructor installs the listener once, and requestUnbindAgentList
 * only starts the GET. The callback field is read when the reply arrives.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MMeAgentList;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 未绑定代理列表
 */
public class UnbindAgentListRequest extends BaseHttpHelper {
    /**
     * Null until setCallback is called; replies that arrive while it is null are discarded.
     */
    private UnbindAgentListCallback callback;

    public UnbindAgentListRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        // The ResultExt of a successful reply is parsed as a JSON array.
                        // Rejections forward the response message, even an empty one.
                        ArrayList<MMeAgentList> meAgentLists = DroneDataUtils.parseJsonArray(MMeAgentList.class,
                                response.ResultExt);
                        callback.onUnbindAgentListSuccess(meAgentLists);
                    } else {
                        callback.onUnbindAgentListFailure(response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Transport failures reach the same failure method without being logged.
                if (callback != null) {
                    callback.onUnbindAgentListFailure(error);
                }
            }
        });
    }

    public void setCallback(UnbindAgentListCallback callback) {
        this.callback = callback;
    }

    public void requestUnbindAgentList() {
        getWithToken("http://webapi.flightservice.example/api/Device/GetMyAgentUnbindList");
    }

    public interface UnbindAgentListCallback {
        void onUnbindAgentListSuccess(ArrayList<MMeAgentList> data);

        void onUnbindAgentListFailure(String msg);
    }
}
