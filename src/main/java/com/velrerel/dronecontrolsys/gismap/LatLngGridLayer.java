/*
 * Draws a degree-minute-second grid over the map. refreshGrid reads the screen corners and center
 * through MapController.toLatLng, and computeGridStep picks a step from the visible span and snaps
 * the center to it. drawGrid then places 11 lines each way plus a checkerboard of red latitude and
 * blue longitude text markers. The overlay handles live in four lists that clearOverlays hands
 * back to the controller and empties, while gridSpacing and the four stored corners let drawGrid
 * skip redrawing while the view stays inside the last grid. Map callbacks and the EventBus layer
 * event decide when to draw or clear, gated by a stored preference, and mapController must be set
 * through bindMapController before refreshGrid runs.
 */
package com.velrerel.dronecontrolsys.gismap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.view.View;

import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMultPoint;
import com.velrerel.dronecontrolsys.event.MapControllDefEvent;
import com.velrerel.dronecontrolsys.map.MapCallback;
import com.velrerel.dronecontrolsys.map.MapController;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 散点图类：监听地图初始化后的回调函数
 */

public class LatLngGridLayer implements MapCallback{
    /**
     * ARGB ints used as the text colors: RED for latitude labels and BLUE for longitude labels.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;
    private static final int TEXT_SIZE = 22;
    private static final int LABEL_SIZE = 11;
    /**
     * Passed to every addTextMarker call alongside the text color.
     */
    private static final int GRID_COLOR = Color.parseColor("#f0eff5");
    private MapController mapController;
    /**
     * Handles returned by addTrackSegment and addTextMarker for the grid currently on the map,
     * kept so clearOverlays can pass each back to showOverlay before emptying the lists.
     */
    private ArrayList<Object> horizontalLines = new ArrayList<>();
    private ArrayList<Object> verticalLines = new ArrayList<>();
    private ArrayList<Object> redLabels = new ArrayList<>();
    private ArrayList<Object> blueLabels = new ArrayList<>();
    /**
     * Screen size in pixels, refreshed on each refreshGrid and reused by isGridStale to convert
     * the same four screen corners.
     */
    public int screenWidth;
    public int screenHeight;
    private Context context;
    /**
     * Holds the key_latlng_gridding preference, reloaded by onMapReleased; when false,
     * bindMapController and onMapTapped never draw.
     */
    private boolean gridEnabled;
    /**
     * Map scale at the last redraw; onMapTapped compares the current scale against it.
     */
    private float lastZoom;

    /**
     * Each corner array is {longitude, latitude} in decimal degrees of the last drawn grid's
     * edges, written by drawGrid and null until the first draw.
     */
    private double[] topLeftCorner; //左上角对应的经纬度
    private double[] topRightCorner; //右上角对应的经纬度
    private double[] bottomLeftCorner; //左下角对应的经纬度
    private double[] bottomRightCorner; //右下角对应的经纬度

    /**
     * render grid is done
     */
    public boolean needsRedraw;
    /**
     * Step in seconds of the grid currently drawn; 0.0 means no grid, which makes isGridStale
     * return true so the next refresh always redraws.
     */
    public double gridSpacing = 0.0;

    /**
     * Registers with EventBus, then reads the preference; onMapReleased returns right after
     * loading gridEnabled because mapController is still null here.
     */
    public LatLngGridLayer(Context context) {
        this.context = context;
        // 注册此页面，以便接收地图图层类型改变的事件
        EventBus.getDefault().register(this);
        // 读取散点图开关设置
        onMapReleased();
    }

    /**
     * 刷新散点图（重绘制）
     */
    public void refreshGrid(){
        // Screen size is read fresh on every call so the stale check and corner conversions use
        // the current dimensions.
        screenWidth = SystemUtils.getScreenWidth(context);
        screenHeight = SystemUtils.getScreenHeight(context);

        //屏幕左上角、右下角和中心的坐标点。获取坐标经纬度
        Point topLeftPoint = new Point(0, 0);
        Point bottomRightPoint = new Point(screenWidth, screenHeight);
        Point centerPoint = new Point(screenWidth / 2, screenHeight / 2);

        double[] topLeftLatLng = mapController.toLatLng(topLeftPoint);
        double[] bottomRightLatLng = mapController.toLatLng(bottomRightPoint);
        double[] centerLatLng = mapController.toLatLng(centerPoint);

        // Span taken from element 0 of the two converted screen corners; computeGridStep maps it
        // to a band, e.g. a span of 0.8 selects the 10-minute step of 600 seconds.
        double spanLatitude = Math.abs(topLeftLatLng[0]-bottomRightLatLng[0]);

        //获取散点图的格子间隔
        computeGridStep(spanLatitude, centerLatLng);
    }

