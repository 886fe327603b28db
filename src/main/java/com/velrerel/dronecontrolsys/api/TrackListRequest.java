/*
 * Requests one page of flight records with a token-authenticated GET and delivers them to a
 * listener as MTrack items. The callback forwards a rejected result's message as it is. It logs
 * transport failures under the class tag and forwards their raw text.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MTrack;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.ArrayList;

/**
 * 飞行记录请求
 */
public class TrackListRequest extends BaseHttpHelper {

    /**
     * Tag for the chunked debug log of transport failures.
     */
    private static final String LOG_TAG = "WSGetSortie->";

    private TrackListListener listener;

    public TrackListRequest() {
        super();
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel results) {
                if (listener != null) {
                    if (results.isSuccess()) {
                        ArrayList<MTrack> list = DroneDataUtils.parseJsonArray(MTrack.class, results.ResultExt);
                        listener.onLoaded(list);
                    } else {
                        listener.onError(results.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.logDebugChunked(LOG_TAG, error);
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * 设置监听器
     */
    public void setListener(TrackListListener listener) {
        this.listener = listener;
    }

    /**
     * 查询飞行记录列表（时间与设备条件不随请求发送）
     */
    public void queryFlyRecords(String startTime, String endTime, String deviceUid,
                                 int pageIndex, int pageSize) {
        // Only the paging values carry data; for example pageIndex 1 and pageSize 10 give
        // ?startTime=&endTime=&deviceId=&pageIndex=1&pageSize=10.
        String url = "http://webapi.droneservice.example/api/FLyData/GetFlyRecordList"
                + "?startTime="
                + "&endTime="
                + "&deviceId="
                + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize;
        getWithToken(url);
    }

    public interface TrackListListener {
        void onLoaded(ArrayList<MTrack> list);

        void onError(String msg);
    }
}
