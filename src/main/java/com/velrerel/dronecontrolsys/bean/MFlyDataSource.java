package com.velrerel.dronecontrolsys.bean;

public class MFlyDataSource {
    /// <summary>
    /// Id
    /// </summary>
    public int Id;

    /// <summary>
    /// 无人机SN
    /// </summary>
    public String DeviceId;

    /// <summary>
    /// 飞行数据表type标识
    /// </summary>
    public int FlyDataType;

    /// <summary>
    /// 飞行Id
    /// </summary>
    public String FlyId;

    /**
     * A plain int that defaults to 0. Nothing here bounds it or keeps it non-negative.
     */
    public int UnReadCount;
}
