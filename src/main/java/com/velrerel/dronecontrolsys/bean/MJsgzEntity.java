/*
 * Inherits type, image url and item list from MAirEntity, and adds a string flag.
 */
package com.velrerel.dronecontrolsys.bean;

/**
 * Like MAirEntity, plus isQuery.
 */
public class MJsgzEntity extends MAirEntity {
    public String isQuery; // "0"/"1"
}
