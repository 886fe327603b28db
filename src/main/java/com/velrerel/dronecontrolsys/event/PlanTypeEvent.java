/*
 * Carries one int plan type, exposed by public field and getPlanType.
 */
package com.velrerel.dronecontrolsys.event;

public class PlanTypeEvent {
    public int planType;

    public PlanTypeEvent(int planType) {
        this.planType = planType;
    }

    public int getPlanType() {
        return planType;
    }
}
