package com.velrerel.dronecontrolsys.map;

/**
 * 更新控制接口
 *
 * 此接口包含四个方法：
 * - startUpdates: 开始更新
 * - stopUpdates: 停止更新
 * - pauseUpdates: 暂停更新
 * - resumeUpdates: 恢复更新
 */
public interface UpdateControl {

    /**
     * Pause and resume are declared separately from start and stop.
     */
    void startUpdates();

    void stopUpdates();

    void pauseUpdates();

    void resumeUpdates();
}
