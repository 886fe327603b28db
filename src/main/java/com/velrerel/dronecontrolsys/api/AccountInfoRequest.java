/*
 * Loads a user profile by account name through a token-authenticated GET and reports it to one
 * listener as an MUserInfo or as a message. The constructor's callback covers four outcomes. A
 * null result and an unparsable payload both produce the same fixed parse-failure text. A rejected
 * result forwards the server's message only when it is non-empty. A transport failure produces a
 * fixed load-failure text instead of the raw error.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

/**
 * 个人信息请求
 */
public class AccountInfoRequest extends BaseHttpHelper {

    private AccountInfoListener listener;

    public AccountInfoRequest() {
        super();
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel results) {
                if (results == null) {
                    if (listener != null) {
                        listener.onError("解析数据失败，请稍后重试");
                    }
                } else {
                    if (listener != null) {
                        if (results.isSuccess()) {
                            MUserInfo userInfo = DroneDataUtils.fromJson(MUserInfo.class, results.ResultExt);
                            // A null from fromJson is treated the same as a null result, so
                            // onLoaded never receives null.
                            if (userInfo == null) {
                                listener.onError("解析数据失败，请稍后重试");
                            } else {
                                listener.onLoaded(userInfo);
                            }
                        } else if (!TextUtils.isEmpty(results.getMsg())) {
                            listener.onError(results.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    // The error string passed in is not logged or forwarded, so callers see only
                    // this fixed text whatever the cause.
                    listener.onError("获取个人信息失败");
                }
            }
        });
    }

    /**
     * 查询个人信息
     *
     * @param accountName 账户名
     */
    public void queryAccountInfo(String accountName) {
        // %1$s takes the first format argument, so a name such as pilot01 yields the query
        // accountName=pilot01; the value is inserted exactly as passed.
        String url = String.format("http://webapi.droneservice.example/api/Account/GetAccountInfo?accountName=%1$s", accountName);
        getWithToken(url);
    }

    /**
     * 设置监听器
     */
    public void setListener(AccountInfoListener listener) {
        this.listener = listener;
    }

    public interface AccountInfoListener {
        void onLoaded(MUserInfo info);

        void onError(String msg);
    }
}
