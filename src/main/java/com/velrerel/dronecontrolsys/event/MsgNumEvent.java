package com.velrerel.dronecontrolsys.event;

/**
 * 消息数量，用于通知主页面脚标变化
 */
public class MsgNumEvent {
}
