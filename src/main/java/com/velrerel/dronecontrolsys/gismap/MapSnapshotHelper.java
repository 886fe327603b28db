/*
 * Builds a WMS image request for the enabled layers over the current map bounds, downloads it to a
 * temp PNG and hands the file to the map controller with those bounds. onMapReady starts the
 * request. A later error triggers one re-download if the previous download succeeded.
 */
package com.velrerel.dronecontrolsys.gismap;

import android.content.Context;

import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.DownloadManager2;
import com.velrerel.dronecontrolsys.base.MapController;
import com.velrerel.dronecontrolsys.base.MapStateListener;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.FileUtils;
import com.velrerel.dronecontrolsys.util.MapViewHelper;

import java.io.File;
import java.util.ArrayList;

public class MapSnapshotHelper implements MapStateListener,DownloadManager2.DownloadListener{
    private int mapWidth,mapHeight;
    /**
     * Fixed temp path, so each download overwrites the previous image.
     */
    private static final String TEMP_PNG_PATH = FileUtils.ensureTempDir()+"/gis_temp.png";
    private DownloadManager2 webMap;
    private MapController mapView;
    private ArrayList<String> layerFiles;
    private boolean pending;
    private Object snapshotLayer;
    private double[] mapBounds;

    public MapSnapshotHelper(Context context) {
        mapWidth= UCareApplication.getInstance().getScreenWidth();
        mapHeight= UCareApplication.getInstance().getScreenHeight();
        webMap=new DownloadManager2();
        webMap.setListener(this);
        layerFiles=new ArrayList<>();
        MapViewHelper.appendEnabledLayers(layerFiles,context);
    }

    @Override
    public void onMapReady(Context context, MapController mapView, boolean b) {
        this.mapView=mapView;
        layerFiles.clear();
        // The layer list is rebuilt on every ready event, so layers enabled since construction are
        // included.
        layerFiles=MapViewHelper.appendEnabledLayers(layerFiles,context);
        mapBounds=mapView.getCoordinates();
        drawSnapshot(layerFiles,mapBounds);
    }

    @Override
    public void onMapCreated(Context context, MapController mapView) { }

    @Override
    public void onMapChanged(MapController mapView) {}

    private void drawSnapshot(ArrayList<String> layers, double[] bounds){
        if (webMap.isDownloading())
            webMap.cancel();
        // Bounds indices 1 and 0 give the top-left corner and indices 3 and 2 give the
        // bottom-right corner, each projected to Web Mercator for the EPSG:3857 request.
        double[] leftTop= DroneDataUtils.lonLatToMercator(bounds[1],bounds[0]);
        double[] rightBottom= DroneDataUtils.lonLatToMercator(bounds[3],bounds[2]);
        String layerStr= DroneDataUtils.joinList(layers);
        // The image is 7/10 of the screen; for example, a 1080x1920 screen requests 756x1344
        // pixels, with integer division.
        String url=String.format(webMap.wmsUrlTemplate, layerStr,
                leftTop[0],leftTop[1], rightBottom[0],rightBottom[1],
                mapWidth * 7 / 10, mapHeight * 7 / 10, "EPSG:3857");
        webMap.download(url,TEMP_PNG_PATH);
    }

    /**
     * 叠加即截图，截过之后立即叠加到地图上
     */
    @Override
    public void onDownloadSuccess(File file) {
        // A success arms one retry. onDownloadError clears it, so consecutive errors retry only once.
        pending=true;
        if (mapView!=null){
            if (snapshotLayer!=null){
                snapshotLayer=null;
            }
            // Uses the bounds saved in onMapReady, so the image lines up with the area that was
            // requested.
            snapshotLayer= mapView.parseCoordinates(file.getPath(), mapBounds);
        }
    }

    @Override
    public void onDownloadError(String message) {
        if (pending) {//此前下载成功过时重新下载
            drawSnapshot(layerFiles, mapBounds);
        }
        pending =false;
    }

    @Override
    public void onProgress(long currentSize, long totalSize, boolean done) {}
}
