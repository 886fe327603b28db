/*
 * Wraps one boolean that picks between the two ruler modes described on the field.
 */
package com.velrerel.dronecontrolsys.event;

/**
 * 地图尺子参数
 */
public class MapScaleEvent {

    /**
     * true 测距仪 false 画圆
     */
    public boolean tpye;

    public MapScaleEvent(boolean tpye) {
        this.tpye = tpye;
    }

    public boolean getTpye() {
        return tpye;
    }

    /**
     * Writes the same tpye flag that getTpye returns.
     */
    public void setChecked(boolean tpye) {
        this.tpye = tpye;
    }
}
