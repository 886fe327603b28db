/*
 * Fetches the current weather for a coordinate and returns it as one parsed MAppRealWeatherInfo
 * object. requestRealWeather builds the GET URL. The listener set in the constructor parses
 * ResultExt on success or reports a message through onRealWeatherFailure.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MAppRealWeatherInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

/**
 * 获取实时的天气数据
 */
public class RealWeatherRequest extends BaseHttpHelper {
    private RealWeatherCallback callback;

    public RealWeatherRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        MAppRealWeatherInfo mAppRealWeatherInfo = DroneDataUtils.parseJsonObject(MAppRealWeatherInfo.class,
                                response.ResultExt);
                        callback.onSuccess(mAppRealWeatherInfo);
                    } else {
                        // A rejection with an empty message fires no callback, so the caller
                        // receives nothing for that request.
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            callback.onRealWeatherFailure(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Transport errors are forwarded unchanged, even when empty.
                if (callback != null) {
                    callback.onRealWeatherFailure(error);
                }
            }

        });
    }

    public void setCallback(RealWeatherCallback callback) {
        this.callback = callback;
    }

    public interface RealWeatherCallback {
        void onSuccess(MAppRealWeatherInfo appRealWeatherInfo);

        void onRealWeatherFailure(String msg);
    }

    public void requestRealWeather(double latitude, double longitude, boolean isInside) {
        // Coordinates are joined by string concatenation and isInside becomes true or false. For
        // example, 30.5, 120.25 and true give lat=30.5&lon=120.25&isInsideOfChina=true.
        getWithToken("http://webapi.flightservice.example/api/Weather/GetAppRealWeatherInfo?lat=" + latitude + "&lon=" + longitude + "&isInsideOfChina=" + isInside);
    }
}
