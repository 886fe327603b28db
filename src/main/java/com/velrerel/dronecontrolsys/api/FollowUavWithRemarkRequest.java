/*
 * Follows a device by posting its id and a remark with postWithToken, reporting through
 * FollowUavWithRemarkCallback. Server success forwards getMsg() to onFollowWithRemarkSuccess. A
 * server failure is forwarded to onFailure only when its message is non-empty, otherwise no
 * callback fires. Transport errors go to onFailure as they are, with no logging.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;

/**
 * 关注无人机申请
 */
public class FollowUavWithRemarkRequest extends BaseHttpHelper {

    private FollowUavWithRemarkCallback callback;

    public FollowUavWithRemarkRequest() {
        // 设置请求回调
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.onFollowWithRemarkSuccess(result.getMsg());
                    } else {
                        if (!TextUtils.isEmpty(result.getMsg())) {
                            callback.onFailure(result.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    public void setCallback(FollowUavWithRemarkCallback c) {
        callback = c;
    }

    /**
     * deviceRemark is sent exactly as passed, with no check here, so a null or empty remark
     * reaches the server unchanged.
     */
    public void followUavWithRemark(String deviceId, String deviceRemark) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.backend.example/api/Device/InsertFollowUav");
        params.putParam("DeviceId", deviceId); // 设备ID
        params.putParam("DeviceRemark", deviceRemark); // 设备备注信息
        postWithToken(params);
    }

    public interface FollowUavWithRemarkCallback {
        void onFollowWithRemarkSuccess(String msg);

        void onFailure(String msg);
    }
}