    /**
     * 将地图显示的南北跨度以及中心点经纬度转换为度分秒，进而计算出散点图分别沿经度和纬度方向排列点的元素间隔
     * @param spanLatitude 纬度方向上的跨度
     * @param centerLatLng 中心点经纬度
     */
    private void computeGridStep(double spanLatitude, double[] centerLatLng){
        // Arrays from toLatLng are read as {longitude, latitude} here, matching the order drawGrid
        // stores corners in.
        double centerLatitude = centerLatLng[1];
        double centerLongitude = centerLatLng[0];

        //计算出南北跨度，并将其转换为度、分、秒形式
        // - 以及中心点的经纬度的度分秒形式
        double stepSecondsLatitude = 0.0;
        double latDeg = 0.0;
        double latMin = 0.0;
        double latSec = 0.0;
        double lngDeg = 0.0;
        double lngMin = 0.0;
        double lngSec = 0.0;
        // Spans above 70 drop the grid entirely and zero gridSpacing, so the next smaller span
        // counts as a change and redraws.
        if(spanLatitude > 70){
            //先清除已生成的经纬网格
            if(horizontalLines.size() > 0){
                for(int i = 0; i < horizontalLines.size(); i++){
                    mapController.showOverlay(horizontalLines.get(i));
                }
            }
            if (verticalLines.size() > 0){
                for(int i = 0; i < verticalLines.size(); i++){
                    mapController.showOverlay(verticalLines.get(i));
                }
            }
            if (redLabels.size() > 0){
                for(int i = 0; i<redLabels.size();i++){
                    mapController.showOverlay(redLabels.get(i));
                }
            }
            if (blueLabels.size() > 0){
                for(int i = 0; i<blueLabels.size();i++){
                    mapController.showOverlay(blueLabels.get(i));
                }
            }
            //再清空此次“显示”的对应数组
            horizontalLines.clear();
            verticalLines.clear();
            redLabels.clear();
            blueLabels.clear();
            gridSpacing = 0.0;
            return;
        }else if(30 < spanLatitude && spanLatitude <= 70){ // 10度
            //小格子水平、垂直方向的减10度
            latDeg = centerLatitude - (centerLatitude % 10);
            lngDeg = centerLongitude - (centerLongitude % 10);
            // Each band snaps the center toward zero to a multiple of its step, because Java's %
            // keeps the dividend's sign: 37.4 snaps to 30 here and -37.4 to -30. Minutes and
            // seconds stay 0 in the whole-degree bands, and 36000 s is 10 degrees.
            stepSecondsLatitude = 36000;
        }else if(12 < spanLatitude && spanLatitude <= 30){ //5度
            //小格子水平、垂直方向的减5度
            latDeg = centerLatitude - (centerLatitude % 5);
            lngDeg = centerLongitude - (centerLongitude % 5);
            stepSecondsLatitude = 18000;
        }else if(6 < spanLatitude && spanLatitude <= 12){ //2度
            //小格子水平、垂直方向的减2度
            latDeg = centerLatitude - (centerLatitude % 2);
            lngDeg = centerLongitude - (centerLongitude % 2);
            stepSecondsLatitude = 7200;
        }else if(3 < spanLatitude && spanLatitude <= 6){ //1度
            //小格子水平、垂直方向的减1度
            latDeg = centerLatitude - (centerLatitude % 1);
            lngDeg = centerLongitude - (centerLongitude % 1);
            stepSecondsLatitude = 3600;
        }else if(2 < spanLatitude && spanLatitude <= 3){ // 30分
            //小格子水平、垂直方向的减大度
            latDeg = centerLatitude - (centerLatitude % 1);
            lngDeg = centerLongitude - (centerLongitude % 1);
            //小格子水平、垂直方向的减30分
            latMin = centerLatitude % 1*60;
            latMin -= (latMin%30);
            lngMin = centerLongitude % 1*60;
            lngMin -= (lngMin%30);
            stepSecondsLatitude = 1800;
        }else if(1 < spanLatitude && spanLatitude <= 2){ // 20分
            //小格子水平、垂直方向的减大度
            latDeg = centerLatitude - (centerLatitude % 1);
            lngDeg = centerLongitude - (centerLongitude % 1);
            //小格子水平、垂直方向的减20分
            latMin = centerLatitude % 1*60;
            latMin -= (latMin%20);
            lngMin = centerLongitude % 1*60;
            lngMin -= (lngMin%20);
            stepSecondsLatitude = 1200;
        }else if(0.5 < spanLatitude && spanLatitude <= 1){ //10分
            //小格子水平、垂直方向的减大度
            latDeg = centerLatitude - (centerLatitude % 1);
            lngDeg = centerLongitude - (centerLongitude % 1);
            //小格子水平、垂直方向的减10分
            latMin = centerLatitude % 1*60;
            latMin -= (latMin%10);
            lngMin = centerLongitude % 1*60;
            lngMin -= (lngMin%10);
            stepSecondsLatitude = 600;
        }else if(0.2 < spanLatitude && spanLatitude <= 0.5){ //5分
            //小格子水平、垂直方向的减大度
            latDeg = centerLatitude - (centerLatitude % 1);
            lngDeg = centerLongitude - (centerLongitude % 1);
            //小格子水平、垂直方向的减5分
            latMin = centerLatitude % 1*60;
            latMin -= (latMin%5);
            lngMin = centerLongitude % 1*60;
            lngMin -= (lngMin%5);
            stepSecondsLatitude = 300;
        }else if(0.1 < spanLatitude && spanLatitude <= 0.2){ //2分
            //小格子水平、垂直方向的减大度
            latDeg = centerLatitude - (centerLatitude % 1);
            lngDeg = centerLongitude - (centerLongitude % 1);
            //小格子水平、垂直方向的减2分
            latMin = centerLatitude % 1*60;
            latMin -= (latMin%2);
            lngMin = centerLongitude % 1*60;
            lngMin -= (lngMin%2);
            stepSecondsLatitude = 120;
        }else if(0.05 < spanLatitude && spanLatitude <= 0.1){ //1分
            //小格子水平、垂直方向的减大度
            latDeg = centerLatitude - (centerLatitude % 1);
            lngDeg = centerLongitude - (centerLongitude % 1);
            //小格子水平、垂直方向的减1分
            latMin = centerLatitude % 1*60;
            latMin -= (latMin%1);
            lngMin = centerLongitude % 1*60;
            lngMin -= (lngMin%1);
            stepSecondsLatitude = 60;
        }else if(0.0334 < spanLatitude && spanLatitude <= 0.05){ //30秒
            //小格子水平、垂直方向的减大度
            latDeg = centerLatitude - (centerLatitude % 1);
            lngDeg = centerLongitude - (centerLongitude % 1);
            //小格子水平、垂直方向的减1分
            latMin = centerLatitude % 1*60;
            latMin -= (latMin%1);
            lngMin = centerLongitude % 1*60;
            lngMin -= (lngMin%1);
            //分、秒格子水平、垂直方向的减30秒
            double latSecond = centerLatitude-latDeg-(latMin/60);
            latSec = latSecond*3600;
            latSec -= (latSec%30);
            double lngSecond = centerLongitude-lngDeg-(lngMin/60);
            lngSec = lngSecond*3600;
            lngSec -= (lngSec%30);

            stepSecondsLatitude = 30;
        }else if(0.01667 < spanLatitude && spanLatitude <= 0.0334){
            //小格子水平、垂直方向的减大度
            latDeg = centerLatitude - (centerLatitude % 1);
            lngDeg = centerLongitude - (centerLongitude % 1);
            //小格子水平、垂直方向的减1分
            latMin = centerLatitude % 1*60;
            latMin -= (latMin%1);
            lngMin = centerLongitude % 1*60;
            lngMin -= (lngMin%1);
            //分、秒格子水平、垂直方向的减20秒
            double latSecond = centerLatitude-latDeg-(latMin/60);
            latSec = latSecond*3600;
            latSec -= (latSec%20);
            double lngSecond = centerLongitude-lngDeg-(lngMin/60);
            lngSec = lngSecond*3600;
            lngSec -= (lngSec%20);

            stepSecondsLatitude = 20;
        }else if(0.008334 < spanLatitude && spanLatitude <= 0.01667){
            //小格子水平、垂直方向的减大度
            latDeg = centerLatitude - (centerLatitude % 1);
            lngDeg = centerLongitude - (centerLongitude % 1);
            //小格子水平、垂直方向的减1分
            latMin = centerLatitude % 1*60;
            latMin -= (latMin%1);
            lngMin = centerLongitude % 1*60;
            lngMin -= (lngMin%1);
            //分、秒格子水平、垂直方向的减10秒
            double latSecond = centerLatitude-latDeg-(latMin/60);
            latSec = latSecond*3600;
            latSec -= (latSec%10);
            double lngSecond = centerLongitude-lngDeg-(lngMin/60);
            lngSec = lngSecond*3600;
            lngSec -= (lngSec%10);

            stepSecondsLatitude = 10;
        }else if(0.003334 < spanLatitude && spanLatitude <= 0.008334){
            //小格子水平、垂直方向的减大度
            latDeg = centerLatitude - (centerLatitude % 1);
            lngDeg = centerLongitude - (centerLongitude % 1);
            //小格子水平、垂直方向的减1分
            latMin = centerLatitude % 1*60;
            latMin -= (latMin%1);
            lngMin = centerLongitude % 1*60;
            lngMin -= (lngMin%1);
            //分、秒格子水平、垂直方向的减5秒
            double latSecond = centerLatitude-latDeg-(latMin/60);
            latSec = latSecond*3600;
            latSec -= (latSec%5);
            double lngSecond = centerLongitude-lngDeg-(lngMin/60);
            lngSec = lngSecond*3600;
            lngSec -= (lngSec%5);

            stepSecondsLatitude = 5;
        }else if(0.001667 < spanLatitude && spanLatitude <= 0.003334){
            //小格子水平、垂直方向的减大度
            latDeg = centerLatitude - (centerLatitude % 1);
            lngDeg = centerLongitude - (centerLongitude % 1);
            //小格子水平、垂直方向的减1分
            latMin = centerLatitude % 1*60;
            latMin -= (latMin%1);
            lngMin = centerLongitude % 1*60;
            lngMin -= (lngMin%1);
            //分、秒格子水平、垂直方向的减2秒
            double latSecond = centerLatitude-latDeg-(latMin/60);
            latSec = latSecond*3600;
            latSec -= (latSec%2);
            double lngSecond = centerLongitude-lngDeg-(lngMin/60);
            lngSec = lngSecond*3600;
            lngSec -= (lngSec%2);

            stepSecondsLatitude = 2;
        }else{ // 1秒
            //小格子水平、垂直方向的减大度
            latDeg = centerLatitude - (centerLatitude % 1);
            lngDeg = centerLongitude - (centerLongitude % 1);
            //小格子水平、垂直方向的减1分
            latMin = centerLatitude % 1*60;
            latMin -= (latMin%1);
            lngMin = centerLongitude % 1*60;
            lngMin -= (lngMin%1);
            //分、秒格子水平、垂直方向的减1秒
            double latSecond = centerLatitude-latDeg-(latMin/60);
            latSec = latSecond*3600;
            latSec -= (latSec%1);
            double lngSecond = centerLongitude-lngDeg-(lngMin/60);
            lngSec = lngSecond*3600;
            lngSec -= (lngSec%1);

            // Any span at or below 0.001667, including zero, ends here with a 1-second step.
            stepSecondsLatitude = 1;
        }

        // The start coordinates are the snapped center, not a corner; drawGrid extends five steps
        // to each side.
        DmsCoordinate startLat = new DmsCoordinate(latDeg, latMin, latSec);
        DmsCoordinate startLng = new DmsCoordinate(lngDeg, lngMin, lngSec);

        drawGrid(startLat, startLng, stepSecondsLatitude); //画出矩形格子
    }

