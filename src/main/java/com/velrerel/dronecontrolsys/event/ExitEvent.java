/*
 * Marker class with no fields or methods; only its type carries meaning.
 */
package com.velrerel.dronecontrolsys.event;

public class ExitEvent {
    /**
     * 登录页面finish
     */
}
