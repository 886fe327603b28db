/*
 * Fetches the agent entries bound to a user id and returns them as a list of MMeAgentList through
 * BindAgentListCallback. The request goes out via plain get. The constructor's listener parses
 * ResultExt as a JSON array on success. It forwards the server message or the transport error text
 * to onFailure, with no logging.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MMeAgentList;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 获取账户绑定的所有无人机
 */
public class BindAgentListRequest extends BaseHttpHelper {

    private BindAgentListCallback callback;

    public BindAgentListRequest() {
        // 设置请求回调
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        ArrayList<MMeAgentList> flyReportList = DroneDataUtils.parseJsonArray(MMeAgentList.class,
                                result.ResultExt);
                        callback.onSuccess(flyReportList);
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

    public void getBindAgentList(String uid) {
        // uid is appended to the query unencoded, so it must already be URL-safe.
        String url = "http://webapi.backend.example/api/bindagent?uid=" + uid;
        get(url);
    }

    public void setCallback(BindAgentListCallback c) {
        callback = c;
    }

    public interface BindAgentListCallback {
        void onSuccess(ArrayList<MMeAgentList> reportList);

        void onFailure(String msg);
    }
}
