/*
 * Wraps a single int type code, readable by field or getter.
 */
package com.velrerel.dronecontrolsys.event;

public class DrawStyleEvent {
    public int type;

    public DrawStyleEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
