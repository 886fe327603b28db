/*
 * Fetches flight parameters for one or more devices as a list of MAgentFlyParam and lets the
 * pending request be cancelled. getFlyData sends the ids via getWithToken. The constructor's
 * listener parses ResultExt as a JSON array on success and forwards failure messages otherwise.
 * cancelRequest acts on the handle kept by the base helper, so it affects whichever request that
 * handle refers to at the time.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MAgentFlyParam;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

import org.xutils.common.Callback;

public class FlyDataRequest extends BaseHttpHelper {

    private FlyDataCallback callback;

    public FlyDataRequest() {
        // 设置请求回调
        setResultListener(new ResultListener() {

            @Override
            public void onSuccess(BaseModel result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        ArrayList<MAgentFlyParam> flyParamList = DroneDataUtils.parseJsonArray(MAgentFlyParam.class,
                                result.ResultExt);
                        callback.onSuccess(flyParamList);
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

    /**
     * deviceIds travels as a single unencoded query value; how several ids are joined into it is
     * up to the caller.
     */
    public void getFlyData(String deviceIds) {
        String url = "http://webapi.backend.example/api/FlyData/GetFlyDataV2?deviceIds=" + deviceIds;
        getWithToken(url);
    }

    public void cancelRequest() {
        // If the base helper returns no handle, cancelling is skipped instead of throwing.
        if (getRequestHandle() != null) {
            getRequestHandle().cancel();
        }
    }

    /**
     * Only delegates to the base helper; the override adds no behaviour.
     */
    @Override
    protected Callback.Cancelable getRequestHandle() {
        return super.getRequestHandle();
    }

    public void setCallback(FlyDataCallback c) {
        callback = c;
    }

    public interface FlyDataCallback {
        void onSuccess(ArrayList<MAgentFlyParam> paramList);

        void onFailure(String msg);
    }
}
