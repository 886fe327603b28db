/*
 * Per-sample flight values kept as parallel public arrays, with getTimestamp giving guarded access
 * to the time array.
 */
package com.velrerel.dronecontrolsys.bean;

import java.io.Serializable;

public class MTrackSortieParams implements Serializable {

    public double[] height;
    public double[] speed;
    public double[] direction;
    public double[] pitch;
    public double[] roll;
    public double[] yaw;
    public double[] alt;
    public long[] time;

    /**
     * Returns time[index], or -1 when time is null or shorter than index + 1. The index must not
     * be negative.
     */
    public long getTimestamp(int index) {
        if (time != null && time.length > index) {
            return time[index];
        }
        return -1;
    }
}
