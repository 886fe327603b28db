/*
 * A heading source that can be handed a SourceRegistry, which has a matching registerHeadingSource
 * method.
 */
package com.velrerel.dronecontrolsys.map;

/**
 * 方向源接口，可关联到源注册表
 */
public interface HeadingSource {

    void attachHeadingRegistry(SourceRegistry registry);
}
