/*
 * Server record of an uploaded file: the original name it was sent with and the url to fetch it.
 */
package com.velrerel.dronecontrolsys.bean;

/**
 * An uploaded file as the server returns it.
 */
public class FileInfo {
    public String OriginalFileName;
    public String FileUrl;
}
