/*
 * Creates a license record by posting its fields with postWithToken and reports the server's
 * message through AddLicenseCallback. The listener set in the constructor turns a null model into
 * a parse-failure message. It forwards getMsg() on both server success and server failure. Any
 * transport error is logged and replaced by a fixed failure text, so callers never see the raw
 * network message.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 新增证书
 */
public class AddLicenseRequest extends BaseHttpHelper {
    // 接口调用日志tag
    private static final String TAG = "WSAddLicense->";
    private AddLicenseCallback callback;

    public AddLicenseRequest() {
        // 设置请求回调
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onFailure("解析数据失败");
                    }
                    return;
                }
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.onSuccess(result.getMsg());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtil.logDebugChunked(TAG, message);
                if (callback != null) {
                    callback.onFailure("新增失败");
                }
            }
        });
    }

    /**
     * Arguments bind by position, and the signature order (LicenseName before LicenseType) differs
     * from the order in which the keys are written below. Callers must follow the signature, not
     * the payload layout.
     */
    public void addLicense(String LicenseName, String LicenseType, String LicenseNo, String Gender,
                           String Birthday, String IssueDate, String NewValidityTime, String IssuingAuthority,
                           String AccountRealName, String LicenseLevel,
                           String UploadImageList) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.backend.example/api/License/AddLicense");
        params.putParam("LicenseType", LicenseType);
        params.putParam("LicenseName", LicenseName);
        params.putParam("LicenseNo", LicenseNo);
        params.putParam("Gender", Gender); // 性别
        params.putParam("Birthday", Birthday);
        params.putParam("IssueDate", IssueDate);
        params.putParam("NewValidityTime", NewValidityTime);
        params.putParam("IssuingAuthority", IssuingAuthority);
        params.putParam("AccountRealName", AccountRealName); // 绑定真实姓名
        params.putParam("LicenseLevel", LicenseLevel);
        // These two fields do not come from the caller: every license created here carries
        // IsRecTime true and an empty Remark.
        params.putParam("IsRecTime", true);
        params.putParam("Remark", "");
        params.putParam("UploadImageList", UploadImageList);
        postWithToken(params);
    }

    public void setCallback(AddLicenseCallback c) {
        callback = c;
    }

    public interface AddLicenseCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
