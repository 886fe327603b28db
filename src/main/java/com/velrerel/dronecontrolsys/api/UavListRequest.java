/*
 * Lists the aircraft currently in use through a token-authenticated GET and returns them as
 * MUaviListInfo items. Rejected results pass the server message to onError. Transport failures are
 * logged and forwarded as raw text.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MUaviListInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.ArrayList;

/**
 * 无人机列表请求
 */
public class UavListRequest extends BaseHttpHelper {

    /**
     * DeviceListRequest uses the same tag string, so the tag alone does not tell which class
     * logged a failure.
     */
    private static final String LOG_TAG = "WSFlyPlanList->";

    private UavListListener listener;

    public UavListRequest() {
        super();
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel results) {
                if (listener != null) {
                    if (results.isSuccess()) {
                        ArrayList<MUaviListInfo> list = DroneDataUtils.parseJsonArray(
                                MUaviListInfo.class, results.ResultExt);
                        listener.onLoaded(list);
                    } else {
                        listener.onError(results.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.logDebugChunked(LOG_TAG, error);
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * 查询在用无人机列表
     */
    public void queryInUseAircraft() {
        // DeviceListRequest.queryInUseAircraft calls the same endpoint but parses the reply into
        // MMyDeviceInfo; this class yields MUaviListInfo.
        getWithToken("http://webapi.droneservice.example/api/EnterpriseAircraft/GetInUseAircraftList");
    }

    /**
     * 设置监听器
     */
    public void setListener(UavListListener listener) {
        this.listener = listener;
    }

    public interface UavListListener {
        void onLoaded(ArrayList<MUaviListInfo> list);

        void onError(String msg);
    }
}
