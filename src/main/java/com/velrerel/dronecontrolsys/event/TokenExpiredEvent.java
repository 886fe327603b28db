package com.velrerel.dronecontrolsys.event;

/**
 * 登录已过期
 */
public class TokenExpiredEvent {
}
