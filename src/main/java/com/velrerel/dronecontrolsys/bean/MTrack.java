/*
 * A track row stored in the local xUtils table "track" and also filled from server data. Id is the
 * primary key and comes with the data, since autoGen is false. SortieList and state have no
 * @Column, so they are not stored and hold their default values after a database read.
 */
package com.velrerel.dronecontrolsys.bean;

import com.velrerel.dronecontrolsys.bean.timeaxis.SubSection;
import java.util.ArrayList;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 飞行记录 (one device, its sorties).
 */
@Table(name = "track")
public class MTrack {
    @Column(name = "Id", isId = true, autoGen = false)
    public String Id;
    @Column(name = "DeviceId")
    public String DeviceId;
    @Column(name = "DeviceName")
    public String DeviceName;
    @Column(name = "UavTypeName")
    public String UavTypeName;
    /**
         * Stored as column "time", the order of TrackDao pages.
         */
    @Column(name = "time")
    public String StartTime;
    @Column(name = "EndTime")
    public String EndTime;
    @Column(name = "DeviceStatus")
    public int DeviceStatus; // 0 = 已结束
    public ArrayList<SubSection> SortieList;
    /**
         * Local display state, not sent by the server.
         */
    public int state;
    
    public int getState() {
        return state;
    }
    
    public void setState(int state) {
        this.state = state;
    }
}
