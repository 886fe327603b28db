/*
 * Downloads one URL into a local file through the xUtils HTTP client and forwards progress,
 * success and error events to a single optional listener. download() starts the request and stores
 * its Cancelable handle in a field that cancel() and isDownloading() read. The callback's
 * onFinished() clears that field, but only if it still points to the same request. The listener
 * can be set before or after download() is called, because each callback reads the field at the
 * moment the event arrives.
 */
package com.velrerel.dronecontrolsys.base;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.util.LogUtil;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 下载管理器
 *
 */

public class DownloadManager2 {

    /**
     * WMS GetMap URL pattern for String.format: %1$s is the layer list, %2$s to %5$s fill the bbox
     * in the order minx, miny, maxx, maxy, %6$s and %7$s are the pixel width and height, and %8$s
     * is the spatial reference system.
     */
    public String wmsUrlTemplate  = "http://203.0.113.10:8080/geoserver/ucarePg/wms?service=WMS&version=1.1.0&request=GetMap&layers=%1$s&styles=&bbox=%2$s,%3$s,%4$s,%5$s&width=%6$s&height=%7$s&srs=%8$s&transparent=true&format=image/png";
    /**
     * TAG
     */
    private static final String LOG_TAG = "DownloadManager->";

    /**
     * Sent to the listener when the throwable or its message is null, so onDownloadError never receives
     * null.
     */
    private static final String DEFAULT_ERROR_MESSAGE = "A throwable error appeares at the last of the download.";

    /**
     * Handle of the most recently started request, or null once that request has finished;
     * cancel() and isDownloading() both depend on it.
     */
    private Callback.Cancelable cancelable;
    /**
     * Read on every callback, so a null listener means events are dropped silently rather than
     * failing.
     */
    private DownloadListener listener;

    /**
     * Downloads the url to the given path.
     *
     * @param url
     * @param path
     */
    public void download(String url, final String path) {
        // An empty or null path stops here after logging, so no request is made and the listener
        // receives no callback at all.
        if (TextUtils.isEmpty(path)) {
            LogUtil.logInfo(LOG_TAG, "Please check your download path. It's empty.");
            return;
        }
        LogUtil.logDebugChunked(LOG_TAG, url);
        BaseRequestParams params = new BaseRequestParams(url);
        params.setSaveFilePath(path);
        // Asks xUtils to abort the transfer promptly on cancel() instead of letting the current
        // read finish.
        params.setCancelFast(true);
        // A one-element array lets the anonymous callback refer to its own request handle, which
        // is only known after get() returns.
        final Callback.Cancelable[] request = new Callback.Cancelable[1];
        cancelable = request[0] = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (listener != null)
                    listener.onProgress(total, current, isDownloading);
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onSuccess(File result) {
                if (listener != null)
                    listener.onDownloadSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (listener != null)
                    listener.onDownloadError((ex != null && ex.getMessage() != null) ? ex.getMessage() : DEFAULT_ERROR_MESSAGE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Compares against this request's own handle so that a slower, older request
                // finishing after a newer download() does not clear the newer handle.
                if (cancelable == request[0]) {
                    cancelable = null;
                }
            }
        });
    }

    /**
     * Does nothing when no request is active; the field itself is cleared later by onFinished, not
     * here.
     */
    public void cancel() {
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * Becomes false as soon as the handle reports cancelled, even before onFinished has cleared
     * the field.
     */
    public boolean isDownloading() {
        return cancelable != null && !cancelable.isCancelled();
    }

    /**
     * Set listener
     *
     * @param setDownloadListener
     */
    public void setListener(DownloadListener setDownloadListener) {
        this.listener = setDownloadListener;
    }


    /**
     * onProgress receives the byte counts xUtils reports, with detail carrying the current count,
     * and onDownloadError always gets a non-null message string.
     */
    public interface DownloadListener {
        void onProgress(long total, long detail, boolean isDownloading);

        void onDownloadSuccess(File result);

        void onDownloadError(String ex);
    }
}
