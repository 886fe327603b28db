/*
 * Has no fields or methods, so it carries no data itself.
 */
package com.velrerel.dronecontrolsys.event;

public class DrawingBoxEditEvent {
}
