/*
 * Posts a new delivery address built from an MDeliveryAddress and reports the server's message
 * back through AddDeliveryAddressCallback. The constructor installs the result listener first.
 * addDeliveryAddress then copies sixteen fields of the model into a BaseRequestParams and sends
 * them with postWithToken to an endpoint the caller supplies. Both server success and server
 * failure forward result.getMsg(). Transport errors are logged and forwarded as their raw message.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MDeliveryAddress;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 请求新增一个配送地址
 */
public class AddDeliveryAddressRequest extends BaseHttpHelper {
    // 接口调用日志tag
    private static final String TAG = "WSFlyPlanAdd->";
    /**
     * Stays null until setCallback is called, and while it is null every response is dropped.
     */
    private AddDeliveryAddressCallback callback;

    public AddDeliveryAddressRequest() {
        // 设置请求回调
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel result) {
                if (callback != null) {
                    // isSuccess only decides which callback method receives the same getMsg()
                    // text.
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
                    callback.onFailure(message);
                }
            }
        });
    }

    /**
     * m must be non-null because every getter is called on it, and url is used as the request
     * target without change. The key names written below must match what the server reads.
     */
    public void addDeliveryAddress(MDeliveryAddress m, String url) {
        BaseRequestParams params = new BaseRequestParams(url);
        params.putParam("Id", m.getId()); // 唯一标识
        params.putParam("AccountName", m.getAccountName()); // 创建账号名
        params.putParam("Country", m.getCountry()); // 国家
        params.putParam("Province", m.getProvince()); // 省份
        params.putParam("ProvinceId", m.getProvinceId()); // 国家的省份符号
        params.putParam("City", m.getCity()); // 城市
        params.putParam("CityId", m.getCityId()); // 城市编号
        params.putParam("County", m.getCounty()); // 区/县
        params.putParam("CountyId", m.getCountyId()); // 区/县符号
        params.putParam("Street", m.getStreet()); // 街道/乡镇
        params.putParam("StreetId", m.getStreetId()); // 街道/乡镇符号
        params.putParam("Address", m.getAddress()); // 详细地址
        params.putParam("Zip", m.getZip()); // 邮编
        params.putParam("Name", m.getName()); // 接收方姓名
        params.putParam("Phone", m.getPhone()); // 接收方电话
        params.putParam("IsDefault", m.getIsDefault()); // 是否默认
        postWithToken(params);
    }

    public void setCallback(AddDeliveryAddressCallback c) {
        callback = c;
    }

    public interface AddDeliveryAddressCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
