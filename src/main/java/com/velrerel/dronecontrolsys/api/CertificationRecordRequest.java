/*
 * Retrieves the certification record list for one account name and returns it through the callback
 * as parsed MCertifica objects. The constructor wires a single listener that separates a success,
 * a server rejection and a transport failure. Each outcome goes to the registered callback, if one
 * exists.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MCertifica;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 用户认证记录列表
 */
public class CertificationRecordRequest extends BaseHttpHelper {
    private CertificationRecordCallback callback;

    public CertificationRecordRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        // The ResultExt of a successful reply is parsed as a JSON array. Server
                        // rejections forward the response message instead.
                        ArrayList<MCertifica> mCertificas = DroneDataUtils.parseJsonArray(MCertifica.class,
                                response.ResultExt);
                        callback.onCertificationRecordSuccess(mCertificas);
                    } else {
                        callback.onCertificationRecordFailure(response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onCertificationRecordFailure(error);
                }
            }
        });
    }

    /**
     * The account name is appended directly to the query string, so it must already be in
     * query-string form.
     */
    public void requestCertificationRecord(String name) {
        getWithToken("http://webapi.flightservice.example/api/Account/GetCertificationRecord?accountName=" + name);
    }

    public void setCallback(CertificationRecordCallback callback) {
        this.callback = callback;
    }

    public interface CertificationRecordCallback {
        void onCertificationRecordSuccess(ArrayList<MCertifica> data);

        void onCertificationRecordFailure(String msg);
    }
}
