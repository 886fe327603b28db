// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String msg) { super(msg); }
}
