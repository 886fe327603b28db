/*
 * Bundles a seven-day forecast list, a per-three-hour forecast list and a current-conditions model
 * into one object.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.List;

public class MMixedWeatherInfo {
    public List<MForecast7DayWeatherModel> Forecast7DayWeatherModelList;
    public List<MForecastPer3HourWeatherModel> ForecastPer3HourWeatherModelList;
    public MRealWeatherModel RealWeatherModel;
}