    /**
     * 画出矩形格子
     * @param centerLat 中心点纬度
     * @param centerLng 中心点经度
     * @param stepSeconds 矩形格子间隔秒数
     */
    private void drawGrid(DmsCoordinate centerLat, DmsCoordinate centerLng, double stepSeconds) {
        // tempLine1 and tempLine2 become the south and north latitude edges, and tempPoint1 and
        // tempPoint2 the west and east longitude edges, each five steps from the snapped center;
        // e.g. a 60 s step around 37° 24' spans latitudes 37° 19' to 37° 29'.
        DmsCoordinate tempLine1 = new DmsCoordinate(centerLat.degrees, centerLat.minutes, centerLat.seconds);
        DmsCoordinate tempLine2 = new DmsCoordinate(centerLat.degrees, centerLat.minutes, centerLat.seconds);

        DmsCoordinate tempPoint1 = new DmsCoordinate(centerLng.degrees, centerLng.minutes, centerLng.seconds);
        DmsCoordinate tempPoint2 = new DmsCoordinate(centerLng.degrees, centerLng.minutes, centerLng.seconds);

        tempLine1.subtractSeconds(stepSeconds * 5);
        tempLine2.addSeconds(stepSeconds * 5);

        tempPoint2.addSeconds(stepSeconds * 5);
        tempPoint1.subtractSeconds(stepSeconds * 5);

        //画线和标题文字时使用的游标，从网格边缘开始
        DmsCoordinate lineLat = new DmsCoordinate(tempLine1.degrees, tempLine1.minutes, tempLine1.seconds);
        DmsCoordinate labelLat = new DmsCoordinate(tempLine1.degrees, tempLine1.minutes, tempLine1.seconds);
        DmsCoordinate lineLng = new DmsCoordinate(tempPoint2.degrees, tempPoint2.minutes, tempPoint2.seconds);
        DmsCoordinate labelLng = new DmsCoordinate(tempPoint2.degrees, tempPoint2.minutes, tempPoint2.seconds);

        //网格四个角点的经纬度，用于判断屏幕是否已超出网格范围
        DmsCoordinate topLeftCornerLat = new DmsCoordinate(centerLat.degrees, centerLat.minutes, centerLat.seconds);
        DmsCoordinate topLeftCornerLng = new DmsCoordinate(centerLng.degrees, centerLng.minutes, centerLng.seconds);
        DmsCoordinate topRightCornerLat = new DmsCoordinate(centerLat.degrees, centerLat.minutes, centerLat.seconds);
        DmsCoordinate topRightCornerLng = new DmsCoordinate(centerLng.degrees, centerLng.minutes, centerLng.seconds);
        DmsCoordinate bottomLeftCornerLat = new DmsCoordinate(centerLat.degrees, centerLat.minutes, centerLat.seconds);
        DmsCoordinate bottomLeftCornerLng = new DmsCoordinate(centerLng.degrees, centerLng.minutes, centerLng.seconds);
        DmsCoordinate bottomRightCornerLat = new DmsCoordinate(centerLat.degrees, centerLat.minutes, centerLat.seconds);
        DmsCoordinate bottomRightCornerLng = new DmsCoordinate(centerLng.degrees, centerLng.minutes, centerLng.seconds);
        topLeftCornerLng.addSeconds(stepSeconds*5);
        topLeftCornerLat.subtractSeconds(stepSeconds*5);
        topRightCornerLng.addSeconds(stepSeconds*5);
        topRightCornerLat.addSeconds(stepSeconds*5);
        bottomLeftCornerLng.subtractSeconds(stepSeconds*5);
        bottomLeftCornerLat.subtractSeconds(stepSeconds*5);
        bottomRightCornerLng.subtractSeconds(stepSeconds*5);
        bottomRightCornerLat.addSeconds(stepSeconds*5);

        // The stale check runs before the new corners are stored, so it compares the current
        // screen with the previously drawn grid. When spacing is unchanged and the view still
        // fits, the existing overlays stay and nothing is redrawn.
        if(!isGridStale(stepSeconds)) return;

        topLeftCorner = new double[]{topLeftCornerLng.decimalDegrees, topLeftCornerLat.decimalDegrees};
        topRightCorner = new double[]{topRightCornerLng.decimalDegrees, topRightCornerLat.decimalDegrees};
        bottomLeftCorner = new double[]{bottomLeftCornerLng.decimalDegrees, bottomLeftCornerLat.decimalDegrees};
        bottomRightCorner = new double[]{bottomRightCornerLng.decimalDegrees, bottomRightCornerLat.decimalDegrees};

        this.gridSpacing = stepSeconds; //散点图格子坐标间隔秒数

        // Old handles are released before drawing, so the lists hold only one grid at a time.
        clearOverlays();

        //画平行于纬线的线
        for(int i=0;i<11;i++){
            // 11 horizontal lines run from the east to the west edge, each one step north of the
            // last, covering the 10-step span inclusively.
            ArrayList<double[]> lineLatLngs = new ArrayList<>();
            lineLatLngs.add(new double[]{tempPoint2.decimalDegrees, lineLat.decimalDegrees});
            lineLatLngs.add(new double[]{tempPoint1.decimalDegrees, lineLat.decimalDegrees});
            Object horizontalLineSegment = mapController.addTrackSegment(lineLatLngs, Color.BLACK, 4);
            horizontalLines.add(horizontalLineSegment);
            lineLat.addSeconds(stepSeconds); //每条线纬度累加(从南边往北边)
        }

        //画平行于经线的线
        for(int i=0;i<11;i++){
            // 11 vertical lines run from the south to the north edge, starting at the east edge
            // and stepping west.
            ArrayList<double[]> lineLngLngs = new ArrayList<>();
            lineLngLngs.add(new double[]{lineLng.decimalDegrees, tempLine1.decimalDegrees});
            lineLngLngs.add(new double[]{lineLng.decimalDegrees, tempLine2.decimalDegrees});
            Object verticalLineSegment = mapController.addTrackSegment(lineLngLngs, Color.BLACK, 4);

            verticalLines.add(verticalLineSegment);
            lineLng.subtractSeconds(stepSeconds); //每条线经度累减(每条线从东边往西边)
        }

        //开始画标题框。每格5条线
        for(int i=0;i<5;i++){
            //5个红格子框
            for(int j=0;j<5;j++){ //画红色字符(纬度)
                //红线之间标题文字Object数组
                Object redLatLabel = mapController.addTextMarker(labelLng.decimalDegrees, labelLat.decimalDegrees, labelLat.dmsText, Typeface.MONOSPACE, 6.0f, GRID_COLOR, TEXT_SIZE, RED, 90f);
                // Labels go on every grid intersection, one column per longitude. In this column,
                // latitude offsets 0, 2, and so on up to 10 get red text rotated 90 showing
                // latitude, and odd offsets get blue longitude text, so five passes climb exactly
                // 10 steps to the north edge.
                redLabels.add(redLatLabel);
                labelLat.addSeconds(stepSeconds); //下一格(纬度)
                Object blueLngLabel = mapController.addTextMarker(labelLng.decimalDegrees, labelLat.decimalDegrees, labelLng.dmsText, Typeface.MONOSPACE, 6.0f, GRID_COLOR, TEXT_SIZE, BLUE, 0f);
                blueLabels.add(blueLngLabel);
                labelLat.addSeconds(stepSeconds); //下一格(纬度)
            }
        //每一组蓝线标题框中，两条红线之间。需要另绘制一个红色文本
            Object redLatLabel = mapController.addTextMarker(labelLng.decimalDegrees, labelLat.decimalDegrees, labelLat.dmsText, Typeface.MONOSPACE, 6.0f, GRID_COLOR, TEXT_SIZE, RED, 90f);
            // The extra red label on the north edge completes the column; the next column, one
            // step west, swaps colors and starts blue at the south edge.
            redLabels.add(redLatLabel);

            // Each outer pass fills two columns; leftLat_1 restarts at the south edge for the
            // swapped-color column, which ends with a blue label on the north edge.
            DmsCoordinate leftLat_1 = new DmsCoordinate(tempLine1.degrees, tempLine1.minutes, tempLine1.seconds);
            labelLng.subtractSeconds(stepSeconds); //经分秒(下一格)
            for(int j=0;j<5;j++){ //画蓝色字符(经度)
                //蓝线之间标题文字Object数组
                Object blueLngLabel_1 = mapController.addTextMarker(labelLng.decimalDegrees, leftLat_1.decimalDegrees, labelLng.dmsText, Typeface.MONOSPACE, 6.0f, GRID_COLOR, TEXT_SIZE, BLUE, 0f);
                blueLabels.add(blueLngLabel_1);
                leftLat_1.addSeconds(stepSeconds); //下一格(纬度)

                Object redLatLabel_1 = mapController.addTextMarker(labelLng.decimalDegrees, leftLat_1.decimalDegrees, leftLat_1.dmsText, Typeface.MONOSPACE, 6.0f, GRID_COLOR, TEXT_SIZE, RED, 90f);
                redLabels.add(redLatLabel_1);
                leftLat_1.addSeconds(stepSeconds); //下一格(纬度)
            }
        //标题框中，最左边的蓝色字符。需要另绘制一个蓝色文本
            Object blueLngLabel_2 = mapController.addTextMarker(labelLng.decimalDegrees, leftLat_1.decimalDegrees, labelLng.dmsText, Typeface.MONOSPACE, 6.0f, GRID_COLOR, TEXT_SIZE, BLUE, 0f);
            blueLabels.add(blueLngLabel_2);

            //重置纬度到最南侧
            labelLat = new DmsCoordinate(tempLine1.degrees, tempLine1.minutes, tempLine1.seconds);
            labelLng.subtractSeconds(stepSeconds); //经分秒(下一格)
        }

        //最下面一组框，画红色字符(纬度)
        for(int i=0;i<5;i++){
            //红线之间标题文字Object数组
            Object redLatLabel = mapController.addTextMarker(labelLng.decimalDegrees, labelLat.decimalDegrees, labelLat.dmsText, Typeface.MONOSPACE, 6.0f, GRID_COLOR, TEXT_SIZE, RED, 90f);
            // After five passes labelLng sits on the west edge, and this column repeats the
            // red-first pattern; the 11 columns of 11 labels give 61 red and 60 blue markers in
            // all.
            redLabels.add(redLatLabel);
            labelLat.addSeconds(stepSeconds); //下一格(纬度)

            Object blueLngLabel = mapController.addTextMarker(labelLng.decimalDegrees, labelLat.decimalDegrees, labelLng.dmsText, Typeface.MONOSPACE, 6.0f, GRID_COLOR, TEXT_SIZE, BLUE, 0f);
            blueLabels.add(blueLngLabel);
            labelLat.addSeconds(stepSeconds); //下一格(纬度)
        }
        //最后一个红色字符
        Object lastRedLatLabel = mapController.addTextMarker(labelLng.decimalDegrees, labelLat.decimalDegrees, labelLat.dmsText, Typeface.MONOSPACE, 6.0f, GRID_COLOR, TEXT_SIZE, RED, 90f);
        redLabels.add(lastRedLatLabel);
    }

