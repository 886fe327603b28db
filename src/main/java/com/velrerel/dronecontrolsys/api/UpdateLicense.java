/*
 * Submits an edited license record to the server as a token-authenticated POST and reports the
 * result through a callback. updateLicense packs its twelve string arguments into request
 * parameters under fixed keys and adds two constant fields. The constructor's listener maps null
 * replies, failed replies and transport errors to onUpdateLicenseError, and successful replies to
 * onUpdateLicenseSuccess with the server message.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

public class UpdateLicense extends BaseHttpHelper {
    private static final String logTag = "WSUpdateLicense->";
    private UpdateLicenseCallback callback;

    public interface UpdateLicenseCallback {
        void onUpdateLicenseSuccess(String msg);
        void onUpdateLicenseError(String msg);
    }


    public void setCallback(UpdateLicenseCallback callback) {
        this.callback = callback;
    }


    public UpdateLicense() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel responseData) {
                if (responseData == null) {
                    // A null response yields a fixed parse-failure message.
                    if (callback != null) callback.onUpdateLicenseError("解析数据失败");
                    return;
                }
                if (callback != null) {
                    if (responseData.isSuccess()) {
                        callback.onUpdateLicenseSuccess(responseData.getMsg());
                    } else {
                        callback.onUpdateLicenseError(responseData.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.logDebugChunked(logTag, error);
                // The caller gets a fixed message here; the actual transport error only reaches
                // the log.
                if (callback != null) callback.onUpdateLicenseError("更新失败");
            }
        });
    }


    /**
     * Argument order matters: LicenseName comes before LicenseType in the signature but is put
     * second, so callers must match the signature, not the key order.
     */
    public void updateLicense(String licenseId, String LicenseName, String LicenseType, String LicenseNo,String Gender,String Birthday,String IssueDate,String NewValidityTime,String IssuingAuthority,String AccountRealName,String LicenseLevel,String UploadImageList) {
        BaseRequestParams params = new BaseRequestParams(ApiUrls.updateLicenseUrl);
        params.putParam("LicenseId", licenseId);
        params.putParam("LicenseType", LicenseType);
        params.putParam("LicenseName", LicenseName);
        params.putParam("LicenseNo", LicenseNo);
        params.putParam("Gender", Gender);
        params.putParam("Birthday", Birthday);
        params.putParam("IssueDate",IssueDate );
        params.putParam("NewValidityTime", NewValidityTime);
        params.putParam("IssuingAuthority", IssuingAuthority);
        params.putParam("AccountRealName", AccountRealName);
        params.putParam("LicenseLevel", LicenseLevel);
        // Every update is sent with IsRecTime set to true and an empty Remark, whatever the caller
        // passes.
        params.putParam("IsRecTime",true);
        params.putParam("Remark","");
        // The image list travels as one string, so any joining or serializing of several images
        // happens before this call.
        params.putParam("UploadImageList", UploadImageList);
        postWithToken(params);
    }


}
