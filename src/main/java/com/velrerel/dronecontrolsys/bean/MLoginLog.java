/*
 * Type with no fields or methods.
 */
package com.velrerel.dronecontrolsys.bean;

public class MLoginLog {
}
