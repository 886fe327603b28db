/*
 * Sortie id, take-off and landing times as text, share url, average height and speed, and a
 * FlyStatus code. MTrack keeps a list of these.
 */
package com.velrerel.dronecontrolsys.bean.timeaxis;

/**
 * One sortie (take-off to landing) of a track.
 */
public class SubSection {
    public String Id;
    public String TakeoffTime;
    public String LandTime;
    public String ShareUrl;
    public double AvgHeight;
    public double AvgSpeed;
    public int FlyStatus;
}
