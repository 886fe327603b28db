/*
 * Wraps one MRangeQuery reference as passed; both the public field and getmRangeQuery return it.
 */
package com.velrerel.dronecontrolsys.event;

import com.velrerel.dronecontrolsys.bean.MRangeQuery;

public class SpacePoiEvent {
    public MRangeQuery mRangeQuery;

    public SpacePoiEvent(MRangeQuery mRangeQuery) {
        this.mRangeQuery = mRangeQuery;
    }

    public MRangeQuery getmRangeQuery() {
        return mRangeQuery;
    }
}
