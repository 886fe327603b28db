/*
 * Data-free marker class whose no-argument constructor does nothing.
 */
package com.velrerel.dronecontrolsys.event;

/**
 * 定位成功
 */
public class LocationEvent {

    public LocationEvent() {
    }
}
