/*
 * Carries one message string in a public field, without a getter.
 */
package com.velrerel.dronecontrolsys.event;

public class FlyPlanEnterpriseEvent {
    public String message;

    public FlyPlanEnterpriseEvent(String message) {
        this.message = message;
    }
}
