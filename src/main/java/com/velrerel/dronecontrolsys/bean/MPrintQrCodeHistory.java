/*
 * Records one QR-code print order line: order and detail ids, the device with its serial and
 * registration codes, price, status, count, remarks, device image and name, and shipping carrier
 * and tracking number. It is Serializable with a fixed serialVersionUID, and the nested IQrStatus
 * interface names three status codes for QrStatus.
 */
package com.velrerel.dronecontrolsys.bean;

import java.io.Serializable;

/**
 * 打印历史
 */
public class MPrintQrCodeHistory implements Serializable {

    /**
     * Keeping this id fixed lets instances serialized before a compatible field change still load.
     */
    private static final long serialVersionUID = 7844835648330099067L;
    public String OrderId;
    public String DeviceId;
    public String SnCode;
    public String RealNameRegisterCode;
    /**
     * Price is held as a double; no currency or unit is given here.
     */
    public double Price;
    public String OrderDetailId;
    /**
     * QrStatus is meant to hold one of the IQrStatus codes: 0 application, 1 shipped, 2 rejected;
     * an unset instance reads as 0, the same as a pending application.
     */
    public int QrStatus;
    public int QrCount;
    public String Remarks;
    public String DeviceImageUrl;
    public String DeviceName;
    public String ExpressCompany;
    public String ExpressNumber;

    public String getOrderDetailId() {
        return OrderDetailId;
    }

    public void setOrderDetailId(String orderDetailId) {
        OrderDetailId = orderDetailId;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getSnCode() {
        return SnCode;
    }

    public void setSnCode(String snCode) {
        SnCode = snCode;
    }

    public String getRealNameRegisterCode() {
        return RealNameRegisterCode;
    }

    public void setRealNameRegisterCode(String realNameRegisterCode) {
        RealNameRegisterCode = realNameRegisterCode;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getQrStatus() {
        return QrStatus;
    }

    public void setQrStatus(int qrStatus) {
        QrStatus = qrStatus;
    }

    public int getQrCount() {
        return QrCount;
    }

    public void setQrCount(int qrCount) {
        QrCount = qrCount;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getDeviceImageUrl() {
        return DeviceImageUrl;
    }

    public void setDeviceImageUrl(String deviceImageUrl) {
        DeviceImageUrl = deviceImageUrl;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getExpressCompany() {
        return ExpressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        ExpressCompany = expressCompany;
    }

    public String getExpressNumber() {
        return ExpressNumber;
    }

    public void setExpressNumber(String expressNumber) {
        ExpressNumber = expressNumber;
    }


    /**
     * Fields in an interface are implicitly public static final, so these codes are read as
     * MPrintQrCodeHistory.IQrStatus.POST and so on, without any instance.
     */
    public interface IQrStatus {
        int APPLY = 0;//打印申请
        int POST = 1;//已发货
        int REFUSE = 2;//申请不通过
    }
}
