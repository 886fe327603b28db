/*
 * Fetches the list of zones and returns it through the callback as parsed MZone objects.
 * requestZoneList starts a GET with no parameters. The listener set in the constructor decodes
 * ResultExt or routes a message to onFailure.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MZone;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 获取地区列表
 */
public class ZoneListRequest extends BaseHttpHelper {
    /**
     * Read only when a reply arrives; null means every outcome is ignored.
     */
    private ZoneListCallback callback;

    public ZoneListRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        ArrayList<MZone> mZones = DroneDataUtils.parseJsonArray(MZone.class,
                                response.ResultExt);
                        callback.onSuccess(mZones);
                    } else {
                        // With an empty server message no callback fires at all, so a caller
                        // waiting for a result hears nothing.
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            callback.onFailure(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Transport errors are forwarded unchanged, without logging.
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public void setCallback(ZoneListCallback callback) {
        this.callback = callback;
    }

    public void requestZoneList() {
        getWithToken("http://webapi.flightservice.example/api/Zone/GetZoneList");
    }

    public interface ZoneListCallback {
        void onSuccess(ArrayList<MZone> data);

        void onFailure(String msg);
    }
}
