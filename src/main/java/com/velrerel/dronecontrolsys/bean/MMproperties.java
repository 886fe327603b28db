/*
 * Radius of a point feature as an int; FragmentCtrlLayer sends 2000 for 2 km.
 */
package com.velrerel.dronecontrolsys.bean;

public class MMproperties {
    public int radius;
}
