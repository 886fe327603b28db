/*
 * Pairs a plan-info string with an int type code, both set in the constructor and readable by
 * field or getter.
 */
package com.velrerel.dronecontrolsys.event;

public class PlanPersonEvent {
    public String planInfo;
    public int type;

    public PlanPersonEvent(String planInfo, int type) {
        this.planInfo = planInfo;
        this.type = type;
    }

    public String getPlanInfo() {
        return planInfo;
    }

    public int getType() {
        return type;
    }
}
