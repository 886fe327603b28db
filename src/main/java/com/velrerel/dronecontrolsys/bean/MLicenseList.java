/*
 * Carries one pilot licence entry with approval state, holder details, issue data, flight totals
 * and image lists, as public fields with no logic.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.ArrayList;

public class MLicenseList {
    public String AccountName;
    public String AccountRealName;
    public String ApprovalOpinion;
    public int ApprovalStatus;
    public String BackgroundColor;
    public String Birthday;
    public String CreateTime;
    /**
     * Downloaded images come as a list of MImageInfo objects, while UploadImageList below is held
     * as a single String.
     */
    public ArrayList<MImageInfo> DownloadImageList;
    public double FlyTime;
    public int Gender;
    public boolean IsRecTime;
    public String IssueDate;
    public String IssuingAuthority;
    public String LicenseId;
    public String LicenseLevel;
    public String LicenseName;
    public String LicenseNo;
    public String LicenseType;
    public String LicenseTypeIconUrl;
    public String NewValidityTime;
    public String Remark;
    public String SortieCount;
    public String UploadImageList;
}
