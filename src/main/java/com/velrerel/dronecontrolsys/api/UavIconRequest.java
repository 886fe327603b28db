/*
 * Fetches the UAV marker icons with a token-authenticated GET. A successful reply is parsed into
 * an MUavIcons wrapper, and only its uavIcons list is passed to the listener as MMarkerImg items.
 * Rejected results and transport failures both go to onError with the message or error as
 * received.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MMarkerImg;
import com.velrerel.dronecontrolsys.bean.MUavIcons;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 无人机图标列表请求
 */
public class UavIconRequest extends BaseHttpHelper {

    private UavIconListener listener;

    public UavIconRequest() {
        super();
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel results) {
                if (listener != null) {
                    if (results.isSuccess()) {
                        MUavIcons iconsData = DroneDataUtils.fromJson(MUavIcons.class, results.ResultExt);
                        // If the wrapper or its list is missing, neither listener method is
                        // called, so a caller waiting on either callback gets no signal for that
                        // reply.
                        if (iconsData != null && iconsData.uavIcons != null) {
                            listener.onLoaded(iconsData.uavIcons);
                        }
                    } else {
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
     * 查询无人机图标列表
     */
    public void queryUavIcons() {
        getWithToken("http://webapi.droneservice.example/api/SysParam/GetUavIcon");
    }

    /**
     * 设置监听器
     */
    public void setListener(UavIconListener listener) {
        this.listener = listener;
    }

    public interface UavIconListener {
        void onLoaded(ArrayList<MMarkerImg> list);

        void onError(String msg);
    }
}
