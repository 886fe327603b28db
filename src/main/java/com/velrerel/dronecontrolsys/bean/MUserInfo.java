/*
 * Holds an account's profile as public fields and derives display values from them. getShowName
 * picks a display name and falls back to the masked phone from getHidePhone. The string codes "0"
 * to "3" in CertificationStatus drive isIdentity and getIdentityStatuString. Two notions of
 * account type coexist: the stored AccountType and the local isPretendPersonal toggle.
 * isPersonOnUseType combines the two, while changeTypeOnUse flips the toggle and writes the whole
 * object to preferences.
 */
package com.velrerel.dronecontrolsys.bean;

import android.content.Context;
import android.text.TextUtils;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

/**
 * 用户信息
 */
public class MUserInfo {

    /**
     * true:个人，false:企业
     */
    public boolean isPretendPersonal = false;

    public String AccountId;
    public String AccountOguId;
    public String AccountName;
    public String AccountEmail;
    public String AccountRealName;
    public String Nickname;
    public String PassWord;
    public String Area;
    public String PhotoUrl;
    public int AccountType;//账号类型 0个人用户 8空管部门
    public String CertificationStatus;// 实名状态 0未实名 1实名审核中 2已实名 3实名审核失败
    public String MobilePhone;
    public String CertificatesType;
    public String CertificatesCode;
    public String UserAddress;
    public String Province;
    public String City;
    public String CreateTime;
    public String FlyCenterId;
    public String FlyCenterName;
    public String Token;
    public OguInfo AccountOguInfo;
    /**
     * This is an int, while OguInfo.ApproveStatus holds its status as a string.
     */
    public int OguApproveStatus;

    /**
     * This is an inner (non-static) class, so each OguInfo instance belongs to an enclosing
     * MUserInfo. Every field is a string, MaxCount included.
     */
    public class OguInfo {
        public String Contacts;
        public String FixedPhone;
        public String OguCharger;
        public String OguName;
        public String OguFullName;
        public String ApproveStatus;
        public String OguType;
        public String OguAddress;
        public String AccountOguId;
        public String MaxCount;
        public String OguNo;
        public String OguEmail;
    }

    /**
     * TextUtils.isEmpty skips both null and "" at each step. For example, with Nickname "" and
     * AccountName null, the result is the masked phone, and that is "" when there is no phone
     * either.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(Nickname)) {
            return Nickname;
        }
        if (!TextUtils.isEmpty(AccountName)) {
            return AccountName;
        }
        return getHidePhone();
    }

    public String getHidePhone() {
        String hidePhone = "";
        if (TextUtils.isEmpty(MobilePhone)) return hidePhone;
        // Keeps characters 0–2 and 7–10 and masks the middle four, so "13812345678" becomes
        // "138****5678". The phone must have at least 11 characters, and anything past index 10 is
        // dropped.
        hidePhone = MobilePhone.substring(0, 3) + "****" + MobilePhone.substring(7, 11);
        return hidePhone;
    }

    /**
     * 是否已实名或实名审核中
     */
    public boolean isIdentity() {
        // Compares string codes, so a null or any other value, including "0" and "3", gives false.
        return TextUtils.equals("2", CertificationStatus) ||
                TextUtils.equals("1", CertificationStatus);
    }

    public String getIdentityStatuString(Context context) {

        // Null and "" fall into the same not-certified text as code "0".
        if (TextUtils.isEmpty(CertificationStatus)) {
            return context.getResources().getString(R.string.Not_real_name);
        } else {
            if (TextUtils.equals("0", CertificationStatus)) {
                return context.getResources().getString(R.string.Not_real_name);
            } else if (TextUtils.equals("1", CertificationStatus)) {
                return context.getResources().getString(R.string.Real_name_authentication);
            } else if (TextUtils.equals("2", CertificationStatus)) {
                return context.getResources().getString(R.string.Real_name);
            } else if (TextUtils.equals("3", CertificationStatus)) {
                return context.getResources().getString(R.string.Authentication_failed);
            } else {
                // Any code outside "0" to "3" yields an empty string rather than a resource text.
                return "";
            }
        }
    }



    /**
     * Reads only the stored AccountType and ignores the isPretendPersonal toggle.
     */
    public boolean isPersonOnRealType() {
        return AccountType == 0;
    }
    /**
     * 个人和企业切换
     */
    public void changeTypeOnUse(Context context) {
        // The flag is flipped before encoding, so the object written under "userInfo" is the state
        // after the switch.
        isPretendPersonal = !isPretendPersonal;
        // The object is turned to JSON by DroneDataUtils.toJson and then Base64-encoded. The
        // result replaces whatever "userInfo" string was stored before.
        String simpleUserStr = DroneDataUtils.encodeBase64(DroneDataUtils.toJson(MUserInfo.this));
        PrefsUtils.putString(context, "userInfo", simpleUserStr);
    }

    public boolean isPersonOnUseType(Context context) {
        // Personal when the stored type is 0 or the user has switched to personal use. So an
        // enterprise account can act as personal while AccountType stays unchanged.
        return AccountType == 0 || isPretendPersonal;
    }

    public boolean isAviationType() {
        // 8 is the account-type code that the AccountType field comment gives for the
        // air-traffic-control department.
        return AccountType == 8;
    }

    public String getPersonTypeString() {

        // Only 0 gives the personal label; 8 and every other code give the enterprise label.
        if (AccountType == 0) {
            return "个人用户";
        } else {
            return "企业用户";
        }

    }

    /**
     * Integer forms of the certification codes; the methods above compare the string field against
     * "0" to "3" rather than against these constants.
     */
    public interface ICertificationStatus {
        int NOT_REAL_NAME = 0;// 未实名
        int REAL_NAMEING = 1;// 实名中
        int HAVED_REAL_NAME = 2;//已实名
        int REAL_NAME_AUTHENTICATION_FAILED = 3;// 实名认证失败


    }

    @Override
    public String toString() {
        // Leaves out AccountOguInfo and OguApproveStatus, so nested organisation data never
        // appears in this text.
        return "MUserInfo{" +
                "AccountId='" + AccountId + '\'' +
                ", AccountOguId='" + AccountOguId + '\'' +
                ", AccountName='" + AccountName + '\'' +
                ", AccountEmail='" + AccountEmail + '\'' +
                ", AccountRealName='" + AccountRealName + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", PassWord='" + PassWord + '\'' +
                ", Area='" + Area + '\'' +
                ", PhotoUrl='" + PhotoUrl + '\'' +
                ", AccountType=" + AccountType +
                ", CertificationStatus='" + CertificationStatus + '\'' +
                ", MobilePhone='" + MobilePhone + '\'' +
                ", CertificatesType='" + CertificatesType + '\'' +
                ", CertificatesCode='" + CertificatesCode + '\'' +
                ", UserAddress='" + UserAddress + '\'' +
                ", Province='" + Province + '\'' +
                ", City='" + City + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", FlyCenterId='" + FlyCenterId + '\'' +
                ", FlyCenterName='" + FlyCenterName + '\'' +
                ", Token='" + Token + '\'' +
                ", isPretendPersonal=" + isPretendPersonal +
                '}';
    }
}
