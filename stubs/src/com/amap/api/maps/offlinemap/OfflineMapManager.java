// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
// The offline-map download service is not there: requests are accepted and nothing is downloaded.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import com.amap.api.maps.AMapException;

public final class OfflineMapManager {
    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String name);
        void onCheckUpdate(boolean hasNew, String name);
        void onRemove(boolean success, String name, String describe);
    }

    private final OfflineMapDownloadListener listener;

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) { this.listener = listener; }

    /**
     * Nothing happens here, whereas the SDK starts a download and reports progress through
     * onDownload.
     */
    public void downloadByCityName(String name) throws AMapException { }

    public void updateOfflineCityByName(String name) throws AMapException { listener.onCheckUpdate(false, name); }
}
