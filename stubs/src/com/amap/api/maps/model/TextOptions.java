// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps.model;

import android.graphics.Typeface;

public final class TextOptions {
    public LatLng position;
    public String text;
    public Typeface typeface;
    public float zIndex, rotate;
    public int backgroundColor, fontSize, fontColor;

    public TextOptions position(LatLng p) { position = p; return this; }
    public TextOptions text(String t) { text = t; return this; }
    public TextOptions typeface(Typeface t) { typeface = t; return this; }
    public TextOptions zIndex(float z) { zIndex = z; return this; }
    public TextOptions backgroundColor(int c) { backgroundColor = c; return this; }
    public TextOptions fontSize(int s) { fontSize = s; return this; }
    public TextOptions fontColor(int c) { fontColor = c; return this; }
    public TextOptions rotate(float r) { rotate = r; return this; }
}
