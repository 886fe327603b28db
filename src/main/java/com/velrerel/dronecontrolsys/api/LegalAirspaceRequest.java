/*
 * Posts an airspace geometry and a query type to the geographic query endpoint and returns the
 * matching MLegalAirspace entries through the callback. requestGeoQuery builds the form body and
 * sends it with post. The listener set in the constructor parses ResultExt. cancelRequest can stop
 * the pending call through the inherited handle.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MLegalAirspace;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.ArrayList;

/**
 * 空域地理查询
 */
public class LegalAirspaceRequest extends BaseHttpHelper {
    private static final String logTag = "WSWeatherDate->";
    private LegalAirspaceCallback callback;

    public LegalAirspaceRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        ArrayList<MLegalAirspace> legalAirspaces = DroneDataUtils.parseJsonArray(MLegalAirspace.class,
                                response.ResultExt);
                        callback.onSuccess(legalAirspaces);
                    } else {
                        callback.onFailure(response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Transport errors are logged under logTag first and then forwarded unchanged.
                LogUtil.logDebugChunked(logTag, error);
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public void setCallback(LegalAirspaceCallback callback) {
        this.callback = callback;
    }

    public void requestGeoQuery(String airSpace, String Position) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.flightservice.example/api/GeoQueryV3/GetGeoQuery");
        params.putParam("geoAirSpace", airSpace);
        // airSpace is sent as geoAirSpace and Position under the form key type. No isPOIQuery flag
        // is added for this request.
        params.putParam("type", Position);
        post(params);
    }

    /**
     * Has no effect when getRequestHandle returns null, so callers need not track whether a
     * request was sent.
     */
    public void cancelRequest() {
        if (getRequestHandle() != null) {
            getRequestHandle().cancel();
        }
    }

    public interface LegalAirspaceCallback {
        void onSuccess(ArrayList<MLegalAirspace> data);

        void onFailure(String msg);
    }
}
