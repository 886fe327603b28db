/*
 * Carries one checked flag in a public field, with no getter.
 */
package com.velrerel.dronecontrolsys.event;

public class DrawEditCheckEvent {
    public boolean isChecked;

    public DrawEditCheckEvent(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
