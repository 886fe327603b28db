/*
 * Holds one uploaded file's name, URL, server image id, a percent value and an image type.
 */
package com.velrerel.dronecontrolsys.bean;

/**
 * 实名登记
 */
public class MRealNameInfo {
    public String FileName;
    public String FileUrl;
    public String ImageId;//服务器返回的ImgId 用来获取后台保存的图片显示
    public int percent;
    public int imageType;
}
