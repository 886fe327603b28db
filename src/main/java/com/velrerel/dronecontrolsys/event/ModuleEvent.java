/*
 * Holds one int type code; public field and getter both expose it.
 */
package com.velrerel.dronecontrolsys.event;

public class ModuleEvent {
    public int type;

    public ModuleEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
