/*
 * Field-less class: receivers can only react to its type.
 */
package com.velrerel.dronecontrolsys.event;

public class DrawingAreaEvent {
}
