/*
 * Uploads report attachments to a URL supplied by the caller. It reports per-file progress, the
 * parsed FileInfo and failures through an optional ReportFileUploadCallback. The URL is fixed at
 * construction. uploadFile records the file's absolute path in currentFilePath before starting, so
 * progress and failure callbacks can name the file. It also returns the Cancelable from
 * uploadFilesWithHandle so the caller can abort the upload. currentFilePath is a single field, so
 * one instance should run one uploadFile at a time; a second call would relabel the callbacks of
 * the first.
 */
package com.velrerel.dronecontrolsys.api;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.FileInfo;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.Callback;

/**
 * 上报附件文件上传
 */

public class ReportFileUploadRequest extends BaseHttpHelper {

    private static final String logTag = "WSReportFile->";

    public ReportFileUploadRequest(String url) {
        this.url = url;
        setProgressListener(new ProgressListener() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (callback != null) {
                    if (baseModel.isSuccess()) {
                        // On success ResultExt is parsed into FileInfo and also passed raw, so
                        // callers can use either form.
                        FileInfo mFileInfo = DroneDataUtils.fromJson(FileInfo.class, baseModel.ResultExt);
                        callback.onSuccess(mFileInfo, baseModel.ResultExt);
                    } else {
                        if (!TextUtils.isEmpty(baseModel.getMsg())) {
                            callback.onFailure(currentFilePath, baseModel.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onProgress(long total, long current, boolean isUploading) {
                if (callback != null) {
                    callback.onProgress(currentFilePath, total, current, isUploading);
                }
            }

            @Override
            public void onFailure(String ex) {
                LogUtil.logDebugChunked(logTag, ex);
                if (callback != null) {
                    callback.onFailure(currentFilePath, ex);
                }
            }
        });
    }

    private String url;

    public void uploadFiles(ArrayList<File> fileList) {
        if (fileList != null && fileList.size() > 0) {
            ArrayMap<String, File> fileMap = new ArrayMap<>();
            long key = DateUtils.getCurrentMillis();
            for (File file : fileList) {
                // Keys count up by one from the current millisecond, one per file. This path never
                // sets currentFilePath, so its progress and failure callbacks carry whatever path
                // was last recorded, or null if there was none.
                fileMap.put(String.valueOf(key++), file);
            }
            uploadFiles(url, fileMap);
        }
    }

    private String currentFilePath;

    public Callback.Cancelable uploadFile(File file) {
        // file must be non-null. Its path is stored before the request starts so that the earliest
        // progress events already see it.
        this.currentFilePath = file.getAbsolutePath();
        ArrayMap<String, File> params = new ArrayMap<>();
        params.put(String.valueOf(DateUtils.getCurrentMillis()), file);
        return uploadFilesWithHandle(url, params);
    }

    public interface ReportFileUploadCallback {
        void onSuccess(FileInfo fileInfo, String data);

        void onFailure(String filePath, String msg);

        void onProgress(String filePath, long total, long current, boolean isUploading);
    }


    private ReportFileUploadCallback callback;

    public void setCallback(ReportFileUploadCallback callback) {
        this.callback = callback;
    }

}
