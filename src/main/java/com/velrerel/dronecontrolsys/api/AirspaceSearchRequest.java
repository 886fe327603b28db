/*
 * Loads all airspaces of one hard-coded city and delivers them as a list of MAirSpaceInfo.
 * getAirspaceByCity builds the query from a fixed city name and sends it with the plain get
 * method, not the token variant. The constructor's listener parses ResultExt as a JSON array on
 * success. Server messages and transport messages both go to onFailure.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MAirSpaceInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 按城市获取所有空域
 */
public class AirspaceSearchRequest extends BaseHttpHelper {
    // 接口调用日志tag
    private static final String TAG = "WSAirspaceSearch->";
    private AirspaceSearchCallback callback;

    public AirspaceSearchRequest() {
        // 设置请求回调
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        // ResultExt is parsed as a JSON array, one MAirSpaceInfo per element.
                        ArrayList<MAirSpaceInfo> airspaceList = DroneDataUtils.parseJsonArray(MAirSpaceInfo.class, result.ResultExt);
                        callback.onSuccess(airspaceList);
                    } else {
                        callback.onFailure(result.getMsg());
                    }

                }
            }

            @Override
            public void onFailure(String message) {
                LogUtil.logDebugChunked(TAG, message);
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    public void getAirspaceByCity() {
        try {
            // The city name contains non-ASCII characters, so it is URL-encoded first. If encoding
            // throws, no request is sent and no callback ever fires; only a stack trace is
            // printed.
            String url = "http://webapi.backend.example/api/AirSpaces/GetAllAirSpaceByCity?as_city="
                    + DroneDataUtils.encodeUrl("青岛");
            get(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public void setCallback(AirspaceSearchCallback c) {
        callback = c;
    }

    public interface AirspaceSearchCallback {
        void onSuccess(ArrayList<MAirSpaceInfo> mAirSpaceInfoArrayList);

        void onFailure(String msg);
    }
}
