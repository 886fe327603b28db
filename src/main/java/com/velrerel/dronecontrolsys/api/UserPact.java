/*
 * Loads the user agreement text and hands it to a callback. requestUserPact issues a
 * token-authenticated GET, and the constructor's listener passes the reply's ResultExt on success.
 * A failed reply with a null or empty message triggers no callback at all, so callers waiting on
 * either method never hear back in that case.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;

public class UserPact extends BaseHttpHelper {
    private UserPactCallback callback;

    public interface UserPactCallback {
        void onUserPactSuccess(String pactMsg);
        void onError(String error);
    }

    public void setCallback(UserPactCallback callback) {
        this.callback = callback;
    }

    public UserPact() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel responseData) {
                if (callback != null) {
                    if (responseData.isSuccess()) {
                        // The agreement content comes from ResultExt, which may be null if the
                        // server leaves it out.
                        callback.onUserPactSuccess(responseData.ResultExt);
                    } else if (!TextUtils.isEmpty(responseData.getMsg())) {
                        callback.onError(responseData.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public void requestUserPact() {
        getWithToken(ApiUrls.userPactUrl);
    }
}
