/*
 * Single-method callback that hands a LatLngBounds.Builder together with a count to whoever
 * implements it.
 */
package com.velrerel.dronecontrolsys.event;

import com.amap.api.maps.model.LatLngBounds;

public interface AirFragmentCallBack {
    /**
     * 缩放当前飞行器已选中的所有空域
     *
     * @param num     飞行器数量
     */
    void callbackSpace(LatLngBounds.Builder builder, int num);
}
