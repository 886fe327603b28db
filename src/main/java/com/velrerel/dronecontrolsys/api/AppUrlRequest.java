/*
 * Asks the server for an app-configured URL of a given type and returns it as a raw string through
 * the callback. The listener set in the constructor picks the success or failure callback.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;

/**
 * 获取app配置的url
 */
public class AppUrlRequest extends BaseHttpHelper {
    private AppUrlCallback callback;

    public AppUrlRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        callback.onAppUrlSuccess(response.ResultExt);
                    } else {
                        // A rejected request with an empty message produces no callback at all, so
                        // callers must not rely on hearing back in that case.
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            callback.onAppUrlFailure(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onAppUrlFailure(error);
                }
            }

        });
    }

    public void setCallback(AppUrlCallback callback) {
        this.callback = callback;
    }

    /**
     * urlType is appended to the query string exactly as given.
     */
    public void requestAppUrl(String urlType) {
        getWithToken("http://webapi.flightservice.example/api/SysParam/GetAppUrl?urlType=" + urlType);
    }

    public interface AppUrlCallback {
        void onAppUrlSuccess(String url);

        void onAppUrlFailure(String msg);
    }
}
