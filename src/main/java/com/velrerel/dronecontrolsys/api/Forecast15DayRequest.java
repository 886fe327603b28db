/*
 * Requests the 15-day weather forecast for an area id and returns the entries parsed from
 * ResultExt as MForecastPer3HourWeatherModel objects. The constructor's listener handles both the
 * server result and transport failures. requestForecast is the only call that starts a request.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MForecastPer3HourWeatherModel;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 获取15天天气预报
 */
public class Forecast15DayRequest extends BaseHttpHelper {
    /**
     * Null unless setCallback is called; while it is null, every outcome is ignored.
     */
    private Forecast15DayCallback callback;

    public Forecast15DayRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        // A successful reply is parsed as a JSON array. A rejected one passes its
                        // message to onFailure, even when that message is empty.
                        ArrayList<MForecastPer3HourWeatherModel> forecastPer3HourWeatherModels = DroneDataUtils.parseJsonArray(MForecastPer3HourWeatherModel.class,
                                response.ResultExt);
                        callback.onSuccess(forecastPer3HourWeatherModels);
                    } else {
                        callback.onFailure(response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public void setCallback(Forecast15DayCallback callback) {
        this.callback = callback;
    }

    /**
     * areaId is placed into the query string exactly as passed.
     */
    public void requestForecast(String areaId) {
        getWithToken("http://webapi.flightservice.example/api/Weather/GetApp15DayWeatherInfo?areaId=" + areaId);
    }

    public interface Forecast15DayCallback {
        void onSuccess(ArrayList<MForecastPer3HourWeatherModel> data);

        void onFailure(String msg);
    }
}
