/*
 * Carries one int type code, exposed by public field and getType.
 */
package com.velrerel.dronecontrolsys.event;

public class DrawingNextEvent {
    public int type;

    public DrawingNextEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
