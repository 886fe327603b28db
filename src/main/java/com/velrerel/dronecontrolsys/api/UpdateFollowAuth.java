/*
 * Switches the authorization flag of a followed device and reports back the list position the
 * change was made for. updateFollowAuth records the position, then issues a token-authenticated
 * GET. The constructor's listener returns that position with the server message on success.
 * Because the position is a single shared field, one request at a time per instance keeps the two
 * matched.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

public class UpdateFollowAuth extends BaseHttpHelper {
    private static final String logTag = "WSUpdateFollowAuth->";
    private UpdateFollowAuthCallback callback;
    // Handed back unchanged to the callback when the update succeeds
    public int position;

    public interface UpdateFollowAuthCallback {
        void onSuccess(String msg,int position);
        void onUpdateFollowAuthError(String msg);
    }

    public void setCallback(UpdateFollowAuthCallback callback) {
        this.callback = callback;
    }
    public UpdateFollowAuth() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel responseData) {
                if (callback != null) {
                    if (responseData.isSuccess()) {
                        callback.onSuccess(responseData.getMsg(),position);
                    } else {
                        callback.onUpdateFollowAuthError(responseData.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // The raw transport error is logged and then forwarded unchanged to the caller.
                LogUtil.logDebugChunked(logTag, error);
                if (callback != null) {
                    callback.onUpdateFollowAuthError(error);
                }
            }
        });
    }

    public void updateFollowAuth(String followDeviceId,boolean haveAuth,int position) {
        this.position = position;
        // The device id is appended directly, then the flag as haveAuth=true or haveAuth=false.
        getWithToken(ApiUrls.updateFollowAuthUrl+ followDeviceId+"&haveAuth="+haveAuth);
    }



}
