/*
 * Queries geographic information around a coordinate and returns the parsed MGeoQueryInfo list
 * through the callback. requestByLocation builds the GET URL from the numbers. The listener set in
 * the constructor parses ResultExt or forwards the failure message.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MGeoQueryInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 按位置和半径查询地理信息
 */
public class GeoQueryRequest extends BaseHttpHelper {
    private GeoQueryCallback callback;

    public GeoQueryRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        ArrayList<MGeoQueryInfo> geoQueryInfos = DroneDataUtils.parseJsonArray(MGeoQueryInfo.class,
                                response.ResultExt);
                        callback.onSuccess(geoQueryInfos);
                    } else {
                        // Server rejections forward the response message unchanged, including an
                        // empty one.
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

    public void setCallback(GeoQueryCallback callback) {
        this.callback = callback;
    }

    public void requestByLocation(double lat, double lon, double height) {
        // The height argument is sent as the radius parameter, and the doubles are joined by
        // string concatenation. For example, lat 30.5, lon 120.25 and height 500.0 give
        // latitude=30.5&lontitude=120.25&radius=500.0.
        getWithToken("http://webapi.flightservice.example/api/GeoQueryV2/GetGeoQuery?latitude=" + lat + "&lontitude=" + lon + "&radius=" + height);
    }

    public interface GeoQueryCallback {
        void onSuccess(ArrayList<MGeoQueryInfo> data);

        void onFailure(String msg);
    }
}
