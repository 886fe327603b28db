/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null"
 * before logging.
 */
package com.velrerel.dronecontrolsys.util;

import android.util.Log;

/**
 * android.util.Log 的封装
 */
public class LogUtil {

    private static final int CHUNK_SIZE = 3000;

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** 长文本分段输出（logcat 单条长度有限） */
    public static void logDebugChunked(String tag, String msg) {
        String text = String.valueOf(msg);
        // Example: a 7000-character text logs as 3000, 3000 and 1000 characters; empty text logs
        // nothing.
        for (int i = 0; i < text.length(); i += CHUNK_SIZE) {
            Log.d(tag, text.substring(i, Math.min(text.length(), i + CHUNK_SIZE)));
        }
    }

    public static void logException(Exception e) {
        // Always uses the fixed tag "ucare".
        Log.e("ucare", Log.getStackTraceString(e));
    }
}
