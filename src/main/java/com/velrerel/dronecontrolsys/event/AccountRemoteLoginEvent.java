package com.velrerel.dronecontrolsys.event;

/**
 * 账号在别处登录
 */
public class AccountRemoteLoginEvent {
}
