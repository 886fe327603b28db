/*
 * Url of one image attached to a feedback entry.
 */
package com.velrerel.dronecontrolsys.bean;

public class MFeedBackImg {
    public String FileUrl;
}
