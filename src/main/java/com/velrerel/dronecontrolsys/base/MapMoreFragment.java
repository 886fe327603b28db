/*
 * Fragment base requiring each subclass to return its map title string.
 */
package com.velrerel.dronecontrolsys.base;

public abstract class MapMoreFragment extends BaseFragment {
    public abstract String getMapTitle();
}
