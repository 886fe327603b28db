package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;

/**
 * Stops following a device (a device I follow).
 */
public class DeleteMyFollowRequest extends BaseHttpHelper {
    private DeleteMyFollowCallback callback;

    public interface DeleteMyFollowCallback {
        void onSuccess(String msg);

        void onError(String msg);
    }

    public void setCallback(DeleteMyFollowCallback callback) {
        this.callback = callback;
    }

    public DeleteMyFollowRequest() {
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

    public void deleteMyFollow(String followDeviceId) {
        getWithToken(ApiUrls.deleteMyFollowDeviceUrl + followDeviceId);
    }
}
