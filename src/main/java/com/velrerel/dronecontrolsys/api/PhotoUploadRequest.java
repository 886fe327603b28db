/*
 * Uploads one or more image files and reports the result to an optional PhotoUploadCallback. Each
 * file goes into a map under a key built from the current time in milliseconds, and the map is
 * handed to uploadFilesWithHandle. On success the constructor's listener passes ResultExt and the
 * message. On a server failure it passes the message only when that message is non-empty. On a
 * transport failure it logs the error and passes the error text.
 */
package com.velrerel.dronecontrolsys.api;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 照片上传请求
 */

public class PhotoUploadRequest extends BaseHttpHelper {

    private static final String logTag = "WSUpChsexdFile->";

    public PhotoUploadRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (callback != null) {
                    if (baseModel.isSuccess()) {
                        callback.onSuccess(baseModel.ResultExt, baseModel.getMsg());
                    } else {
                        if (!TextUtils.isEmpty(baseModel.getMsg())) {
                            callback.onFailure(baseModel.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String ex) {
                LogUtil.logDebugChunked(logTag, ex);
                if (callback != null) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    public interface PhotoUploadCallback {
        void onSuccess(String data, String msg);

        void onFailure(String msg);
    }

    public void uploadPhotos(ArrayList<File> fileList) {
        // A null or empty list sends nothing and produces no callback.
        if (fileList != null && fileList.size() > 0) {

            ArrayMap<String, File> fileMap = new ArrayMap<>();
            // Keys start at the current millisecond and count up by one per file, so none
            // overwrites another. For example, three files sent at time 1700 get keys 1700, 1701
            // and 1702.
            long key = DateUtils.getCurrentMillis();
            for (File file : fileList) {
                fileMap.put(String.valueOf(key++), file);
            }
            String url = "http://webapi.service.example/api/Account/UploadPhoto";
            uploadFilesWithHandle(url, fileMap);
        }
    }

    public void uploadPhoto(File file) {
        if (file != null) {
            ArrayMap<String, File> fileMap = new ArrayMap<>();
            fileMap.put(String.valueOf(DateUtils.getCurrentMillis()), file);
            String url = "http://webapi.service.example/api/Account/UploadPhoto";
            uploadFilesWithHandle(url, fileMap);
        }
    }

    private PhotoUploadCallback callback;

    public void setCallback(PhotoUploadCallback callback) {
        this.callback = callback;
    }

}
