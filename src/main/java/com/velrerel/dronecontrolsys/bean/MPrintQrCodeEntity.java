/*
 * Carries a request to print flight QR codes: recipient name, phone, area, street address and zip
 * code, the ids of the devices to cover, and how many codes to print.
 */
package com.velrerel.dronecontrolsys.bean;

/**
 * 打印飞行二维码申请
 */
public class MPrintQrCodeEntity {


    /**
     * Name : string
     * Tel : string
     * Area : string
     * Address : string
     * Zip : string
     * DeviceIdArray : ["string"]
     * QrCount : 0
     */

    private String Name;
    private String Tel;
    private String Area;
    private String Address;
    private String Zip;
    /**
     * The array is kept by reference in both directions, so changing it after setDeviceIdArray
     * also changes this request.
     */
    private String[] DeviceIdArray;
    /**
     * QrCount defaults to 0 when never set, and nothing here checks it against the number of
     * device ids.
     */
    private int QrCount;

    public String getName() {
        return Name;
    }

    public String getTel() {
        return Tel;
    }

    public String getArea() {
        return Area;
    }

    public String getAddress() {
        return Address;
    }

    public String getZip() {
        return Zip;
    }

    public String[] getDeviceIdArray() {
        return DeviceIdArray;
    }

    public int getQrCount() {
        return QrCount;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public void setArea(String area) {
        Area = area;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setZip(String zip) {
        Zip = zip;
    }

    public void setDeviceIdArray(String[] deviceIdArray) {
        DeviceIdArray = deviceIdArray;
    }

    public void setQrCount(int qrCount) {
        QrCount = qrCount;
    }
}
