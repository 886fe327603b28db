package com.velrerel.dronecontrolsys.event;

/**
 * 退出登录，关闭主页
 */
public class LogoutToCloseMainPageEvent {
}
