/*
 * Saves a user-written remark for a followed device. updateRemark posts the device id and remark
 * text with the account token, and the listener registered in the constructor reports either the
 * server's message on success or its error text on failure. Transport errors are logged, then
 * forwarded unchanged. Replies are dropped while no callback is set.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

public class UpdateUavRemark extends BaseHttpHelper {
    private static final String logTag = "WSUpdateUavRemark->";
    private UpdateUavRemarkCallback callback;

    public interface UpdateUavRemarkCallback {
        void onSuccess(String msg);
        void onError(String msg);
    }

    public void setCallback(UpdateUavRemarkCallback callback) {
        this.callback = callback;
    }

    public UpdateUavRemark() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel responseData) {
                if (callback != null) {
                    if (responseData.isSuccess()) {
                        // Only the server's message is returned on success; no updated record is
                        // parsed from the reply.
                        callback.onSuccess(responseData.getMsg());
                    } else {
                        callback.onError(responseData.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // The error is logged before the callback sees it, so a failure is still recorded
                // when no callback is set.
                LogUtil.logDebugChunked(logTag, error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public void updateRemark(String followDeviceId, String deviceRemark) {
        BaseRequestParams params = new BaseRequestParams(ApiUrls.updateFollowRemarkUrl);
        // The keys are camel-case here, unlike the capitalized keys used by the license update.
        params.putParam("followDeviceId", followDeviceId);
        params.putParam("deviceRemark", deviceRemark);
        postWithToken(params);
    }

}
