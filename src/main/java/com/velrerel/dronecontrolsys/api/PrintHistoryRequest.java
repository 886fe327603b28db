/*
 * Fetches the QR-code print application history with a token-authenticated GET and hands the
 * parsed MPrintQrCodeHistory list to a listener. A rejected result reaches onError only when the
 * server supplied a non-empty message; otherwise the listener hears nothing for that reply.
 * Transport failures are forwarded as the raw error string and are not logged.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MPrintQrCodeHistory;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 打印历史请求
 */
public class PrintHistoryRequest extends BaseHttpHelper {

    private PrintHistoryListener listener;

    public PrintHistoryRequest() {
        super();
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel results) {
                if (listener != null) {
                    if (results.isSuccess()) {
                        // parseJsonArray turns the ResultExt payload into an ArrayList of the
                        // given element class, and that list is handed over as returned.
                        ArrayList<MPrintQrCodeHistory> list = DroneDataUtils.parseJsonArray(
                                MPrintQrCodeHistory.class, results.ResultExt);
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
    public void setListener(PrintHistoryListener listener) {
        this.listener = listener;
    }

    /**
     * 查询打印历史
     */
    public void queryPrintHistory() {
        getWithToken("http://webapi.droneservice.example/api/Qr/PrintQrCodeApplyHistory");
    }

    public interface PrintHistoryListener {
        void onLoaded(ArrayList<MPrintQrCodeHistory> list);

        void onError(String msg);
    }
}
