/*
 * One feedback entry: content, app version, creation time, remark, service phone, a Status code
 * and the attached image urls.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.ArrayList;

public class MFeedbackInfo {
    public String AppVersion;
    public String FeedbackContent;
    public String CreateTime;
    public String Remark;
    public String ServicePhone;
    public int Status;
    public ArrayList<MFeedBackImg> DownloadImageList;
}
