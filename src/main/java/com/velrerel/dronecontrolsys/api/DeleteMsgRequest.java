package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;

/**
 * Deletes (marks read) pushed messages on the server; same endpoint as PushMessageApi.deleteMessages.
 */
public class DeleteMsgRequest extends BaseHttpHelper {
    private DeleteMsgCallback callback;

    public interface DeleteMsgCallback {
        void onSuccess(String msg);

        void onError(String msg);
    }

    public void setCallback(DeleteMsgCallback callback) {
        this.callback = callback;
    }

    public DeleteMsgRequest() {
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

    public void deleteMsgs(String msgAccountId) {
        getWithToken(ApiUrls.deleteMsgUrl + msgAccountId);
    }
}
