package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;

/**
 * Removes a follower of my device.
 */
public class DeleteFollowRequest extends BaseHttpHelper {
    private DeleteFollowCallback callback;

    public interface DeleteFollowCallback {
        void onSuccess(String msg);

        void onError(String msg);
    }

    public void setCallback(DeleteFollowCallback callback) {
        this.callback = callback;
    }

    public DeleteFollowRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.onSuccess(result.getMsg());
                    } else {
                        callback.onError(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) callback.onError(msg);
            }
        });
    }

    public void deleteFollow(String followDeviceId) {
        getWithToken(ApiUrls.deleteFollowMyDeviceUrl + followDeviceId);
    }
}
