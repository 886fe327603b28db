/*
 * Deletes one licence by id with a tokened GET. MsgResultRequest maps the server's Success flag to
 * onSuccess or onError with its Msg.
 */
package com.velrerel.dronecontrolsys.api;

/**
 * Deletes one of the user's licences.
 */
public class DeleteLicenseRequest extends MsgResultRequest {
    public interface DeleteLicenseCallback extends MsgCallback {
    }

    public void setCallback(DeleteLicenseCallback callback) {
        this.callback = callback;
    }

    /**
     * licenseId is appended to the url unchanged.
     */
    public void deleteLicense(String licenseId) {
        getWithToken(ApiUrls.deleteLicenseUrl + licenseId);
    }
}
