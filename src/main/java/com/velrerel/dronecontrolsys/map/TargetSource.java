/*
 * Target coordinates come as an AMap LatLng, unlike the double[] coordinates that MapController
 * uses.
 */
package com.velrerel.dronecontrolsys.map;

import com.amap.api.maps.model.LatLng;

/**
 * 目标源接口，提供目标坐标并可关联到源注册表
 */
public interface TargetSource {

    LatLng getTargetPosition();

    void attachTargetRegistry(SourceRegistry registry);
}
