/*
 * Pairs an AMap LatLng coordinate with a check flag so a point can be marked as selected; the flag
 * starts false and the coordinate starts null.
 */
package com.velrerel.dronecontrolsys.bean;

import com.amap.api.maps.model.LatLng;

public class MLatLng {
    private LatLng latLng;
    private boolean isCheck;
    public LatLng getLatLng() {
        return latLng;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }



}
