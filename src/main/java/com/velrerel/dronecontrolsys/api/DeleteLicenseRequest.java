package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;

/**
 * Deletes one of the user's licences.
 */
public class DeleteLicenseRequest extends BaseHttpHelper {
    private DeleteLicenseCallback callback;

    public interface DeleteLicenseCallback {
        void onSuccess(String msg);

        void onError(String msg);
    }

    public void setCallback(DeleteLicenseCallback callback) {
        this.callback = callback;
    }

    public DeleteLicenseRequest() {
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

    public void deleteLicense(String licenseId) {
        getWithToken(ApiUrls.deleteLicenseUrl + licenseId);
    }
}
