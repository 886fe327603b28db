/*
 * Holds flight points recorded offline for one device: the device id, a lastTime value and an
 * ordered list of latitude and longitude pairs, each pair a small nested object with a getter and
 * setter per field.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.List;

/**
 * 离线数据
 */
public class MOfflineFlyData {

    /**
     * deviceId : string
     * lastTime : 0
     * flyInfoDataList : [{"lat":0,"lon":0}]
     */

    private String deviceId;
    /**
     * lastTime is an int, so it cannot hold a value above 2147483647; its unit is not stated here.
     */
    private int lastTime;
    private List<FlyInfoDataListEntity> flyInfoDataList;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getLastTime() {
        return lastTime;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    public List<FlyInfoDataListEntity> getFlyInfoDataList() {
        return flyInfoDataList;
    }

    public void setFlyInfoDataList(List<FlyInfoDataListEntity> flyInfoDataList) {
        this.flyInfoDataList = flyInfoDataList;
    }

    /**
     * Coordinates are doubles that default to 0.0, so an unset point reads as 0,0 rather than as
     * missing.
     */
    public static class FlyInfoDataListEntity {
        /**
         * lat : 0.0
         * lon : 0.0
         */

        private double Lat;
        private double Lon;

        public double getLat() {
            return Lat;
        }

        public void setLat(double lat) {
            Lat = lat;
        }

        public double getLon() {
            return Lon;
        }

        public void setLon(double lon) {
            Lon = lon;
        }
    }
}
