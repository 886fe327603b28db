/*
 * A follow relation between devices. It holds owner, remark and the HaveAuth flag, and the nested
 * DeviceInfo holds the followed device's type, name and UAV model.
 */
package com.velrerel.dronecontrolsys.bean;

public class MFollowInfo {
    public String DeviceId;
    public String OwnerName;
    public String DeviceRemark;
    public String FollowDeviceId;
    public boolean HaveAuth;
    public DeviceInfo DeviceInfo;
    
    public static class DeviceInfo {
        public String DeviceType;
        public String DeviceName;
        public MUavTypeInfo UavTypeInfo;
    }
}
