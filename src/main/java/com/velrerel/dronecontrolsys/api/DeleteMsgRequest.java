/*
 * Sends a tokened GET to the delete-message endpoint for one message account id. MsgResultRequest
 * routes the server's Success flag and Msg to onSuccess or onError.
 */
package com.velrerel.dronecontrolsys.api;

/**
 * Deletes (marks read) pushed messages on the server; same endpoint as PushMessageApi.deleteMessages.
 */
public class DeleteMsgRequest extends MsgResultRequest {
    public interface DeleteMsgCallback extends MsgCallback {
    }

    public void setCallback(DeleteMsgCallback callback) {
        this.callback = callback;
    }

    /**
     * msgAccountId is appended to deleteMsgUrl as is.
     */
    public void deleteMsgs(String msgAccountId) {
        getWithToken(ApiUrls.deleteMsgUrl + msgAccountId);
    }
}
