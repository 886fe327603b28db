/*
 * Fetches a WMS image of the enabled layers for the map's target extent and overlays it on the
 * map. The first request is made on bindMapController, which supplies the context and controller
 * the request needs. MapControllDefEvent values other than "1" and "2" rebuild the layer list and
 * request again. On each success the previous overlay is passed to showOverlay before a new one is
 * added. After a success, one error triggers a single retry.
 */
package com.velrerel.dronecontrolsys.gismap;

import android.content.Context;
import android.location.Location;
import android.view.View;

import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.DownloadManager2;
import com.velrerel.dronecontrolsys.bean.MMultPoint;
import com.velrerel.dronecontrolsys.event.MapControllDefEvent;
import com.velrerel.dronecontrolsys.map.MapCallback;
import com.velrerel.dronecontrolsys.map.MapController;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.FileUtils;
import com.velrerel.dronecontrolsys.util.MapViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;

public class MapSnapshotPresenter implements MapCallback,DownloadManager2.DownloadListener{
    private Context context;
    private MapController mapController;
    private int mapWidth,mapHeight;
    /**
     * The same path as the other snapshot class, so both write to one gis_temp.png.
     */
    private static final String TEMP_PNG_PATH = FileUtils.ensureTempDir()+"/gis_temp.png";
    private DownloadManager2 webMap;

    /**
     * 切图类，按屏幕尺寸的7/10请求地图图片并叠加到地图上
     */
    public MapSnapshotPresenter(Context context) {
        EventBus.getDefault().register(this);
        mapWidth= UCareApplication.getInstance().getScreenWidth();
        mapHeight= UCareApplication.getInstance().getScreenHeight();
        webMap=new DownloadManager2();
        webMap.setListener(this);
        enableLayers=new ArrayList<>();
        MapViewHelper.appendEnabledLayers(enableLayers,context);
    }
    private ArrayList<String> enableLayers;
    /**
     * Set on success and cleared on error, so a retry happens only for the first error after a
     * success.
     */
    private boolean isCided=false;
    private Object netLyer;
    /**
     * The extent of the last request, reused by a retry and when placing the overlay.
     */
    private double[] extent;
    private void drawWebMap(ArrayList<String> list, double[] extent){
        // A running download is cancelled, so only the newest extent produces an overlay.
        if (webMap.isDownloading())
            webMap.cancel();
        double[] lt= DroneDataUtils.lonLatToMercator(extent[1],extent[0]);
        double[] rb= DroneDataUtils.lonLatToMercator(extent[3],extent[2]);
        String layers= DroneDataUtils.joinList(list);
        // The corners are projected from extent indices 1,0 and 3,2; the size is 7/10 of the
        // screen, e.g. 720 wide gives 504.
        String postUrl=String.format(webMap.wmsUrlTemplate, layers,lt[0],lt[1],rb[0],rb[1],
                mapWidth * 7 / 10, mapHeight * 7 / 10, "EPSG:3857");
        webMap.download(postUrl,TEMP_PNG_PATH);
    }

    /**
     * 叠加即截图，截过之后立即叠加到地图上
     */
    @Override
    public void onDownloadSuccess(File file) {
        // Marking success here allows one retry on the next error. onDownloadError resets the flag, so
        // back-to-back errors retry only once.
        isCided=true;
        if (mapController!=null)
        {
            if (netLyer!=null){
                // The old overlay reference goes to showOverlay before being replaced, so one
                // reference is kept at a time.
                mapController.showOverlay(netLyer);
            }
            // The downloaded file is passed with the stored extent to addNamedPolyline, whose
            // return value becomes the current overlay.
            netLyer= mapController.addNamedPolyline(file.getPath(),extent);
        }
    }

    @Override
    public void onDownloadError(String message) {
        if (isCided) {//此前下载成功过时重新下载
            // Retries with the same layers and extent rather than re-reading the map.
            drawWebMap(enableLayers, extent);
        }
        isCided=false;
    }

    @Override
    public void onProgress(long currentSize, long totalSize, boolean done) {

    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onMapTapped(double lat, double lng) {
    }

    @Override
    public void bindMapController(Context context, MapController mapController) {
        this.context=context;
        this.mapController=mapController;
        // Both fields must be set first, since onAddNetLayer reads the context and the controller.
        onAddNetLayer();
    }

    @Override
    public void unbindMapController(Context context, MapController mapController) {

    }
    @Override
    public void onLocationChanged(Context context, Location location) {

    }

    @Override
    public void onOverlayClick(Object overlay) {

    }

    @Override
    public void onMarkerInfoShown(String msg, String imageUrl, String videoUrl, String videoType, String frameUrl, String sourceId, String title) {

    }

    @Override
    public void onCoordinateChanged(double[] coordinates) {

    }

    @Override
    public void onMapReleased() {

    }

    @Override
    public View createInfoView(String msg) {
        return null;
    }

    @Override
    public void onOverlayLongPress(Object overlay) {
    }

    @Override
    public void onOverlayDrag(Object overlay) {}

    @Override
    public void showMultiPoint(Context context, MMultPoint data) {
    }

    private void onAddNetLayer(){
        enableLayers.clear();
        enableLayers=MapViewHelper.appendEnabledLayers(enableLayers,context);
        // Each request uses the controller's current target extent.
        extent=mapController.getTargetCenter();
        drawWebMap(enableLayers,extent);
    }
    @Subscribe
    public void onLayerChangeEvent(MapControllDefEvent layerChangeEvent) {
        // Events that arrive before a controller is bound are dropped, not queued.
        if (mapController == null)
            return;
        // Values "1" and "2" leave the overlay as it is; any other value, including null, triggers
        // a new request.
        if (!"1".equals(layerChangeEvent.getValue()) && !"2".equals(layerChangeEvent.getValue())) {
            onAddNetLayer();
        }
    }

    @Override
    public void onControllerAttached(MapController mapController) {

    }
}
