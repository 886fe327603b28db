/*
 * Minimal record for a downloadable aircraft image: a file name, its image id and the URL it can
 * be fetched from, each behind a plain getter/setter.
 */
package com.velrerel.dronecontrolsys.bean;

public class AircraftImageDownBean {

    private String FileName;
    private String ImageId;
    private String FileUrl;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getImageId() {
        return ImageId;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }
}
