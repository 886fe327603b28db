package com.velrerel.dronecontrolsys.event;

/**
 * 已经在应用中告诉Token过期被挤下线等问题出现的时候
 * 但是忽略退出登录
 */
public class GoToLoginEvent {
}
