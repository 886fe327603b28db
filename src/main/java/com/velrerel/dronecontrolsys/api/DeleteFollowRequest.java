/*
 * Removes a follower of one of my devices with a tokened GET. MsgResultRequest turns the reply
 * into onSuccess or onError.
 */
package com.velrerel.dronecontrolsys.api;

/**
 * Removes a follower of my device.
 */
public class DeleteFollowRequest extends MsgResultRequest {
    public interface DeleteFollowCallback extends MsgCallback {
    }

    public void setCallback(DeleteFollowCallback callback) {
        this.callback = callback;
    }

    /**
     * followDeviceId is appended to the url unchanged.
     */
    public void deleteFollow(String followDeviceId) {
        getWithToken(ApiUrls.deleteFollowMyDeviceUrl + followDeviceId);
    }
}
