/*
 * Follows a device by posting its id and a remark with postWithToken. It reports the result
 * through FollowUavCallback's onFollowSuccess and onFollowFailure. On server failure the message
 * is forwarded only when it is non-empty, and an empty message leaves the caller with no callback.
 * Transport errors reach onFollowFailure unchanged.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;

/**
 * 关注无人机申请
 */
public class FollowUavRequest extends BaseHttpHelper {
    private FollowUavCallback callback;

    public FollowUavRequest() {
        // 设置请求回调
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.onFollowSuccess(result.getMsg());
                    } else {
                        // Empty server messages are swallowed here rather than reported as a
                        // failure.
                        if (!TextUtils.isEmpty(result.getMsg())) {
                            callback.onFollowFailure(result.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFollowFailure(message);
                }
            }
        });
    }

    public void setCallback(FollowUavCallback c) {
        callback = c;
    }

    /**
     * Sends the same two keys to the same endpoint as FollowUavWithRemarkRequest; the two classes
     * differ only in their callback method names.
     */
    public void followUav(String deviceId, String deviceRemark) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.backend.example/api/Device/InsertFollowUav");
        params.putParam("DeviceId", deviceId); // 设备ID
        params.putParam("DeviceRemark", deviceRemark); // 设备备注信息
        postWithToken(params);
    }

    public interface FollowUavCallback {

        void onFollowSuccess(String msg);

        void onFollowFailure(String msg);

    }
}
