/*
 * Holds one boolean flag in a public field; there is no getter.
 */
package com.velrerel.dronecontrolsys.event;

/**
 * 民航图层开关
 */
public class MapControllCivilAviationEvent {
    public boolean flag;

    public MapControllCivilAviationEvent(boolean flag) {
        this.flag = flag;
    }
}
