/*
 * Share content: link url, title, subtitle and icon url.
 */
package com.velrerel.dronecontrolsys.bean;

public class MShareTemplate {
    public String sLinkurl;
    public String sTitle;
    public String ShareIcon;
    public String sSubtitle;
}
