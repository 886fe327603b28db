/*
 * A law entry: its name, id and a url for it.
 */
package com.velrerel.dronecontrolsys.bean;

public class MLawInfo {
    public String lawName;
    public String lawId;
    public String url;
}
