/*
 * Queries details for a point of interest identified by a gid and a coordinate, posting both with
 * post rather than postWithToken. The single MSpaceLawInfo parsed from a successful reply is
 * wrapped as the only element of a new MAirSpaceDetails detailList. The pending request can be
 * cancelled through the handle kept by the base helper. Transport failures are logged and
 * forwarded as the raw error.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MAirSpaceDetails;
import com.velrerel.dronecontrolsys.bean.MLngLat;
import com.velrerel.dronecontrolsys.bean.MSpaceLawInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.ArrayList;

/**
 * POI 详情请求
 */
public class PoiDetailRequest extends BaseHttpHelper {

    /**
     * Tag for the chunked debug log of transport failures.
     */
    private static final String LOG_TAG = "WSGetPOIDetail->";

    private PoiDetailListener listener;

    public PoiDetailRequest() {
        super();
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel results) {
                if (listener != null) {
                    if (results.isSuccess()) {
                        MSpaceLawInfo baseInfo = DroneDataUtils.fromJson(MSpaceLawInfo.class, results.ResultExt);
                        MAirSpaceDetails details = new MAirSpaceDetails();
                        ArrayList<MSpaceLawInfo> baseInfoList = new ArrayList<>();
                        // The entry is added even if fromJson returns null, so detailList always
                        // holds exactly one element.
                        baseInfoList.add(baseInfo);
                        details.detailList = baseInfoList;
                        listener.onDetailLoaded(details);
                    } else {
                        listener.onFailed(results.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.logDebugChunked(LOG_TAG, error);
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        });
    }

    /**
     * 设置监听器
     */
    public void setListener(PoiDetailListener listener) {
        this.listener = listener;
    }

    /**
     * 查询 POI 详情
     */
    public void queryPoiDetail(String gid, MLngLat lngLat) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.droneservice.example/api/GeoQueryV3/GetPOIDetail");
        params.putParam("gid", gid);
        // The MLngLat object itself is passed to putParam, not a string built here.
        params.putParam("lngLat", lngLat);
        post(params);
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        // The null check makes a cancel with no stored request handle do nothing.
        if (getRequestHandle() != null)
            getRequestHandle().cancel();
    }

    public interface PoiDetailListener {
        void onDetailLoaded(MAirSpaceDetails details);

        void onFailed(String msg);
    }
}
