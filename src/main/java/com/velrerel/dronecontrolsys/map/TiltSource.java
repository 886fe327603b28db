/*
 * A tilt source with no data getter; it only accepts a SourceRegistry through attachTiltRegistry.
 */
package com.velrerel.dronecontrolsys.map;

/**
 * 倾斜角度源接口，可关联到源注册表
 */
public interface TiltSource {

    void attachTiltRegistry(SourceRegistry registry);
}
