/*
 * An uploaded image with its file name, url and server ImageId.
 */
package com.velrerel.dronecontrolsys.bean;

public class MImageInfo {
    public String FileName;
    public String FileUrl;
    public String ImageId;
}
