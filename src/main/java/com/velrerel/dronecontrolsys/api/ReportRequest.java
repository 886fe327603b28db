/*
 * Submits a report with postWithToken, sending the phone, address, content, province, city,
 * location and an attachment-list string, and passes the outcome to an optional ReportCallback.
 * The constructor's listener turns a null model into a fixed parse-failure message. It turns a
 * successful model into onSuccess with the raw ResultExt. It sends a failed model or a transport
 * error to onFailure with the message or error text.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 上报
 */

public class ReportRequest extends BaseHttpHelper {

    private static final String logTag = "WSReport->";

    private ReportCallback callback;

    public interface ReportCallback {
        void onSuccess(String data);

        void onFailure(String msg);
    }

    public ReportRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel == null) {
                    if (callback != null) {
                        callback.onFailure("解析数据失败");
                    }
                    return;
                }
                if (callback != null) {
                    if (baseModel.isSuccess()) {
                        // onSuccess receives ResultExt, not the server message.
                        callback.onSuccess(baseModel.ResultExt);
                    } else {
                        callback.onFailure(baseModel.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String ex) {
                LogUtil.logDebugChunked(logTag, ex);
                if (callback != null) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    /**
     * uploadAccessoryList is a single string, so any attachment list must be serialized by the
     * caller before this call. Latitude and longitude are passed through as strings, unchanged.
     */
    public void addReport(String accountPhone, String reportAddress, String reportContent, String province, String city, String uploadAccessoryList, String latitude, String longitude) {
        String url = "http://webapi.service.example/api/Report/AddReport";
        BaseRequestParams params = new BaseRequestParams(url);
        params.putParam("AccountPhone", accountPhone);
        params.putParam("ReportContent", reportContent);
        params.putParam("ReportAddress", reportAddress);
        params.putParam("Longitude", longitude);
        params.putParam("Latitude", latitude);
        params.putParam("Province", province);
        params.putParam("City", city);
        params.putParam("UploadAccessoryList", uploadAccessoryList);
        postWithToken(params);
    }

    public void setCallback(ReportCallback callback) {
        this.callback = callback;
    }

}
