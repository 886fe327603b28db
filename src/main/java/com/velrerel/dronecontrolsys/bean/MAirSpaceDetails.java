/*
 * Wrapper holding the list of per-airspace details together with their laws.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.ArrayList;

public class MAirSpaceDetails {
    public ArrayList<MSpaceLawInfo> detailList;
}
