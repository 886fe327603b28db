/*
 * Fetches the combined weather information for an area code and returns it as an
 * MMixedWeatherInfo. The constructor's ResultListener parses ResultExt on success. Every
 * non-successful result goes to onError with its message, even an empty one, and so does every
 * transport failure.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MMixedWeatherInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

/**
 * 天气信息请求
 * 
 */
public class WeatherRequest extends BaseHttpHelper {
	/**
	 * Read at response time; while it is null, both weather data and errors are dropped.
	 */
	private WeatherCallback listener;

	public WeatherRequest() {
		setResultListener(new BaseHttpHelper.ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (listener != null) {
					if (resultModel.isSuccess()) {
						listener.onWeather(DroneDataUtils.fromJson(MMixedWeatherInfo.class, resultModel.ResultExt));
					} else {
						// There is no emptiness check, so onError may receive an empty or null
						// message.
						listener.onError(resultModel.getMsg());
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				if (listener != null) {
					listener.onError(msg);
				}
			}
		});
	}

	public void setListener(WeatherCallback listener) {
		this.listener = listener;
	}

	/**
	 * 请求天气信息
	 * 
	 * @param areaId
	 *            地区编号
	 */
	public void requestWeather(String areaId) {
		// The area id is appended as given, so "101" ends the query with areaId=101.
		String url = "http://webapi.example/api/Weather/GetAppMixedWeatherInfo?areaId=" + areaId;
		getWithToken(url);
	}

	public interface WeatherCallback {
		/**
		 * 天气信息
		 * 
		 * @param mixedWeberInfo
		 *            混合天气信息对象
		 */
		void onWeather(MMixedWeatherInfo mixedWeberInfo);

		void onError(String msg);
	}
}
