/*
 * Deletes a device by issuing a token-carrying GET with the device id in the query string. It
 * passes the server's message to an optional UavDeleteCallback according to isSuccess, and logs
 * transport errors before forwarding them as they are.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 删除无人机
 */

public class UavDeleteRequest extends BaseHttpHelper {

    private static final String logTag = "WSUAVDelete->";

    private UavDeleteCallback callback;

    public interface UavDeleteCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }

    public UavDeleteRequest() {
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
                if (callback != null) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    public void setCallback(UavDeleteCallback callback) {
        this.callback = callback;
    }

    public void deleteUav(String deviceId) {
        // The id is concatenated without URL encoding, so it must contain only characters that are
        // safe in a query. A null id becomes the text null in the query.
        String url = "http://webapi.service.example/api/Device/DeleteDevice?deviceId=" + deviceId;
        getWithToken(url);
    }

}
