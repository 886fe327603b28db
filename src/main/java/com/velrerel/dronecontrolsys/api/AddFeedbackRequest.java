/*
 * Submits user feedback with postWithToken and reports the outcome through AddFeedbackCallback.
 * The feedback consists of device model, app version, text and an image list string. The listener
 * set in the constructor handles three cases. A null model becomes a parse-failure message, and a
 * server reply forwards its own message to onSuccess or onFailure. A transport error is logged and
 * replaced by a fixed failure text.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 提交反馈
 */
public class AddFeedbackRequest extends BaseHttpHelper {
    // 接口调用日志tag
    private static final String TAG = "WSAddFeedback->";
    private AddFeedbackCallback callback;

    public AddFeedbackRequest() {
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
                    // The transport message is only written to the log; callers always receive
                    // this same fixed text, so different network errors look alike to them.
                    callback.onFailure("提交失败");
                }
            }
        });
    }

    /**
     * uploadImageList is one string whose format the caller decides; it is sent here without any
     * change.
     */
    public void addFeedback(String loginDevice, String appVersion, String feedbackContent, String uploadImageList) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.backend.example/api/Feedback/AddFeedback");
        params.putParam("LoginDevice", loginDevice); // 机型
        params.putParam("AppVersion", appVersion); // app版本
        params.putParam("FeedbackContent", feedbackContent); // 反馈内容
        params.putParam("UploadImageList", uploadImageList); // 图片列表
        postWithToken(params);
    }

    public void setCallback(AddFeedbackCallback c) {
        callback = c;
    }

    public interface AddFeedbackCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
