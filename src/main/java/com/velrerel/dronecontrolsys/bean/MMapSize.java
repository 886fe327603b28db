/*
 * Map height and width as ints, as held by MAreaDetail.
 */
package com.velrerel.dronecontrolsys.bean;

public class MMapSize {
    public int mapHeight;
    public int mapWidth;
}
