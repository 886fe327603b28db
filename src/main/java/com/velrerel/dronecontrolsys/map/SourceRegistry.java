/*
 * Accepts registrations of five source kinds; each of those source interfaces has an attach method
 * that takes a registry of this type.
 */
package com.velrerel.dronecontrolsys.map;

/**
 * 源注册表接口，管理各种地图数据源的注册
 */
public interface SourceRegistry {

    void registerZoomSource(ZoomSource callback);

    void registerLocationSource(LocationSource2 callback);

    void registerTargetSource(TargetSource callback);

    void registerHeadingSource(HeadingSource callback);

    void registerTiltSource(TiltSource callback);
}
