/*
 * Changes one account setting by posting a key/value pair with the stored token, and reports the
 * result to an EditAccountListener. The constructor's ResultListener maps the outcomes as follows:
 * a null parsed result becomes a fixed parse-failure message, a result flagged unsuccessful passes
 * on its server message, and anything arriving through onFailure is logged raw and then reported
 * as a fixed authentication-failure message.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

public class EditAccountRequest extends BaseHttpHelper {

    private static final String TAG = "WSEditAcc->";
    private EditAccountListener listener;

    public EditAccountRequest() {
        super();
        setResultListener(new ResultListener() {

            @Override
            public void onSuccess(BaseModel result) {
                // A null result is reported as a parse failure instead of being dereferenced, so
                // an unreadable reply still reaches onError.
                if (null == result) {
                    if (listener != null) {
                        listener.onError("解析数据失败");
                    }
                } else {
                    if (listener != null) {
                        if (result.isSuccess()) {
                            listener.onSuccess(result.getMsg());
                        } else {
                            listener.onError(result.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.logDebugChunked(TAG, msg);
                if (listener != null) {
                    // The caller always sees this fixed text whatever the cause; the real failure
                    // text only goes to the log.
                    listener.onError("认证失败");
                }
            }
        });
    }

    /**
     * Each call changes exactly one setting: key and value are sent as the Key and Value form
     * fields.
     */
    public void editAccount(String key, String value) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.flightservice.example/api/Account/EditAccount");
        params.putParam("Key", key);
        params.putParam("Value", value);
        postWithToken(params);
    }

    public void setListener(EditAccountListener listener) {
        this.listener = listener;
    }

    public interface EditAccountListener {
        void onError(String errMsg);

        void onSuccess(String msg);
    }
}
