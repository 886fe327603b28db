// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps.model;

public class MultiPointItem {
    private final LatLng latLng;
    private String title, snippet;

    public MultiPointItem(LatLng latLng) { this.latLng = latLng; }

    public LatLng getLatLng() { return latLng; }
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String s) { snippet = s; }
}