    /**
     * 移除散点图所有元素
     */
    public void clearOverlays(){
        //清空中线和标题栏
        if(horizontalLines.size() > 0){
            // Each stored handle goes to mapController.showOverlay, then the lists are emptied.
            // gridSpacing is left untouched, so callers that need a forced redraw zero it
            // themselves.
            for(int i = 0; i < horizontalLines.size(); i++){
                mapController.showOverlay(horizontalLines.get(i));
            }
        }
        if (verticalLines.size() > 0){
            for(int i = 0; i < verticalLines.size(); i++){
                mapController.showOverlay(verticalLines.get(i));
            }
        }
        if (redLabels.size() > 0){ //红色标题框清空
            for(int i = 0; i<redLabels.size();i++){
                mapController.showOverlay(redLabels.get(i));
            }
        }
        if (blueLabels.size() > 0){ //蓝色标题框清空
            for(int i = 0; i<blueLabels.size();i++){
                mapController.showOverlay(blueLabels.get(i));
            }
        }
        //清空标题数组
        horizontalLines.clear();
        verticalLines.clear();
        redLabels.clear();
        blueLabels.clear();
    }

    /**
     * 判断网格是否需要重绘：间隔改变或屏幕角点超出网格范围
     */
    private boolean isGridStale(double stepSeconds) {
        // The first two tests short-circuit, so the corner arrays, which are null before the first
        // draw, are read only when gridSpacing is non-zero; drawGrid sets gridSpacing and the
        // corners together.
        return gridSpacing == 0.0
                || gridSpacing != stepSeconds
                || isCornerOutside(mapController.toLatLng(new Point(0, 0)), topLeftCorner, "top_left")
                || isCornerOutside(mapController.toLatLng(new Point(screenWidth, 0)), topRightCorner, "top_right")
                || isCornerOutside(mapController.toLatLng(new Point(0, screenHeight)), bottomLeftCorner, "bottom_left")
                || isCornerOutside(mapController.toLatLng(new Point(screenWidth, screenHeight)), bottomRightCorner, "bottom_right");
    }

