/*
 * Built from SubSection items, the same type MTrack keeps in SortieList.
 */
package com.velrerel.dronecontrolsys.bean.timeaxis;

import java.util.List;

/**
 * Sorties drawn on one time axis; isOver when the track has ended.
 */
public class RecordEntity {
    public List<SubSection> mFlyList;
    public boolean isOver;
}
