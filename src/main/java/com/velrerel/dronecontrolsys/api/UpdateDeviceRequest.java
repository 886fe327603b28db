/*
 * Changes one device field at a time by posting the device id, a field key and its new value with
 * postWithToken. updateDevice stores the key in deviceKey before sending. On success the listener
 * hands that key back with the server message, so the caller knows which field was saved. Failures
 * pass either the server message or the transport error text.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 修改设备信息
 */

public class UpdateDeviceRequest extends BaseHttpHelper {

    /**
     * Key name for the CAAC QR code link field, usable as the key argument of updateDevice.
     */
    public static final String CAAC_QR_CODE_URL_KEY = "CaacQrCodeUrl";

    private static final String logTag = "WSUpdateDevice->";

    private UpdateDeviceCallback callback;

    public interface UpdateDeviceCallback {
        void onSuccess(String msg, String key);

        void onFailure(String msg);
    }

    public UpdateDeviceRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (callback != null) {
                    if (baseModel.isSuccess()) {
                        callback.onSuccess(baseModel.getMsg(), deviceKey);
                    } else {
                        callback.onFailure(baseModel.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String ex) {
                LogUtil.logDebugChunked(logTag, ex);
                if (callback != null) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    public void setCallback(UpdateDeviceCallback callback) {
        this.callback = callback;
    }

    private String deviceKey;
    /**
     * 修改设备信息
     * @param key 修改项，如 CaacQrCodeUrl
     * @param value 修改项的值
     */
    public void updateDevice(String deviceId, String key, String value) {
        // deviceKey is a single field. If a second update starts before the first reply arrives,
        // the first success is reported with the second key.
        deviceKey = key;
        String url = "http://webapi.service.example/api/Device/UpdateDevice";
        BaseRequestParams params = new BaseRequestParams(url);
        params.putParam("DeviceId", deviceId);
        params.putParam("Key", key);
        params.putParam("Value", value);
        postWithToken(params);
    }

}
