/*
 * A map point with title and snippet text. The getter and setter pass the latlng array itself, not
 * a copy, so writing into the returned array changes the point as well.
 */
package com.velrerel.dronecontrolsys.bean;

public class MMultPoint {
    public double[] latlng;
    public String title;
    public String snippet;
    
    public double[] getLatlng() {
        return latlng;
    }
    
    public void setLatlng(double[] latlng) {
        this.latlng = latlng;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getSnippet() {
        return snippet;
    }
    
    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }
}