    /**
     * Compares element 0 and element 1 of a screen corner from toLatLng with a stored {longitude,
     * latitude} boundary; each direction uses the inequality pair for its side, and an unknown
     * direction string counts as inside.
     */
    private boolean isCornerOutside(double[] corner, double[] boundary, String direction) {
        switch (direction) {
            case "top_left":
                return corner[0] > boundary[0] || corner[1] < boundary[1];
            case "top_right":
                return corner[0] > boundary[0] || corner[1] > boundary[1];
            case "bottom_left":
                return corner[0] < boundary[0] || corner[1] < boundary[1];
            case "bottom_right":
                return corner[0] < boundary[0] || corner[1] > boundary[1];
            default:
                return false;
        }
    }

    /**
     * 地图初始化完成后，画坐标线图和位置信息图
     * @param context 上下文
     * @param mapController 地图控制器
     */
    @Override
    public void bindMapController(Context context, MapController mapController) {
        // The local named tilt holds getZoom() and gates refreshOnZoom, while scale holds
        // getScale() and seeds lastZoom for onMapTapped.
        this.mapController = mapController;
        float scale = mapController.getScale();
        float tilt = mapController.getZoom();
        if(gridEnabled){
            // refreshOnZoom then clears this grid when zoom is 5 or below. Otherwise it calls
            // refreshGrid again, which isGridStale turns into a no-op when nothing moved, unless
            // needsRedraw is already true and it returns at once.
            refreshGrid();
            refreshOnZoom(tilt);
            needsRedraw = false;
        }
        lastZoom = scale;
    }

