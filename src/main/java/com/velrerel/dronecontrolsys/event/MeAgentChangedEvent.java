package com.velrerel.dronecontrolsys.event;

/**
 * 设备列表已改变
 */
public class MeAgentChangedEvent {
}
