/*
 * Extended account statistics: flight time, sortie, licence and device counts, level name and
 * image, and progress values.
 */
package com.velrerel.dronecontrolsys.bean;

public class MAccountExtInfo {
    public double FlyTime;
    public int SortieCount;
    public int LicenseCount;
    public int DeviceCount;
    public String LevelImgUrl;
    public String AccountLevel;
    /**
         * Progress to the next level, 0..1.
         */
    public double TimeProgress;
    public double SortieProgress;
    public double TotalProgress;
}
