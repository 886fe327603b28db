/*
 * Base class for requests whose reply is only the server's Success flag and Msg. A subclass adds
 * just a typed setCallback and a method that builds the url. The constructor wires one result
 * listener that sends both server-side failures and transport failures to onError.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;

/**
 * A request whose answer is only the server's Msg: onSuccess when Success is true, else onError.
 */
public abstract class MsgResultRequest extends BaseHttpHelper {
    /**
     * Protected so that subclasses can assign it from their own narrower callback types; null
     * means results are ignored.
     */
    protected MsgCallback callback;

    public interface MsgCallback {
        void onSuccess(String msg);

        void onError(String msg);
    }

    protected MsgResultRequest() {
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
}
