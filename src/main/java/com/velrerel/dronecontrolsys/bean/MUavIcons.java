/*
 * List of UAV marker icons, each an MMarkerImg.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.ArrayList;

public class MUavIcons {
    public ArrayList<MMarkerImg> uavIcons;
}
