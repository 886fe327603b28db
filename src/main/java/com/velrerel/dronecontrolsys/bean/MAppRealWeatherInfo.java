package com.velrerel.dronecontrolsys.bean;

/**
 * Real-time weather of GetAppRealWeatherInfo; same shape as MRealWeatherModel.
 */
public class MAppRealWeatherInfo extends MRealWeatherModel {
}
