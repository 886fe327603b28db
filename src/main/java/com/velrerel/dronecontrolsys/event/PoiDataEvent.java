/*
 * Wraps one MAirSpaceDetails reference as passed; the public field and getSpaceDetails return the
 * same object.
 */
package com.velrerel.dronecontrolsys.event;

import com.velrerel.dronecontrolsys.bean.MAirSpaceDetails;

public class PoiDataEvent {
    public MAirSpaceDetails spaceDetails;

    public PoiDataEvent(MAirSpaceDetails spaceDetails) {
        this.spaceDetails = spaceDetails;
    }

    public MAirSpaceDetails getSpaceDetails() {
        return spaceDetails;
    }
}
