/*
 * Fetches offline flight data for a set of device ids at a given time and passes the raw ResultExt
 * string to the callback. Failures never reach the callback: the constructor keeps the Context and
 * shows them as toasts instead.
 */
package com.velrerel.dronecontrolsys.api;

import android.content.Context;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.BaseModel;

/**
 * 获取离线飞行数据
 */
public class OfflineFlyDataRequest extends BaseHttpHelper {
    private OfflineFlyDataCallback callback;

    public OfflineFlyDataRequest(Context context) {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess(response.ResultExt);
                    } else {
                        // This toast appears only when a callback is registered, because the null
                        // check above wraps both branches.
                        SystemUtils.showToast(context, response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Transport errors are toasted whether or not a callback is set.
                SystemUtils.showToast(context, error);
            }
        });
    }

    public void requestOfflineFlyData(String deviceIds, String time) {
        getWithToken(String.format("http://webapi.flightservice.example/api/FLyData/GetOfflineFlyData?deviceIds=%1$s&time=%2$s", deviceIds, time));
    }

    public void setCallback(OfflineFlyDataCallback callback) {
        this.callback = callback;
    }

    public interface OfflineFlyDataCallback {
        void onSuccess(String data);
    }
}
