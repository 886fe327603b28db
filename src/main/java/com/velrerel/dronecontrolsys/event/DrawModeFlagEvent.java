/*
 * Holds one int type code; public field and getter both expose it.
 */
package com.velrerel.dronecontrolsys.event;

public class DrawModeFlagEvent {
    public int type;

    public DrawModeFlagEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
