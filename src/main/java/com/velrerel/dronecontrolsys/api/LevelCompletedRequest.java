/*
 * Issues a token-carrying GET with no parameters and forwards the server's verdict to an optional
 * LevelCompletedCallback. A successful model passes its message to onSuccess. A failed model calls
 * onFailure only when its message is non-empty, so a failure with an empty message produces no
 * callback at all.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;

/**
 * 升级完成提交
 */

public class LevelCompletedRequest extends BaseHttpHelper {

    public LevelCompletedRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (callback != null) {
                    if (baseModel.isSuccess()) {
                        callback.onSuccess(baseModel.getMsg());
                    } else {
                        if (!TextUtils.isEmpty(baseModel.getMsg())) {
                            callback.onFailure(baseModel.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String ex) {
                if (callback != null) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    public interface LevelCompletedCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }

    public void upLevelCompleted() {
        String url = "http://webapi.service.example/api/Account/UpLevelCompleted";
        // The listener reads the callback field when the reply arrives, so setCallback should be
        // called before this to see the result.
        getWithToken(url);
    }

    private LevelCompletedCallback callback;

    public void setCallback(LevelCompletedCallback callback) {
        this.callback = callback;
    }

}
