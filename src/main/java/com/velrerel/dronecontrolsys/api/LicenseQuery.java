/*
 * Queries a license record and reports the outcome through a two-method callback. The constructor
 * wires the inherited helper's result listener; requestLicense issues a token-authenticated GET
 * whose reply arrives there. Null replies, failed replies and transport errors all end in
 * onLicenseError.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;

public class LicenseQuery extends BaseHttpHelper {
    private LicenseQueryCallback callback;

    public interface LicenseQueryCallback {
        void onLicenseSuccess(String licenseInfo);
        void onLicenseError(String errMsg);
    }

    public void setCallback(LicenseQueryCallback callback) {
        this.callback = callback;
    }

    public LicenseQuery() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel responseData) {
                if (responseData == null) {
                    if (callback != null) callback.onLicenseError("解析数据失败");
                    return;
                }
                if (callback != null) {
                    if (responseData.isSuccess()) {
                        // The license info handed to the caller is the response's message field,
                        // not ResultExt.
                        callback.onLicenseSuccess(responseData.getMsg());
                    } else {
                        callback.onLicenseError(responseData.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) callback.onLicenseError(error);
            }
        });
    }

    public void requestLicense(String licenseId, boolean isRecTime) {
        // Builds the query by plain concatenation, with the boolean printed as true or false; for
        // example, id 42 and true give licenseUrl + "42&isRecTime=true".
        getWithToken(ApiUrls.licenseUrl + licenseId+"&isRecTime="+isRecTime);
    }
}
