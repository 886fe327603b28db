package com.velrerel.dronecontrolsys.api;

/**
 * Stops following a device (a device I follow).
 */
public class DeleteMyFollowRequest extends MsgResultRequest {
    public interface DeleteMyFollowCallback extends MsgCallback {
    }

    public void setCallback(DeleteMyFollowCallback callback) {
        this.callback = callback;
    }

    /**
     * followDeviceId is appended to the url unchanged.
     */
    public void deleteMyFollow(String followDeviceId) {
        getWithToken(ApiUrls.deleteMyFollowDeviceUrl + followDeviceId);
    }
}
