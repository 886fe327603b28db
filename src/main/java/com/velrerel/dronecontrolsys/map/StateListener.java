/*
 * Implemented by objects that restore from, and save into, an android Bundle.
 */
package com.velrerel.dronecontrolsys.map;

import android.os.Bundle;

/**
 * 状态监听器，以 Bundle 传递状态的两个回调
 */
public interface StateListener {

    void onRestoreState(Bundle creationState);

    void onSaveState(Bundle outState);
}
