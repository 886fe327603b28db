/*
 * Wraps a single int type code, readable by field or getType.
 */
package com.velrerel.dronecontrolsys.event;

public class ModuleStateEvent {
    public int type;

    public ModuleStateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