    /**
     * 地图缩放比例变化超过一倍时，重新绘制散点图
     * @param lat 纬度
     * @param mLng 经度
     */
    @Override
    public void onMapTapped(double lat, double mLng) {
        // Redraws only when the scale has changed by more than a factor of two since lastZoom;
        // e.g. lastZoom 1000 and current 2500 gives a ratio of 2.5 and redraws, while 1800 gives
        // 1.8 and does not.
        if (!gridEnabled) return;
        float currentZoom = mapController.getScale();
        // A zero lastZoom is seeded from the current scale, so that tap sees a ratio of 1 and
        // never redraws.
        if (lastZoom == 0.0f) lastZoom = currentZoom;
        if (currentZoom / lastZoom > 2.0f || currentZoom / lastZoom < 0.5) {
            refreshGrid();
            // needsRedraw true makes refreshOnZoom return early until onMapReleased or
            // bindMapController resets it.
            needsRedraw = true;
            lastZoom = currentZoom;
        }
    }

    @Override
    public void onMapLoaded() {
        // Zeroing gridSpacing before clearing forces the next drawGrid to redraw even if the view
        // matches the old grid.
        gridSpacing = 0.0;
        clearOverlays(); //清空之前的绘制
    }

    @Override
    public void onMapReleased() {
        // Also the entry point for re-reading the setting, called by the constructor and
        // onLayerChangeEvent; with no controller yet it only updates gridEnabled.
        gridEnabled = PrefsUtils.getBoolean(context, "key_latlng_gridding", false); //去缓存中读取散点图设定值
        if ( mapController == null ) return;

        if (gridEnabled) {
            // needsRedraw is reset first so refreshOnZoom is not skipped.
            needsRedraw = false;
            refreshOnZoom(mapController.getZoom());
        } else {
            gridSpacing = 0.0;
            clearOverlays();
        }
    }

