/*
 * Serializable record of one app version: type, version name and integer code, update address,
 * contents, time and a forced-update flag, with pass-through getters and setters and a readable
 * toString.
 */
package com.velrerel.dronecontrolsys.bean;

import java.io.Serializable;

public class MAppVersionModel implements Serializable {

	/**
     * 安卓app的标志字符串
     * */
    public static final String APPTYPE_ANDROID = "Android";
    
	/**
	 * Fixed so serialized instances stay readable after compatible class changes; changing it
	 * makes earlier serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 2164786080405803254L;
	
	/**
	 * Id
	 */	
	public String Id;
	
	/**
	 * App 类型, AppType
	 */	
	public String AppType;
	
	/**
	 * 版本名称, VersionName
	 */	
	public String VersionName;
	
	/**
	 * 版本编码, VersionCode
	 */	
	public int VersionCode;
	
	/**
	 * 更新地址, UpdateAddress
	 */	
	public String UpdateAddress;
	
	/**
	 * 更新内容, UpdateContents
	 */	
	public String UpdateContents;
	
	/**
	 * 更新时间, UpdateTime
	 */	
	public String UpdateTime;
	
	/**
	 * 是否强制更新, IsForced
	 */	
	public boolean IsForced;
	
	/**
	 * Id
	 */
	public String getId() {
		return Id;
	}
	public void setId(String value) {
		this.Id = value;
	}
	
	/**
	 * App 类型, AppType
	 */
	public String getAppType() {
		return AppType;
	}
	public void setAppType(String value) {
		this.AppType = value;
	}
	
	/**
	 * 版本名称, VersionName
	 */
	public String getVersionName() {
		return VersionName;
	}
	public void setVersionName(String value) {
		this.VersionName = value;
	}
	
	/**
	 * 版本编码, VersionCode
	 */
	public int getVersionCode() {
		// An int, so codes compare numerically (12 > 9), whereas VersionName strings would put
		// "1.12" before "1.9".
		return VersionCode;
	}
	public void setVersionCode(int value) {
		this.VersionCode = value;
	}
	
	/**
	 * 更新地址, UpdateAddress
	 */
	public String getUpdateAddress() {
		return UpdateAddress;
	}
	public void setUpdateAddress(String value) {
		this.UpdateAddress = value;
	}
	
	/**
	 * 更新内容, UpdateContents
	 */
	public String getUpdateContents() {
		return UpdateContents;
	}
	public void setUpdateContents(String value) {
		this.UpdateContents = value;
	}
	
	/**
	 * 更新时间, UpdateTime
	 */
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String value) {
		this.UpdateTime = value;
	}
	
	/**
	 * 是否强制更新, IsForced
	 */
	public boolean isForced() {
		// The accessors are named isForced and setForced rather than after the field IsForced, so
		// bean tools see the property as forced.
		return IsForced;
	}
	public void setForced(boolean value) {
		this.IsForced = value;
	}
	
	/**
	 * String fields are wrapped in single quotes and null prints as 'null', for example a null Id
	 * gives Id='null'; VersionCode and IsForced are printed bare.
	 */
	@Override
	public String toString() {
		return "MAppVersionModel{" +
				"Id='" + Id + '\'' +
				", AppType='" + AppType + '\'' +
				", VersionName='" + VersionName + '\'' +
				", VersionCode=" + VersionCode +
				", UpdateAddress='" + UpdateAddress + '\'' +
				", UpdateContents='" + UpdateContents + '\'' +
				", UpdateTime='" + UpdateTime + '\'' +
				", IsForced=" + IsForced +
				'}';
	}
}
