/*
 * Sends a token-authenticated GET to a URL built by the caller and returns the raw ResultExt
 * string to a ResponseListener, leaving parsing to the caller. The request handle held by
 * BaseHttpHelper lets the instance cancel its request through cancelRequest.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;

public class SimpleRequest extends BaseHttpHelper {

    private ResponseListener listener;

    public SimpleRequest() {
        super();
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel result) {
                if (listener != null) {
                    if (result.isSuccess()) {
                        listener.onSuccess(result.ResultExt);
                    } else {
                        // An unsuccessful reply with an empty message fires neither callback, so a
                        // caller cannot count on always hearing back.
                        if (!TextUtils.isEmpty(result.getMsg())) {
                            listener.onError(result.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Unlike the other request classes, failures are passed on without being logged.
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        });
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * cmd is used as the complete request URL, query string included.
     */
    public void sendCommand(String cmd) {
        getWithToken(cmd);
    }

    public void cancelRequest() {
        // Does nothing while no request handle is held.
        if (getRequestHandle() != null) {
            getRequestHandle().cancel();
        }
    }

    public interface ResponseListener {
        void onError(String msg);

        void onSuccess(String data);
    }
}
