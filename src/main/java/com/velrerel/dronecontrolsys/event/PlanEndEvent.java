/*
 * Carries plan info as one string, exposed by public field and getPlanInfo.
 */
package com.velrerel.dronecontrolsys.event;

/**
 * 计划结束
 */
public class PlanEndEvent {
    public String planInfo;

    public PlanEndEvent(String planInfo) {
        this.planInfo = planInfo;
    }

    public String getPlanInfo() {
        return planInfo;
    }
}