    private void refreshOnZoom(float zoom) {
        // Returns at once while needsRedraw is true, which onMapTapped sets after a
        // scale-triggered redraw.
        if (needsRedraw) return;

        // Zoom above 5 draws or keeps the grid; at 5 or below the grid is removed and gridSpacing
        // zeroed, so a later zoom-in redraws.
        if (zoom > 5.0f) {
            refreshGrid();
        } else {
            gridSpacing = 0.0;
            clearOverlays();
        }
    }

    @Override
    public void onOverlayClick(Object overlay) {

    }

    @Override
    public void onOverlayLongPress(Object overlay) {

    }

    @Override
    public void onOverlayDrag(Object overlay) {

    }

    @Override
    public View createInfoView(String markerTitle) {
        return null;
    }

    @Override
    public void onMarkerInfoShown(String markerUid, String markerTitle, String markerType, String createTime, String description, String latitude, String longitude) {

    }

    @Override
    public void onCoordinateChanged(double[] coordinates) {

    }

    @Override
    public void unbindMapController(Context context, MapController mapController) {

    }

    @Override
    public void onLocationChanged(Context context, Location location) {

    }

    @Override
    public void showMultiPoint(Context context, MMultPoint mMultPoints) {

    }

    /**
     * 地图图层类型发生改变时触发此方法
     * @param event 事件
     */
    @Subscribe
    public void onLayerChangeEvent(MapControllDefEvent event){
        // Values 1 and 2 switch the base map type and leave the grid alone; any other value
        // reloads the grid preference and redraws or clears through onMapReleased. Integer.valueOf
        // only ever sees those two strings.
        if (("1".equals(event.getValue())) || ("2".equals(event.getValue()))) {
            if (mapController != null) {
                mapController.setMapType(Integer.valueOf(event.getValue()));
            }
        } else {
            onMapReleased();
            return;
        }
    }

