/*
 * Loads the system parameter list for one type name through a token-authenticated GET and returns
 * it as MLicense items. The callback forwards a rejected result only when its message is
 * non-empty, and it passes transport errors through unchanged.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MLicense;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 系统参数请求
 */
public class SysParamRequest extends BaseHttpHelper {

    private SysParamListener listener;

    public SysParamRequest() {
        super();
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel results) {
                // Replies arriving while no listener is set are dropped entirely, including
                // errors.
                if (listener != null) {
                    if (results.isSuccess()) {
                        ArrayList<MLicense> list = DroneDataUtils.parseJsonArray(
                                MLicense.class, results.ResultExt);
                        listener.onLoaded(list);
                    } else if (!TextUtils.isEmpty(results.getMsg())) {
                        listener.onError(results.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * 设置监听器
     */
    public void setListener(SysParamListener listener) {
        this.listener = listener;
    }

    /**
     * 查询系统参数
     */
    public void querySysParams(String typeName) {
        // typeName is appended verbatim: license yields ?typeName=license, and a null typeName
        // yields the text null.
        String url = "http://webapi.droneservice.example/api/SysParam/GetParamList" + "?typeName=" + typeName;
        getWithToken(url);
    }

    public interface SysParamListener {
        void onLoaded(ArrayList<MLicense> list);

        void onError(String msg);
    }
}
