/*
 * Submits a QR-code print application and reports the outcome through PrintQrCodeApplyCallback.
 * applyPrintQrCode copies the count, area, address, zip, recipient name, phone and device id array
 * from an MPrintQrCodeEntity into a BaseRequestParams and sends them with postWithToken. The
 * constructor's listener turns a null model into a parse-failure message and forwards getMsg() for
 * server replies. Transport errors are logged and replaced by a fixed text.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MPrintQrCodeEntity;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 新增二维码打印申请
 */
public class PrintQrCodeApplyRequest extends BaseHttpHelper {
    // 接口调用日志tag
    private static final String TAG = "WSApplyPrintQRCodeLicense->";
    private PrintQrCodeApplyCallback callback;

    public PrintQrCodeApplyRequest() {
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
                    // The raw transport message is kept only in the log; callers always get this
                    // same fixed text.
                    callback.onFailure("提交失败");
                }
            }
        });
    }

    /**
     * m must be non-null, since every getter is called on it.
     */
    public void applyPrintQrCode(MPrintQrCodeEntity m) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.backend.example/api/Qr/PrintQrCodeApply");
        params.putParam("QrCount", m.getQrCount());
        params.putParam("Area", m.getArea());
        params.putParam("Address", m.getAddress());
        params.putParam("Zip", m.getZip());
        params.putParam("Name", m.getName());
        params.putParam("Tel", m.getTel());
        // Passed exactly as the entity holds it, with no conversion in this method.
        params.putParam("DeviceIdArray", m.getDeviceIdArray());
        postWithToken(params);
    }

    public void setCallback(PrintQrCodeApplyCallback c) {
        callback = c;
    }

    public interface PrintQrCodeApplyCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
