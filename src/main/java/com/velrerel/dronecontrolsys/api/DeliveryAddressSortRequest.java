/*
 * Sends one address's id and a list of address strings to the delivery-address endpoint, then
 * passes the outcome to an optional DeliveryAddressSortCallback. The constructor installs a
 * ResultListener. It sends a successful BaseModel to onSuccess with its ResultExt text. It sends a
 * failed model, or a transport error, to onFailure. setCallback may come before or after
 * setDefaultAddress, but it must be set before the reply arrives, because the listener reads the
 * callback field only at that moment.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MDeliveryAddress;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.List;

/**
 * 配送地址排序
 */

public class DeliveryAddressSortRequest extends BaseHttpHelper {

    private static final String logTag = "WSFlyPlanAdd->";

    private DeliveryAddressSortCallback callback;

    public interface DeliveryAddressSortCallback {
        void onSuccess(String data);

        void onFailure(String msg);
    }

    public DeliveryAddressSortRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (callback != null) {
                    if (baseModel.isSuccess()) {
                        // On success the callback gets the raw ResultExt payload rather than the
                        // server message, so callers parse it themselves.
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

    public void setDefaultAddress(MDeliveryAddress mDeliveryAddress, List<String> addrList) {
        String url = "http://webapi.service.example/api/DeliveryAddress/DeliveryAddressSetDefault";
        BaseRequestParams params = new BaseRequestParams(url);
        // mDeliveryAddress must be non-null because getId is called on it directly. Sort carries
        // addrList exactly as given, in its current order.
        params.putParam("Id", mDeliveryAddress.getId());
        params.putParam("Sort", addrList);
        postWithToken(params);
    }

    public void setCallback(DeliveryAddressSortCallback callback) {
        this.callback = callback;
    }

}
