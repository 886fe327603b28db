/*
 * ensureTempDir picks a base directory and creates ucare_temp under it; deleteFile removes a file
 * or a whole tree through the recursive delete; the rest are thin File checks.
 */
package com.velrerel.dronecontrolsys.util;

import android.os.Environment;
import android.text.TextUtils;

import com.velrerel.dronecontrolsys.application.UCareApplication;

import java.io.File;

/**
 * 临时目录与文件工具
 */
public class FileUtils {

    private static final String TEMP_DIR_NAME = "ucare_temp";

    /** 返回（必要时创建）临时目录的路径 */
    public static String ensureTempDir() {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = Environment.getExternalStorageDirectory();
        } else if (UCareApplication.getInstance() != null) {
            base = UCareApplication.getInstance().getCacheDir();
        }
        // If neither base was found, base is null and the result is a relative ucare_temp path.
        File dir = new File(base, TEMP_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** 删除文件或目录（目录连同其内容） */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles returns null for a plain file, so recursion stops there; children go first
        // because a directory must be empty to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Child failures are not returned, but they leave the directory non-empty, so this delete
        // then returns false.
        return file.delete();
    }

    public static File toFile(String path) {
        return new File(path);
    }

    /** 路径非空且文件存在时返回 true */
    public static boolean isPathNullOrExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