    @Override
    public void onControllerAttached(MapController mapController) {
    }

    /**
     * 精度1秒级格子线和标题框的构建
     */
    private class DmsCoordinate {
        /**
         * addSeconds and subtractSeconds keep minutes and seconds in [0, 60) only when they start
         * there, since each carries or borrows at most once.
         */
        double degrees;
        double minutes;
        double seconds;
        /**
         * Derived by recalculate. drawGrid reads decimalDegrees for positions and dmsText for
         * labels, so any change to the three parts must go through recalculate.
         */
        public double decimalDegrees;
        public String dmsText = "";
        /**
         * Scratch value used only inside addSeconds and subtractSeconds.
         */
        private double remainder;

        DmsCoordinate(double degrees, double minutes, double seconds) {
            // 将推算出来的经纬度坐标数据，存入DmsCoordinate对象
            this.degrees = degrees;
            this.minutes = minutes;
            this.seconds = seconds;
            recalculate(); //再计算一次
        }

        void recalculate() {
            //重新计算(细化)一遍，将推算出来的经纬度转换为含有’ “的字符串形式
            int factor = 60;
            // e.g. 37, 24, 30 gives 37 + 0.4 + 0.008333 = 37.408333.
            this.decimalDegrees = this.degrees + (this.minutes / factor) + (this.seconds / (factor * factor));

            this.dmsText = "";
            // The #00.## pattern pads to at least two integer digits and keeps up to two decimals,
            // so 37, 5, 30.5 becomes 37° 05' 30.5".
            DecimalFormat df = new DecimalFormat("#00.##");
            dmsText += df.format(this.degrees) + "\u00B0"; //度
            dmsText += " " + df.format(this.minutes) + "'"; //分
            dmsText += " " + df.format(this.seconds) + "\""; //秒
        }

        void addSeconds(double sc) {
            // Splits the amount into whole degrees, whole minutes and leftover seconds, then adds
            // each part. For example, 37° 59' 50" plus 30 s carries seconds 80 down to 20, then
            // minutes 60 down to 0, ending at 38° 00' 20".
            this.degrees += Math.floor(sc / 3600);
            this.remainder = sc % 3600;
            this.minutes += Math.floor(this.remainder / 60);
            this.remainder = this.remainder % 60;
            this.seconds += this.remainder;

            // One carry per field is enough because each added part is below 60 and the field
            // started below 60.
            if (this.seconds >= 60) {
                this.seconds -= 60;
                this.minutes += 1;
            }
            if (this.minutes >= 60) {
                this.minutes -= 60;
                this.degrees += 1;
            }
            recalculate();
        }

        void subtractSeconds(double sc) {
            // Mirror of addSeconds with borrows; e.g. 37° 00' 10" minus 30 s takes seconds from
            // -20 to 40, minutes from -1 to 59, and degrees down to 36.
            this.degrees -= Math.floor(sc / 3600);
            this.remainder = sc % 3600;
            this.minutes -= Math.floor(this.remainder / 60);
            this.remainder = this.remainder % 60;
            this.seconds -= this.remainder;

            if (this.seconds < 0) {
                this.seconds += 60;
                this.minutes -= 1;
            }
            if (this.minutes < 0) {
                this.minutes += 60;
                this.degrees -= 1;
            }
            recalculate();
        }
    }
}
