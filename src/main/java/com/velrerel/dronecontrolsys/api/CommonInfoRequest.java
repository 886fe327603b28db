/*
 * Fetches the account's common information as a single object and delivers it to the callback. On
 * success, the listener installed in the constructor parses ResultExt into one MCommonInfo;
 * otherwise it reports a message. requestCommonInfo only triggers the GET.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MCommonInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

/**
 * 获取通用信息
 */
public class CommonInfoRequest extends BaseHttpHelper {
    /**
     * Read only when a response arrives; if it is null, results are discarded.
     */
    private CommonInfoCallback callback;

    public CommonInfoRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        MCommonInfo mCommonInfo = DroneDataUtils.parseJsonObject(MCommonInfo.class,
                                response.ResultExt);
                        callback.onSuccess(mCommonInfo);
                    } else {
                        // When the server rejects the call with an empty message, neither callback
                        // method runs, so a waiting caller gets no signal.
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            callback.onFailure(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Transport errors go straight to onFailure without being logged.
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public void requestCommonInfo() {
        getWithToken("http://webapi.flightservice.example/api/Account/GetCommonInfo");
    }

    public void setCallback(CommonInfoCallback callback) {
        this.callback = callback;
    }

    public interface CommonInfoCallback {
        void onSuccess(MCommonInfo data);

        void onFailure(String msg);
    }
}
