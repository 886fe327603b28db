/*
 * Sends a tokened GET that marks a device's follow notices read and turns the reply into one of
 * two callback calls. The constructor installs the result listener once. setCallback may be called
 * before or after clearUnread; whichever callback is set when the reply arrives receives it.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;

/**
 * Marks the follow notices of a device as read.
 */
public class ClearUnreadRequest extends BaseHttpHelper {
    /**
     * May be null, in which case every result is dropped with no call.
     */
    private ClearUnreadCallback callback;

    public interface ClearUnreadCallback {
        void onClearUnreadSuccess(String msg);

        void onClearUnreadError(String msg);
    }

    public void setCallback(ClearUnreadCallback callback) {
        this.callback = callback;
    }

    public ClearUnreadRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel result) {
                if (callback != null) {
                    // A reply that arrives but has isSuccess false still goes to
                    // onClearUnreadError, carrying the server's Msg.
                    if (result.isSuccess()) {
                        callback.onClearUnreadSuccess(result.getMsg());
                    } else {
                        callback.onClearUnreadError(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) callback.onClearUnreadError(msg);
            }
        });
    }

    /**
     * deviceId is appended to the endpoint url unchanged.
     */
    public void clearUnread(String deviceId) {
        getWithToken(ApiUrls.clearUnreadUrl + deviceId);
    }
}
