/*
 * Fetches one page of account messages for a category and passes the parsed list, together with
 * the server message, to a listener. The URL prefix is fixed at construction, and queryMessages
 * appends the category and paging parameters to it. Failures never reach the listener. A rejected
 * result or a transport error is shown as a toast on the Context captured by the constructor, and
 * transport errors are also logged.
 */
package com.velrerel.dronecontrolsys.api;

import android.content.Context;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MAccMessage;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.ArrayList;

/**
 * 消息请求
 */
public class AccountMessageRequest extends BaseHttpHelper {

    private AccountMessageListener listener;
    /**
     * Prefix passed to the constructor; queryMessages appends the category directly after it, with
     * no separator added.
     */
    private String baseUrl;

    public AccountMessageRequest(final Context context, String url) {
        super();
        this.baseUrl = url;
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel results) {
                if (listener != null) {
                    if (results.isSuccess()) {
                        ArrayList<MAccMessage> list = DroneDataUtils.parseJsonArray(
                                MAccMessage.class, results.ResultExt);
                        listener.onLoaded(list, results.getMsg());
                    } else {
                        // Reached only when a listener is set, so with no listener a rejected
                        // result shows nothing, while transport failures below always toast.
                        SystemUtils.showToast(context, results.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.logDebugChunked("ContentValues", error);
                SystemUtils.showToast(context, error);
            }
        });
    }

    /**
     * 设置监听器
     */
    public void setListener(AccountMessageListener listener) {
        this.listener = listener;
    }

    /**
     * 查询消息
     */
    public void queryMessages(String category, int pageIndex, int pageSize) {
        // Example: category sys, pageIndex 2 and pageSize 20 give baseUrl followed by
        // sys&pageIndex=2&pageSize=20.
        String url = baseUrl + category + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        getWithToken(url);
    }

    public interface AccountMessageListener {
        void onLoaded(ArrayList<MAccMessage> list, String msg);
    }
}
