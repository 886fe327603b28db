/*
 * Plain holder for the values of an account login: token, device, login type, app version, machine
 * number and a logout flag, exposed both as public fields and through getter/setter pairs.
 */
package com.velrerel.dronecontrolsys.bean;

public class AccontLoginModel {
    public String token;
    public String LoginDevice;
    public String LoginType;
    public String AppVersion;
    public String MachineNo;
    /**
     * The fields are public, so code can bypass the accessors; isLogout() and setLogout() read and
     * write the same field as direct access does.
     */
    public boolean isLogout;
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

    public boolean isLogout() {
            return isLogout;
        }

    public void setLogout(boolean logout) {
            isLogout = logout;
        }


}
