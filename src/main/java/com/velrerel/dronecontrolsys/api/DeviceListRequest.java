/*
 * Retrieves device lists with token-authenticated GETs and delivers them to one listener as
 * MMyDeviceInfo items. Three query methods target different endpoints (all devices, UAV devices
 * and in-use aircraft). All three share the single callback installed by the constructor, so every
 * reply is parsed as the same item type and the listener cannot tell which query produced it.
 * Transport errors are logged before they are forwarded.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.ArrayList;

/**
 * 设备列表请求
 */
public class DeviceListRequest extends BaseHttpHelper {

    /**
     * Tag used only for the chunked debug log of transport failures.
     */
    private static final String LOG_TAG = "WSFlyPlanList->";

    private DeviceListListener listener;

    public DeviceListRequest() {
        super();
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel results) {
                if (listener != null) {
                    if (results.isSuccess()) {
                        ArrayList<MMyDeviceInfo> list = DroneDataUtils.parseJsonArray(
                                MMyDeviceInfo.class, results.ResultExt);
                        listener.onLoaded(list);
                    } else {
                        // The server message is forwarded even when it is empty or null, so
                        // onError is called for every rejected result.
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
     * 查询我的设备列表
     */
    public void queryMyDevices() {
        getWithToken("http://webapi.droneservice.example/api/Device/GetMyDeviceList");
    }

    /**
     * 查询我的无人机设备列表
     */
    public void queryMyUavDevices() {
        getWithToken("http://webapi.droneservice.example/api/Device/GetMyUavDeviceList");
    }

    /**
     * 查询在用无人机列表
     */
    public void queryInUseAircraft() {
        // UavListRequest queries the same endpoint but parses the reply as MUaviListInfo; here the
        // reply is parsed as MMyDeviceInfo.
        getWithToken("http://webapi.droneservice.example/api/EnterpriseAircraft/GetInUseAircraftList");
    }

    /**
     * 设置监听器
     */
    public void setListener(DeviceListListener listener) {
        this.listener = listener;
    }

    public interface DeviceListListener {
        void onLoaded(ArrayList<MMyDeviceInfo> list);

        void onError(String msg);
    }
}
