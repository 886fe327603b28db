/*
 * Each callback hands the implementation the Bundle tied to that activity stage.
 */
package com.velrerel.dronecontrolsys.map;

import android.os.Bundle;

/**
 * 生命周期监听器，以 Bundle 传递状态的三个回调
 */
public interface LifecycleListener {

    void onActivityCreate(Bundle savedInstanceState);

    void onActivityRestore(Bundle outState);

    void onActivitySave(Bundle activityState);
}
