/*
 * A zoom source with no data getter; it only accepts a SourceRegistry through attachZoomRegistry.
 */
package com.velrerel.dronecontrolsys.map;

/**
 * 缩放源接口，可关联到源注册表
 */
public interface ZoomSource {

    void attachZoomRegistry(SourceRegistry registry);
}
