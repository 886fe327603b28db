/*
 * Key and Value come from the server; IssuingOrg is filled only when the server sends it.
 */
package com.velrerel.dronecontrolsys.bean;

/**
 * Key/Value item (licence types, system parameters).
 */
public class MLicense {
    public String Key;
    public String Value;
    public String IssuingOrg;
}
