/*
 * One printed QR code record, tied to an order, an order detail and a device. It holds the code's
 * status and count, a price and remarks, device display data and courier shipping details. It is
 * Serializable, so it can travel through Java serialization, for example in an Intent extra.
 */
package com.velrerel.dronecontrolsys.bean;

import java.io.Serializable;

/**
 * QR码打印历史
 */
public class QrCodePrintHistoryEntity implements Serializable {

    private String OrderDetailId;
    private String OrderId;
    private String DeviceId;
    private String SnCode;
    private String RealNameRegisterCode;
    /**
     * The price is kept as a double, so decimal amounts may not be exact.
     */
    private double Price;
    /**
     * 二维码状态 0：已作废 1：已打印 待关联设备 2：已关联设备 待激活 3：已激活
     */
    private int QrStatus;
    private int QrCount;
    private String Remarks;
    private String DeviceImageUrl;
    private String DeviceName;
    private String ExpressCompany;
    private String ExpressNumber;
    private String CaacQrCodeUrl;

    public String getOrderDetailId() {
        return OrderDetailId;
    }

    public void setOrderDetailId(String orderDetailId) {
        // The parameter is lower-case while the field is capitalised, so a plain assignment
        // reaches the field without a this. prefix. The same holds for each setter below.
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

    /**
     * Accepts any int; only 0 to 3 have the meanings listed on the field.
     */
    public void setQrStatus(int qrStatus) {
        QrStatus = qrStatus;
    }

    public int getQrCount() {
        return QrCount;
    }

    /**
     * No bounds are checked, so a zero or negative count is stored as given.
     */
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

    public String getCaacQrCodeUrl() {
        return CaacQrCodeUrl;
    }

    public void setCaacQrCodeUrl(String caacQrCodeUrl) {
        CaacQrCodeUrl = caacQrCodeUrl;
    }
}
