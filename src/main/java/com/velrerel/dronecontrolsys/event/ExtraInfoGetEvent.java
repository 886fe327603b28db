/*
 * Empty marker class; it holds no data, so only its type distinguishes it.
 */
package com.velrerel.dronecontrolsys.event;

public class ExtraInfoGetEvent {
    /**
     * 登录回调完成个人信息读取事件
     */
}
