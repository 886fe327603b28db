/*
 * Requests weather for a longitude, latitude and time with a token-authenticated GET. The raw
 * result payload is handed to the listener as a string, so parsing is left to the caller.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;

/**
 * 天气信息请求
 */
public class WeatherRequest2 extends BaseHttpHelper {

    private WeatherListener listener;

    public WeatherRequest2() {
        super();
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel results) {
                if (listener != null) {
                    if (results.isSuccess()) {
                        // toString is called directly on ResultExt, so a successful result must
                        // carry a non-null payload to reach onWeatherLoaded.
                        listener.onWeatherLoaded(results.ResultExt.toString());
                    } else {
                        listener.onFailed(results.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        });
    }

    /**
     * 设置监听器
     */
    public void setListener(WeatherListener listener) {
        this.listener = listener;
    }

    /**
     * 查询天气
     */
    public void queryWeather(String longitude, String latitude, String time) {
        // Values are appended as given, and longitude comes first: lon 116.4, lat 39.9 and time T
        // give ?lon=116.4&lat=39.9&time=T.
        String url = "http://webapi.droneservice.example/api/Weather/GetAppPlanWeatherInfo"
                + "?lon=" + longitude
                + "&lat=" + latitude
                + "&time=" + time;
        getWithToken(url);
    }

    public interface WeatherListener {
        void onWeatherLoaded(String weatherJson);

        void onFailed(String msg);
    }
}
