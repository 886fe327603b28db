/*
 * Carries one alarm string; the public field and getAlarmStr return the same value.
 */
package com.velrerel.dronecontrolsys.event;

/**
 * 空域告警
 */
public class AiralarmEvent {
    public String alarmStr;

    public AiralarmEvent(String alarmStr) {
        this.alarmStr = alarmStr;
    }

    public String getAlarmStr() {
        return alarmStr;
    }
}
