/*
 * Posts an airspace geometry for a range query and returns the matching MRangeQuery entries
 * through the callback. requestRangeQuery fills the form body. The listener from the constructor
 * parses ResultExt as a JSON array or forwards a failure message. cancelRequest aborts the pending
 * call through the inherited handle.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MRangeQuery;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.ArrayList;

/**
 * 空域范围查询
 */
public class RangeQueryRequest extends BaseHttpHelper {
    private static final String logTag = "WSGeoQueryV3->";
    /**
     * Read when the reply arrives; when it is null, the parsed result is discarded.
     */
    private RangeQueryCallback callback;

    public RangeQueryRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        ArrayList<MRangeQuery> rangeQueries = DroneDataUtils.parseJsonArray(MRangeQuery.class,
                                response.ResultExt);
                        callback.onRangeQuerySuccess(rangeQueries);
                    } else {
                        callback.onRangeQueryFailure(response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Errors are logged in chunks under logTag before the callback sees them.
                LogUtil.logDebugChunked(logTag, error);
                if (callback != null) {
                    callback.onRangeQueryFailure(error);
                }
            }
        });
    }

    public void setCallback(RangeQueryCallback callback) {
        this.callback = callback;
    }

    public void requestRangeQuery(String airSpace, String point) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.flightservice.example/api/GeoQueryV3/GetRangeQuery");
        params.putParam("geoAirSpace", airSpace);
        params.putParam("type", point);
        // isPOIQuery is always false for this request. point goes under the key type and airSpace
        // under geoAirSpace.
        params.putParam("isPOIQuery", false);
        post(params);
    }

    /**
     * Does nothing if getRequestHandle returns null.
     */
    public void cancelRequest() {
        if (getRequestHandle() != null) {
            getRequestHandle().cancel();
        }
    }

    public interface RangeQueryCallback {
        void onRangeQuerySuccess(ArrayList<MRangeQuery> data);

        void onRangeQueryFailure(String msg);
    }
}
