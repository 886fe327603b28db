/*
 * Fetches the signed-in account's extended information with a token-authenticated GET and hands
 * the parsed result to one registered listener. The constructor installs a result callback on the
 * base helper. queryAccountExtInfo starts the request, and when the reply arrives the callback
 * routes either a parsed MAccountExtInfo or an error message to the listener set through
 * setListener.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MAccountExtInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

/**
 * 账号扩展信息请求
 */
public class AccountExtInfoRequest extends BaseHttpHelper {

    /**
     * Read only inside the callbacks when the reply arrives, so a listener set after the query but
     * before the reply still receives it; while it is null, replies are dropped.
     */
    private AccountExtListener listener;

    public AccountExtInfoRequest() {
        super();
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel results) {
                if (listener != null) {
                    if (results.isSuccess()) {
                        MAccountExtInfo info = DroneDataUtils.fromJson(
                                MAccountExtInfo.class, results.ResultExt);
                        listener.onLoaded(info);
                    } else if (!TextUtils.isEmpty(results.getMsg())) {
                        listener.onAccountExtError(results.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    listener.onAccountExtError(error);
                }
            }
        });
    }

    /**
     * 设置监听器
     */
    public void setListener(AccountExtListener listener) {
        this.listener = listener;
    }

    /**
     * 查询账号扩展信息
     */
    public void queryAccountExtInfo() {
        getWithToken("http://webapi.droneservice.example/api/Account/GetAccountExtInfo");
    }

    public interface AccountExtListener {
        void onLoaded(MAccountExtInfo info);

        void onAccountExtError(String msg);
    }
}
