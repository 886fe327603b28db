package com.velrerel.dronecontrolsys.event;

/**
 * 飞手完成认证事件
 */
public class PersonAuthenticateOverEvent {
}
