/*
 * Carries one int count in a public field named num, no getter.
 */
package com.velrerel.dronecontrolsys.event;

public class TabMsgNumChangeEvent {
    public int num;

    public TabMsgNumChangeEvent(int num) {
        this.num = num;
    }
}
