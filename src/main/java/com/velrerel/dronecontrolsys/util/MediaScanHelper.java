/*
 * Asks MediaScannerConnection to scan one path with its MIME type; only the application context is
 * kept, and no completion callback is passed.
 */
package com.velrerel.dronecontrolsys.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 通知系统媒体库扫描新文件（如截图），使其出现在相册中。
 */
public class MediaScanHelper {
    private final Context context;

    public MediaScanHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, null);
    }
}
