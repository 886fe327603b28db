/*
 * Combines a local file to upload with the server's reply to it. The file side holds name, type,
 * progress percent, size and a preview bitmap; the reply side holds a message and a contact phone
 * list. The bitmap is transient, so serializers that honour that modifier, such as Gson, skip it.
 */
package com.velrerel.dronecontrolsys.bean;

import android.graphics.Bitmap;
import java.util.List;

public class MReportInfo {
    // local file to upload
    public String filePath;
    public String fileName;
    public int fileType; // 1 = video
    public int percent;
    public long fileSize;
    public transient Bitmap bitmap;
    // server answer of AddReport
    public String Msg;
    public boolean IsShowTel;
    public List<Tel> TelList;
    
    public static class Tel {
        public String ReportDepartment;
        public String Tel;
    }
}
