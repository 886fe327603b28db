package com.velrerel.dronecontrolsys.event;

/**
 * 清除绘制
 */
public class DrawingClearEvent {
}
