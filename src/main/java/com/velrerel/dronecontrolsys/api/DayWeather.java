/*
 * Fetches a day's weather forecast for an area and hands the parsed list to a caller-supplied
 * callback. The constructor registers one result listener with the inherited HTTP helper, and each
 * call to requestDayWeather fires a GET whose reply comes back through that listener. Replies
 * flagged successful are parsed into forecast models; others, and transport failures, go to
 * onError. The callback is read when each reply arrives, so it can be set after construction, and
 * replies are dropped while it is null.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MForecast7DayWeatherModel;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.ArrayList;

public class DayWeather extends BaseHttpHelper {
    private static final String logTag = "WSWeatherDate->";
    private DayWeatherCallback callback;

    public interface DayWeatherCallback {
        void onSuccess(ArrayList<MForecast7DayWeatherModel> datas);
        void onError(String msg);
    }

    public void setCallback(DayWeatherCallback callback) {
        this.callback = callback;
    }

    public DayWeather() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel responseData) {
                if (callback != null) {
                    if (responseData.isSuccess()) {
                        // The forecast array is taken from the ResultExt field of the response
                        // body, not from the message, and each element is parsed into a
                        // MForecast7DayWeatherModel.
                        ArrayList<MForecast7DayWeatherModel> datas = DroneDataUtils.parseJsonArray(MForecast7DayWeatherModel.class, responseData.ResultExt);
                        callback.onSuccess(datas);
                    } else {
                        callback.onError(responseData.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Transport errors are logged before being forwarded unchanged to the caller.
                LogUtil.logDebugChunked(logTag, error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * areaId and date fill the URL template's format slots in that order, so the template must
     * hold exactly two string placeholders.
     */
    public void requestDayWeather(String areaId, String date) {
        get(String.format(ApiUrls.dayWeatherByDateUrl, areaId, date));
    }
}
