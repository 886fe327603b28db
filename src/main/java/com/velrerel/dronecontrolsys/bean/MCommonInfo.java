/*
 * Type with no fields or methods; it carries no data of its own.
 */
package com.velrerel.dronecontrolsys.bean;

public class MCommonInfo {
}
