/*
 * Requests the number of unread device-follow notices and returns it as the raw ResultExt string.
 * The listener guards against a null response. It hides transport error text from the callback and
 * logs it instead.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 获取用户未读关注数量
 */
public class FollowCountRequest extends BaseHttpHelper {
    private static final String logTag = "WSFollowCount->";
    private FollowCountCallback callback;

    public FollowCountRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                // A null response is reported as a parse failure with a fixed message instead of
                // being dereferenced.
                if (response == null) {
                    if (callback != null) {
                        callback.onFailure("解析数据失败");
                    }
                } else {
                    if (callback != null) {
                        if (response.isSuccess()) {
                            // The count is not parsed here: callers receive ResultExt as text and
                            // must convert it themselves.
                            callback.onSuccess(response.ResultExt);
                        } else {
                            callback.onFailure(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // The raw error is only written to the log. The callback always receives the same
                // fixed failure message.
                LogUtil.logDebugChunked(logTag, error);
                if (callback != null) {
                    callback.onFailure("获取失败");
                }
            }
        });
    }

    public void requestUnreadFollowCount() {
        getWithToken("http://webapi.flightservice.example/api/Device/GetUnreadDeviceFollowCount");
    }

    public void setCallback(FollowCountCallback callback) {
        this.callback = callback;
    }

    public interface FollowCountCallback {
        void onSuccess(String data);

        void onFailure(String msg);
    }
}
