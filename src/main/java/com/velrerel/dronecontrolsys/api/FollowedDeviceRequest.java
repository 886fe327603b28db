/*
 * Fetches the devices that follow a given device and returns them through the callback as parsed
 * MMyDeviceInfo objects. requestFollowedDevices triggers a GET for the deviceId. The listener set
 * in the constructor decodes ResultExt on success or routes a message to onFailure.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 获取关注我的设备列表
 */
public class FollowedDeviceRequest extends BaseHttpHelper {
    /**
     * Looked up only when a reply arrives; null means replies are discarded.
     */
    private FollowedDeviceCallback callback;

    public FollowedDeviceRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        ArrayList<MMyDeviceInfo> mFollowedDeviceInfos = DroneDataUtils.parseJsonArray(MMyDeviceInfo.class,
                                response.ResultExt);
                        callback.onSuccess(mFollowedDeviceInfos);
                    } else {
                        // An empty server message suppresses the failure callback entirely,
                        // leaving the caller with no result for that request.
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            callback.onFailure(response.getMsg());
                        }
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

    //请求数据
    public void requestFollowedDevices(String deviceId) {
        // deviceId is appended as given, so it must already be valid in a query string.
        String request = "http://webapi.flightservice.example/api/Device/GetFollowMyDeviceListByDeviceId?deviceId=" + deviceId;
        getWithToken(request);
    }

    public void setCallback(FollowedDeviceCallback callback) {
        this.callback = callback;
    }

    public interface FollowedDeviceCallback {
        void onSuccess(ArrayList<MMyDeviceInfo> data);

        void onFailure(String msg);
    }
}
