/*
 * A firmware entry, Serializable so it can be passed around as one object.
 */
package com.velrerel.dronecontrolsys.bean;

import java.io.Serializable;

public class MVerInfo implements Serializable {
    public String No; // firmware file name
    public String Addr; // download url
}
