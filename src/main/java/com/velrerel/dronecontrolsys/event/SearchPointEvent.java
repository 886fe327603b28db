/*
 * Wraps one PoiItemBean reference as passed; getPoibean and the public field return the same
 * object.
 */
package com.velrerel.dronecontrolsys.event;

import com.velrerel.dronecontrolsys.bean.PoiItemBean;

public class SearchPointEvent {
    public PoiItemBean poibean;

    public SearchPointEvent(PoiItemBean poibean) {
        this.poibean = poibean;
    }

    public PoiItemBean getPoibean() {
        return poibean;
    }
}
