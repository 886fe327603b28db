/*
 * Adds a new aircraft and reports to an optional UavAddCallback. It posts the IMEI, name, type,
 * flight id, model id, remark, SN code, real-name registration number and QR code link with
 * postWithToken. The constructor's listener sends the server message to onSuccess or onFailure
 * according to isSuccess. Transport errors are written to two logs and forwarded unchanged.
 */
package com.velrerel.dronecontrolsys.api;

import android.util.Log;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 添加无人机
 */

public class UavAddRequest extends BaseHttpHelper {

    private static final String logTag = "WSUAVAdd->";

    private UavAddCallback callback;

    public interface UavAddCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }

    public UavAddRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (callback != null) {
                    if (baseModel.isSuccess()) {
                        callback.onSuccess(baseModel.getMsg());
                    } else {
                        callback.onFailure(baseModel.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String ex) {
                LogUtil.logDebugChunked(logTag, ex);
                // The error also goes to the standard Android log under the BaseHttpHelper tag, on
                // top of the chunked debug log above.
                Log.i("BaseHttpHelper", "onError: -->" + ex);
                if (callback != null) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    public void setCallback(UavAddCallback callback) {
        this.callback = callback;
    }

    /**
     * 添加数据
     * @param imei 设备IMEI
     * @param deviceName 设备名称
     * @param deviceType 设备类型
     * @param uavTypeId 机型Id
     * @param remark 备注
     * @param snCode SN码
     * @param realNameRegisterCode 实名登记编号
     * @param caacQrCodeUrl CAAC二维码链接
     */
    public void addUav(String imei, String deviceName, String flyId, String deviceType
            , String uavTypeId, String remark, String snCode, String realNameRegisterCode, String caacQrCodeUrl) {
        String url = "http://webapi.service.example/api/Device/AddNewDeviceV2";
        BaseRequestParams params = new BaseRequestParams(url);
        params.putParam("IMEI", imei);
        params.putParam("DeviceName", deviceName);
        params.putParam("DeviceType", deviceType);
        // flyId is the third argument, between deviceName and deviceType, and it is absent from
        // the parameter notes above. Check the argument order at call sites, since every parameter
        // is a String and a swap will not be caught.
        params.putParam("FlyId", flyId);
        params.putParam("UavTypeId", uavTypeId);
        params.putParam("Remark", remark);
        params.putParam("SnCode", snCode);
        params.putParam("RealNameRegisterCode", realNameRegisterCode);
        params.putParam("CaacQrCodeUrl", caacQrCodeUrl);
        postWithToken(params);
    }

}
