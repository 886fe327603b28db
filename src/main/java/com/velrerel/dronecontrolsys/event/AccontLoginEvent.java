/*
 * Payload for a login or logout event: a token and a logout flag from the constructor, plus
 * optional device, login type, app version and machine fields set afterwards.
 */
package com.velrerel.dronecontrolsys.event;

public class AccontLoginEvent {

    public String token;
    public String LoginDevice;
    public String LoginType;
    public String AppVersion;
    public String MachineNo;
    public boolean isLogout;

    /**
     * Only token and isLogout are set here; LoginDevice, LoginType, AppVersion and MachineNo stay
     * null until their setters are called.
     */
    public AccontLoginEvent(String token, boolean isLogout) {
        this.token = token;
        this.isLogout = isLogout;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginDevice() {
        return LoginDevice;
    }

    public void setLoginDevice(String loginDevice) {
        LoginDevice = loginDevice;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public String getMachineNo() {
        return MachineNo;
    }

    public void setMachineNo(String machineNo) {
        MachineNo = machineNo;
    }

    /**
     * Reads the public isLogout field, which setLogout below writes.
     */
    public boolean isLogout() {
        return isLogout;
    }

    public void setLogout(boolean logout) {
        isLogout = logout;
    }
}
