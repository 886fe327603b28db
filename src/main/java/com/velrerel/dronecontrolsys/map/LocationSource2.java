/*
 * Supplies the latest known Location and can be attached to a SourceRegistry, which takes it
 * through registerLocationSource.
 */
package com.velrerel.dronecontrolsys.map;

import android.location.Location;

/**
 * 位置源接口，提供位置并可关联到源注册表
 */
public interface LocationSource2 {

    Location getLastLocation();

    void attachLocationRegistry(SourceRegistry registry);
}
