/*
 * Fetches the image records tied to an account name and hands them back as a list of MRealNameInfo
 * through AccountImageCallback. The constructor registers a result listener with the base helper,
 * and getImageByAccount sends the request through getWithToken. The listener then turns the
 * response into either a success list or a failure message. The callback field is read only when a
 * response arrives, so setCallback can be called before or after the request is sent, as long as
 * it runs before the reply.
 */
package com.velrerel.dronecontrolsys.api;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MRealNameInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.ArrayList;

/**
 * 根据accontName获取图片
 */
public class AccountImageRequest extends BaseHttpHelper {
    private static final String TAG = "WSAccountImage->";
    private AccountImageCallback callback;
    // 解析内容提供者
    private ContentResolver contentResolver;

    public AccountImageRequest() {
        // 设置请求回调
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel result) {
                // A null model is reported as a parse failure, so the caller gets onFailure
                // instead of silence.
                if (result == null) {
                    if (callback != null) {
                        callback.onFailure("解析数据失败，请稍后重试");
                    }
                    return;
                }
                if (callback != null) {
                    if (result.isSuccess()) {
                        // ResultExt holds the JSON array that parseJsonArray maps into
                        // MRealNameInfo items.
                        ArrayList<MRealNameInfo> imageList = DroneDataUtils.parseJsonArray(MRealNameInfo.class,
                                result.ResultExt);
                        callback.onSuccess(imageList);
                    } else {
                        // A server-side failure with an empty message triggers no callback at all,
                        // so the caller hears neither onSuccess nor onFailure.
                        if (!TextUtils.isEmpty(result.getMsg())) {
                            callback.onFailure(result.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Transport errors are logged under TAG and then passed on unchanged.
                LogUtil.logDebugChunked(TAG, message);
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }
    public void getImageByAccount(String accountName) {
        // accountName is appended to the query string exactly as given, with no URL encoding.
        String url = "http://webapi.backend.example/api/Account/GetImageByAccount?accountName=" + accountName;
        getWithToken(url);
    }
    public void setCallback(AccountImageCallback c) {
        callback = c;
    }

    public interface AccountImageCallback {
        void onSuccess(ArrayList<MRealNameInfo> imageList);

        void onFailure(String msg);
    }
}
