/*
 * One method only, so the host tells actions apart solely by the Bundle's contents.
 */
package com.velrerel.dronecontrolsys.map;

import android.os.Bundle;

/**
 * Callback from a fragment to its host activity: the Bundle names the action under "title".
 */
public interface FragmentActionListener {

    void onFragmentAction(Bundle bundle);
}
