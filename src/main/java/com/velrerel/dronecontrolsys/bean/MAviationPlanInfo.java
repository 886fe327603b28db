package com.velrerel.dronecontrolsys.bean;

import java.util.ArrayList;

/**
 * A plain public-field holder with no accessors or logic. Times, Sorties and Height are strings,
 * so parsing and range checks are left to callers. AirSpaceEntity and AirSpaceRouteEntity hold raw
 * text rather than shape objects. PlanStatus is an int whose meaning is not defined here.
 * DownloadAccessoryList is typed ArrayList<Object>, so its element type is not fixed by this
 * class.
 */
public class MAviationPlanInfo {

    /**
     * PlanId
     */
    public String PlanId;

    /**
     * 任务类型
     */
    public String TaskType;

    /**
     * 申请计划名称
     */
    public String PlanName;

    /**
     * 计划状态
     */
    public int PlanStatus;

    /**
     * 申请单位 ID
     */
    public String OguId;

    /**
     * 申请单位
     */
    public String OguName;

    /**
     * 报备单位
     */
    public String ToReportCompany;

    /**
     * 空域信息
     */
    public String AirSpaceEntity;

    /**
     * 航线空域信息
     */
    public String AirSpaceRouteEntity;

    /**
     * 起飞时间
     */
    public String TakeOffTime;

    /**
     * 预计着陆时间
     */
    public String ExpectLandTime;

    /**
     * 联系人
     */
    public String Contacts;

    /**
     * 联系电话
     */
    public String ContactPhone;

    /**
     * 飞行总架次
     */
    public String Sorties;

    /**
     * 起飞机场
     */
    public String TakeoffAirport;

    /**
     * 着陆机场
     */
    public String LandAirport;

    /**
     * 飞行高度
     */
    public String Height;

    /**
     * 发文单位
     */
    public String SentCompany;

    /**
     * 飞机批次
     */
    public String AircraftBatch;

    /// <summary>
    /// 主驾驶员
    /// </summary>
    public String Driver;

    /// <summary>
    /// 执行机型
    /// </summary>
    public String AircraftType;

    /// <summary>
    /// 飞机注册编号
    /// </summary>
    public String AircraftNo;

    /// <summary>
    /// 机身号
    /// </summary>
    public String FrameNumber;

    /**
     * 飞行备注
     */
    public String FlyingRemark;

    /**
     * 备注
     */
    public String Remark;

    /**
     * 开始时间
     */
    public String StartTime;

    /**
     * 结束时间
     */
    public String EndTime;

    /**
     * 公文ID
     */
    public String OfficialDocumentId;

    /**
     * 创建时间
     */
    public String CreateTime;

    /**
     * 飞机执行批次
     */
    public String FlyingTime;

    /**
     * 拒绝批复原因
     */
    public String RejectRemark;

    /**
     * 账号名称
     */
    public String AccountName;

    /**
     * 通报空域ID
     */
    public String NotifiedZoneIds;

    /**
     * 飞行中心
     */
    public String FlyCenter;

    /**
     * 报备空域ID
     */
    public String BulletinZoneIds;

    /**
     * 海域还是禁飞空域 true海域
     */
    public boolean IsHighSeas;

    /**
     * 起飞备注
     */
    public String TakeOffRemark;

    /// <summary>
    /// 验收状态
    /// </summary>
    public String AcceptStatus;

    /// <summary>
    /// 飞行实际结束时间
    /// </summary>
    public String RealEndTime;

    /**
     * 撤销备注
     */
    public String RevokeRemark;

    /**
     * 报备区域
     */
    public String BulletinZone;

    /// <summary>
    /// 需要删除的附件ID集合
    /// </summary>
    public String RemoveAccessoryIds;

    /// <summary>
    /// 上传的附件
    /// </summary>
    public String UploadAccessoryList;

    /// <summary>
    /// 下载的附件集合
    /// </summary>
    public ArrayList<Object> DownloadAccessoryList;
}
