/*
 * One static helper; null or absent files report zero bytes rather than throwing.
 */
package com.velrerel.dronecontrolsys.util;

import java.io.File;

/**
 * File helpers for what the report camera saved.
 */
public class CameraFileUtil {

    /** The file's size in bytes; 0 when it is missing. */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }
}
