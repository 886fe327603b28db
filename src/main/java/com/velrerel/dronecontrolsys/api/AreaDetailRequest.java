/*
 * Posts the map query details held in an MAreaDetail and returns the area's parsed airspace
 * details through a callback. requestAreaDetail builds the form body. The constructor's listener
 * parses ResultExt into a single MAirSpaceDetails object. cancelRequest can abort the in-flight
 * call through the inherited request handle.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MAirSpaceDetails;
import com.velrerel.dronecontrolsys.bean.MAreaDetail;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 获取区域的空域详细信息
 */
public class AreaDetailRequest extends BaseHttpHelper {
    private static final String logTag = "WSGetAreaDetail->";
    private AreaDetailCallback callback;

    public AreaDetailRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        MAirSpaceDetails airSpaceDetails = DroneDataUtils.parseJsonObject(MAirSpaceDetails.class,
                                response.ResultExt);
                        callback.onSuccess(airSpaceDetails);
                    } else {
                        callback.onAreaDetailFailure(response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Transport errors are written through logDebugChunked under logTag before being
                // forwarded unchanged.
                LogUtil.logDebugChunked(logTag, error);
                if (callback != null) {
                    callback.onAreaDetailFailure(error);
                }
            }
        });
    }

    public void setCallback(AreaDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * All five fields go out as separate form parameters. mAreaDetail must be non-null, because
     * its fields are read directly.
     */
    public void requestAreaDetail(MAreaDetail mAreaDetail) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.flightservice.example/api/GeoQueryV3/GetAreaDetail");
        params.putParam("bbox", mAreaDetail.bbox);
        params.putParam("mapSize", mAreaDetail.mapSize);
        params.putParam("point", mAreaDetail.point);
        params.putParam("poi", mAreaDetail.poi);
        params.putParam("lngLat", mAreaDetail.lngLat);
        post(params);
    }

    /**
     * When getRequestHandle returns null this does nothing, so it can be called even when nothing
     * is pending.
     */
    public void cancelRequest() {
        if (getRequestHandle() != null) {
            getRequestHandle().cancel();
        }
    }

    public interface AreaDetailCallback {
        void onSuccess(MAirSpaceDetails data);

        void onAreaDetailFailure(String msg);
    }
}
