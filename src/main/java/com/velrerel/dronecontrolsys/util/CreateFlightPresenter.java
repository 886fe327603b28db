/*
 * Lets the user draw a flight fence on an AMap map, as a point with a radius, an open line or a
 * closed area, and passes it as JSON to the callback. A FreehandDrawing overlay sits over the map
 * view, and handleTouch filters the touches it receives. The map projection converts overlay
 * pixels to LatLng, and commitFlightInfo sends the result to FlightDrawCallback.onFlightInfoReady.
 * EventBus events switch, clear, reload or commit the shape, and a seek bar sets the point radius
 * in 50 m steps. beginDrawing and endDrawing move the shape between the editable overlay and map
 * polylines or polygons.
 */
package com.velrerel.dronecontrolsys.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MCreateFlightInfo;
import com.velrerel.dronecontrolsys.event.DrawEditCheckEvent;
import com.velrerel.dronecontrolsys.event.DrawModeFlagEvent;
import com.velrerel.dronecontrolsys.event.DrawStyleEvent;
import com.velrerel.dronecontrolsys.event.DrawingAreaEvent;
import com.velrerel.dronecontrolsys.event.DrawingBoxEditEvent;
import com.velrerel.dronecontrolsys.event.DrawingClearEvent;
import com.velrerel.dronecontrolsys.event.DrawingLineEvent;
import com.velrerel.dronecontrolsys.event.DrawingNextEvent;
import com.velrerel.dronecontrolsys.event.DrawingPointEvent;
import com.velrerel.dronecontrolsys.event.ReDrawFightEvent;
import com.velrerel.dronecontrolsys.widget.custom.FreehandDrawing;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * 绘制电子围栏
 */

public class CreateFlightPresenter  implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener,FreehandDrawing.DrawingCallback{
    /**
     * The overlay must exist before initLocation, which attaches the touch listener to it. The
     * seek bar listener is attached last, so progress set inside initLocation does not reach
     * onProgressChanged. The callback is still null here, so no hint is shown yet.
     */
    public  CreateFlightPresenter(Context context, MapView mapView, AMap aMap,SeekBar seekBar) {
        EventBus.getDefault().register(this);
        this.context = context;
        this.mapView = mapView;
        this.aMap = aMap;
        radiusSeekBar = seekBar;
        setupDrawingView();
        initLocation();
        initSeekBar();
    }

    public static final int REQUEST_CODE = 111;

    /**
     * Holds the last zoom level that calculateZoomLevel derived from the radius.
     */
    double zoomLevel = 0;
    private MapView mapView;
    private AMap aMap;
    private Projection projection;
    private Context context;
    private boolean editable;
    private boolean dragging;
    private boolean editLocked = true;
    private boolean touchable;

    private Marker dragMarker;

    /**
     * Holds one of the STATE_ values; handleTouch uses it to decide for each gesture whether the
     * overlay or the map gets the touches.
     */
    private int touchState;
    private static final int STATE_IDLE = 0,
            STATE_BLOCKED = 1,
            STATE_DRAGGING = 2,
            STATE_IGNORING = 3;
    /**
     * Value that handleTouch returns for the current event; it is true while the overlay is
     * drawing or dragging.
     */
    private boolean consumed;
    private boolean released = true;
    /**
     * Set by onCountChanged when the overlay reports a positive count; updateHint(1) then shows
     * the interception message instead of the delete message.
     */
    boolean interceptWarning;

    /**
     * Seek bar position in 50 m steps, so the default 20 gives a 1000 m radius and maxRadius 5000
     * corresponds to step 100.
     */
    private int radiusProgress = 20;
    private final float maxRadius = 5000 ;
    private float radius = 50.0F * radiusProgress;//飞行范围半径
    private Marker pointMarker;
    private Circle radiusCircle;

    private Polyline polyline;
    private Polygon polygon;
    private Polyline routeLine;

    private static final int STROKE_WIDTH = 5;
    private static final int STROKE_COLOR = Color.argb(255, 78, 196, 0);
    private static final int FILL_COLOR = Color.argb(80, 212, 236, 186);
    private static final String MASK_COLOR = "#25000000";

    public final static int SHAPE_POINT = 1, SHAPE_LINE = 2, SHAPE_AREA = 3;
    private int shapeType = SHAPE_AREA;// default area

    private MCreateFlightInfo mCreateFlightInfo;
    /**
     * Geographic vertices of the current shape. updateScreenPoints refills this list from pixels,
     * commitFlightInfo sends it, and drawShapeOverlay and redrawScreenPoints read it back.
     */
    private ArrayList<LatLng> points;
    /**
     * Pixel copy of points; after redrawScreenPoints it is the same list object that the overlay
     * holds as its points.
     */
    private ArrayList<PointF> screenPoints;
    /**
     * Centre of the point shape; seek bar changes redraw the circle around it.
     */
    private LatLng center;

    /**
     * 来自飞行计划（航线）
     */
    private boolean isFromFlyPlan = false;
    private float pointRadius = 0;// 径向
    private float defaultZoom = 13;


    private static final int MODE_POINT = 1, MODE_LINE = 2, MODE_AREA = 3;

    private static final String TAG = "CreateFlightActivity";
    /**
     * A single timer, used only to delay the camera move after a map tap; its tasks run off the UI
     * thread.
     */
    private Timer timer = new Timer();
    private FlightDrawCallback callback;

    /**
     * Host side of the presenter: hint text, margins and backgrounds, the save, undo and delete
     * controls, and the finished shape as JSON with its commit type.
     */
    public interface FlightDrawCallback {
        void setMessageMargins(int top, int left, int right, int bottom);

        void onFlightInfoReady(String info, int type);

        void setSaveEnabled(boolean enabled);

        void setUndoEnabled(boolean enabled);

        void setHintText(int resId);

        void showHint(String value);

        void setHintBackground(int drawableId);

        void setDeleteIcon(int drawableId);
    }

    /**
     * Overlay added on top of the map view that records the strokes in screen pixels.
     */
    FreehandDrawing drawingView;
    int screenX, screenY;

    @ViewInject(R.id.seekBar)
    private SeekBar radiusSeekBar;

    /**
     * When mCreateFlightInfo names an airspace type, the shape type and radius come from it, and
     * the shape is marked as coming from a plan so that onCameraChangeFinish loads it. Otherwise
     * the centre comes from saved preferences. mCreateFlightInfo is still null when the
     * constructor calls this method, so that path always takes the second branch.
     */
    public void initLocation() {
        drawingView.setOnTouchListener(this);
        points = new ArrayList<LatLng>();
        screenPoints = new ArrayList<PointF>();
        if (mCreateFlightInfo != null && !TextUtils.isEmpty(mCreateFlightInfo.airSpaceType)) {
            if (TextUtils.equals(mCreateFlightInfo.airSpaceType, "Point")) {
                shapeType = SHAPE_POINT;
                radius = mCreateFlightInfo.CrcularrRadiu;
                // The cast applies to radius before the division, so the division is integer: a
                // 1234.5 m radius gives 1234 / 50 = 24 steps.
                radiusProgress = (int) radius / 50;
                radiusSeekBar.setProgress(radiusProgress);
            } else if (TextUtils.equals(mCreateFlightInfo.airSpaceType, "LineString")) {
                shapeType = SHAPE_LINE;
            } else if (TextUtils.equals(mCreateFlightInfo.airSpaceType, "Polygon")) {
                shapeType = SHAPE_AREA;
            }
            isFromFlyPlan = true;
        } else {
            String lat = PrefsUtils.getString(context, "location_latitude", "");
            String lon = PrefsUtils.getString(context, "location_longitude", "");
            // Both saved strings are parsed only when the latitude string is non-empty.
            if (!TextUtils.isEmpty(lat)){
                center = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
            }else {
                center = new LatLng(39.9, 116.3);
            }

            radiusSeekBar.setProgress(radiusProgress);

            if (callback != null) {
                // radius is a float, so the default 1000 m shows as "1.0km".
                callback.showHint("" + radius / 1000 + "km");
            }
        }
    }

    private void initSeekBar() {
        radiusSeekBar.setOnSeekBarChangeListener(this);
        // Starts the overlay in closed mode (1), which matches the SHAPE_AREA default; closedMode
        // 0 draws an open line.
        drawingView.closedMode = 1;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the overlay are handled; false returns all other touches to their view.
        if (v == drawingView) {
            return handleTouch(event);
        }
        return false;
    }



    /**
     * 事件拦截
     * @param event
     * @return
     */
    private boolean handleTouch(MotionEvent event) {
        if (!touchable) {//可点击标记
            return false;
        }
        PointF pp = new PointF(event.getX(), event.getY());
        // For each gesture: a down within 70 px of a vertex or node starts a drag. A down on empty
        // space blocks the overlay so the map gets the gesture. A second finger lifting makes the
        // rest of the gesture ignored until the final up.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                if (callback != null) {
                    callback.setUndoEnabled(false);
                }
                if (touchState == STATE_BLOCKED) {//已标记状态
                    // Returning false leaves the touch to the map. The block lasts until
                    // handleTouch sees an up, or until beginDrawing resets it to idle.
                    return false;
                } else if (touchState == STATE_DRAGGING) {//拖动移动标记
                    return true;
                }
                if (!editable) {
                    return false;
                }
                //点击了点位，绘制状态为未开始
                if (!drawingView.editing) {
                    drawingView.handleTouch(event);
                    return true;
                }
                //判断当先点击点位置
                for (int i = 0; i < drawingView.points.size(); i++) {
                    // 70 px is the hit radius around each vertex, and the first vertex within it
                    // wins.
                    if (drawingView.distance(drawingView.points.get(i), pp) < 70.0) {
                        touchState = STATE_DRAGGING;// 如果点击在某个锚定点上，开启“拖拽”模式
                        dragging = true;
                        drawingView.handleTouch(event);
                        return true;
                    }
                }
                //判断当前点击的是点位上的某个点
                for (int i = 0; i < drawingView.nodes.size(); i++) {
                    // Nodes are checked only after all vertices, with the same 70 px radius, so a
                    // nearby vertex takes priority over a node.
                    if (drawingView.distance(drawingView.nodes.get(i).point, pp) < 70.0) {
                        dragging = true;
                        touchState = STATE_DRAGGING;
                        drawingView.handleTouch(event);
                        return true;
                    }
                }
                //将屏幕点位转换为地图点位
                updateScreenPoints(drawingView.points);
                // Only this line clears dragging, on a down that misses every vertex and node.
                // While dragging stays true, beginDrawing and endDrawing do nothing.
                dragging = false;
                consumed = false;
                touchState = STATE_BLOCKED;// 如果不符合前序条件，则禁止当前操作

                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchState = STATE_IGNORING;// 多指抬起时忽略后续操作
                return true;
            case MotionEvent.ACTION_MOVE:
                released = false;
                callback.setHintText(R.string.create_flight_delete_pro);
                if (callback != null) {
                    callback.setUndoEnabled(false);
                }
                // After a second finger has lifted, the remaining moves are swallowed and never
                // reach the overlay.
                if (touchState == STATE_IGNORING) {
                    return true;
                }
                drawingView.handleTouch(event);
                consumed = true;
                break;
            case MotionEvent.ACTION_UP:
                released = true;

                if (callback != null) {
                    callback.setUndoEnabled(true);
                }
                // An up that ends an ignored multi-touch gesture only resets the state, so nothing
                // is committed.
                if (touchState == STATE_IGNORING) {
                    touchState = STATE_IDLE;
                    return true;
                }
                touchState = STATE_IDLE;
                // The overlay handles the up first. Its points are then converted to LatLng and
                // committed with type 1.
                drawingView.handleTouch(event);
                consumed = true;
                updateHint(1);
                updateScreenPoints(drawingView.points);
                commitIfReady(1);
                break;
            // Other actions, such as a second finger going down, are logged and returned as
            // unconsumed.
            default:LogUtil.logError(TAG, "" + event.getAction());
                consumed = false;
                break;

        }
        return consumed;
    }

    /**
     * 将屏幕的点位转化成地图点位并封装成list
     * @param pts
     */
    public void updateScreenPoints(ArrayList<PointF> pts) {
        // Refills points in place from the overlay's pixels. Each coordinate is truncated to an
        // int before the projection turns it into a LatLng, so 120.7 becomes 120.
        if (points == null) {
            points = new ArrayList<LatLng>();
        } else {
            points.clear();
        }
        for (int i = 0; i < pts.size(); i++) {
            screenX = (int) pts.get(i).x;
            screenY = (int) pts.get(i).y;
            Point point = new Point(screenX, screenY);
            points.add(projection.fromScreenLocation(point));

            LogUtil.logError(TAG, "坐标：" + points.toString());
        }
        LogUtil.logError(TAG, points.toString());
    }

    /**
     * 移动到指定位置并绘制半径圆
     * @param area
     */
    public void moveToLocation(LatLng area){
                // Zooms the camera to suit the current radius and redraws the circle, which also
                // commits the point.
                center = area;
                moveCameraTo(area);
                drawRadiusCircle(area, radius);
    }

    private void commitIfReady(int type) {
        // initLocation creates points during construction, so this check passes for every shape;
        // commitFlightInfo filters out empty lists.
        if (points != null || shapeType == SHAPE_POINT) {
            commitFlightInfo(type);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDrawNextEvent(DrawingNextEvent event) {
        // The event's type is passed through unchanged; type 2 keeps an area from being closed
        // back to its first vertex.
        commitIfReady(event.getType());
    }

    /**
     * 编辑线或面时取消航线来源标记
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editFlightBoxEvent(DrawingBoxEditEvent event) {
        // An edited line or area is no longer reloaded as a plan, so beginDrawing and endDrawing
        // work again.
        if (shapeType == SHAPE_AREA || shapeType == SHAPE_LINE) {
            isFromFlyPlan = false;
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private void setDrawMode(int closedMode) {
        // drawShapeOverlay reads this value: 0 gives an open polyline and 1 a closed area.
        drawingView.closedMode = closedMode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modeFlagEvent(DrawModeFlagEvent event){
        setDrawMode(event.getType());
    }

    /**
     * 设置界面帮助提示文字
     * @param mode
     */
    public void updateHint(int mode) {
        // Mode 1 follows a finished stroke, mode 2 a freshly started line or area, and mode 3 the
        // point shape; any other value does nothing.
        switch (mode) {
            case 1:
                callback.setMessageMargins(8,0,8, 0);

                if (interceptWarning){
                    callback.setHintText(R.string.create_flight_interception_message);
                }else {
                    callback.setHintText(R.string.create_flight_delete_message);
                }

                break;
            case 2:
                callback.setSaveEnabled(false);
                callback.setMessageMargins(8,8,0,0);
                callback.setHintBackground(com.velrerel.zxing.R.drawable.bg_create_flight_message);
                callback.setHintText(R.string.create_flight_edit_message);
                interceptWarning = false;
                break;
            case 3:
                drawingView.setBackgroundColor(0x00000000);
                callback.setMessageMargins(0,8,8,0);
                break;
        }
    }

    private void commitFlightInfo(int type) {
        // Each commit builds a fresh object, which shadows the field of the same name and leaves
        // that field unchanged.
        MCreateFlightInfo mCreateFlightInfo = new MCreateFlightInfo();
        switch (shapeType) {

            case SHAPE_POINT:
                // A point needs the marker placed by drawRadiusCircle; its position and the
                // current radius are sent as a one-element list.
                if (pointMarker != null) {
                    ArrayList<LatLng> cicleLatLngs = new ArrayList<LatLng>();
                    cicleLatLngs.add(pointMarker.getPosition());
                    mCreateFlightInfo.airSpaceType = "Point";
                    mCreateFlightInfo.CrcularrRadiu = radius;
                    mCreateFlightInfo.pointLists = cicleLatLngs;
                    String flightJson = DroneDataUtils.toJson(mCreateFlightInfo);
                    callback.onFlightInfoReady(flightJson, type);
                } else {
                    SystemUtils.showToast(context,context.getString(R.string.create_flight_commit_message));
                }
                return;
            case SHAPE_LINE:
                mCreateFlightInfo.airSpaceType = "LineString";
                break;
            case SHAPE_AREA:
                // Closes the ring by appending the first vertex, unless the type is 2 or the last
                // vertex already equals the first. This changes the shared points list itself: A,
                // B, C becomes A, B, C, A.
                if (points.size() > 0&&type!=2&&!points.get(points.size() - 1).equals(points.get(0))) {
                    LatLng start = points.get(0);
                    points.add(start);
                }
                mCreateFlightInfo.airSpaceType = "Polygon";
                break;
        }

        // An empty list sends nothing; lines and areas also carry the current radius.
        if (points.size() > 0) {
            mCreateFlightInfo.CrcularrRadiu = radius;
            mCreateFlightInfo.pointLists = points;
            String flightInfo = DroneDataUtils.toJson(mCreateFlightInfo);

            if (mCreateFlightInfo.airSpaceType == "Polygon") {
                // The smallest polygon that passes is a closed triangle, A, B, C, A, which has
                // four points.
                if (points.size() > 3) {
                        callback.onFlightInfoReady(flightInfo, type);
                }

            } else {
                callback.onFlightInfoReady(flightInfo, type);
            }
        }
    }

    public void setShapeType(int type) {
        shapeType = type;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setStyleEvent(DrawStyleEvent event) {
        setShapeType(event.getType());
    }

    @Override
    public void onEnterAnchorZone(){
        // The overlay reports entering or leaving its anchor zone, and the delete icon switches to
        // the open image and back.
        callback.setDeleteIcon(R.mipmap.icon_create_flight_delete_open);
    }

    @Override
    public void onLeaveAnchorZone(){
        callback.setDeleteIcon(R.mipmap.icon_create_flight_delete);
    }

    @Override
    public void onCountChanged(int count){
        // A positive count turns on the interception warning, which updateHint(1) then keeps
        // showing; zero or less restores the delete message. Both cases use the warning
        // background.
        if (count > 0) {
            interceptWarning = true;
            callback.setHintText(R.string.create_flight_interception_message);
            callback.setHintBackground(R.drawable.bg_create_flight_message_waring);
        } else {
            interceptWarning = false;
            callback.setHintText(R.string.create_flight_delete_message);
            callback.setHintBackground(R.drawable.bg_create_flight_message_waring);
        }
    }


    public void endDrawing() {
        // Acts only while the overlay is touchable and editable, no drag is pending and no plan is
        // waiting to load. It turns the shape into map overlays, empties the overlay and sets
        // touchable to false, so handleTouch ignores touches until beginDrawing.
        if (editable && !dragging && touchable && !isFromFlyPlan) {
            drawingView.setBackgroundColor(0x00000000);
            drawShapeOverlay();
            drawingView.clearAll();
            touchable = false;
        }
    }
    /**
     * 设置多段线样式
     *
     */
    private void drawShapeOverlay() {
        // Builds a polyline for closedMode 0 or a filled polygon for closedMode 1 from points; any
        // other mode adds nothing. The line is 3 px wider than the polygon outline.
        PolylineOptions polylineOptions = new PolylineOptions();
        PolygonOptions polygonOptions = new PolygonOptions();
        polylineOptions.color(STROKE_COLOR);
        polylineOptions.width(STROKE_WIDTH + 3.0f);
        LogUtil.logError(TAG,"geoPosList:"+points.toString());
        if (drawingView.closedMode == 0) {// default
            // line
            for (int i = 0; i < points.size(); i++) {
                polylineOptions.add(points.get(i));
            }
            polyline = aMap.addPolyline(polylineOptions);
        } else if (drawingView.closedMode == 1) {// area
            for (int i = 0; i < points.size(); i++) {
                polygonOptions.add(points.get(i));
            }
            polygonOptions.fillColor(FILL_COLOR);
            polygonOptions.strokeColor(STROKE_COLOR);
            polygonOptions.strokeWidth(STROKE_WIDTH);
            polygon = aMap.addPolygon(polygonOptions);
        }
    }
    public void beginDrawing() {
        released = true;
        if (callback != null) {
            callback.setUndoEnabled(true);
        }
        // Clears a block left by a down on empty space, so the next down can reach the overlay
        // again.
        if (touchState == STATE_BLOCKED) {
            touchState = STATE_IDLE;
        }
        // Reverse of endDrawing: the mask goes on, the stored LatLngs are projected back into
        // overlay pixels, and touches are accepted again.
        if (editable && !dragging && !touchable && !isFromFlyPlan) {
            drawingView.setBackgroundColor(Color.parseColor(MASK_COLOR));
            redrawScreenPoints();
            touchable = true;
        }
    }

    /**
     * 重新绘制屏幕点位
     */
    private void redrawScreenPoints() {
        // After an earlier call, the overlay's list and screenPoints are the same object, so both
        // clears then empty one list.
        drawingView.points.clear();
        screenPoints.clear();
        for (int i = 0; i < points.size(); i++) {//此时点位为点击实际的点位。然后进行转换成屏幕的点位
            LatLng latLng = points.get(i);
            LogUtil.logError(TAG,"geoToScreen:"+latLng.toString());
            //返回给定经纬度对应的屏幕坐标
            Point locationPoint = projection.toScreenLocation(latLng);
            LogUtil.logError(TAG,"geoToScreen:"+locationPoint.toString());

            screenPoints.add(new PointF(locationPoint));
        }
        LogUtil.logError(TAG,screenPoints.toString());
        // From here on the overlay and screenPoints share one list, so a later clear of
        // screenPoints also empties the overlay's points.
        drawingView.points = screenPoints;
        // The map overlays are removed because the shape now lives in the drawing overlay for
        // editing.
        if (polyline != null) {
            polyline.remove();
        }
        if (polygon != null) {
            polygon.remove();
        }
        if (drawingView.points.size() > 0) {
            drawingView.setPoints(drawingView.points);
        }
        // Clearing the plan flag unblocks beginDrawing and endDrawing.
        isFromFlyPlan = false;
    }

    /**
     * 地图点击事件
     * @param area
     */
    public void onMapClicked(final LatLng area) {
        // Only the point shape reacts to taps. The camera move runs 800 ms later, on the UI thread
        // that owns the map.
        if (shapeType == SHAPE_POINT) {
            center = area;
            if (callback != null) {
                callback.showHint("" + radius / 1000 + "km");
            }
            drawRadiusCircle(area, radius);
            // The cast requires the context to be an Activity. The marker and circle for the tap
            // are already drawn at this point; only the camera move waits.
            timer.schedule(new TimerTask() {//定时任务
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moveCameraTo(area);
                        }
                    });
                }
            }, 800);
        }
    }

    /**
     * clearDrawing removes the old marker and circle, and also empties points and resets the
     * overlay, so any line or area is discarded. Adding the new marker and circle then commits the
     * point with type 1.
     */
    private void drawRadiusCircle(LatLng area, double pointRadius) {
        LogUtil.logError(TAG, "pointRadius:" + pointRadius);
        if (area == null) {
            return;
        }
        clearDrawing();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(area);
        markerOptions.draggable(true);
        markerOptions.anchor(0.5F, 0.5F);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_create_flight_point)));
        markerOptions.setFlat(true);
        pointMarker = aMap.addMarker(markerOptions);
        radiusCircle = aMap.addCircle(new CircleOptions().center(area).radius(pointRadius)
                .fillColor(Color.argb(80, 212, 236, 186)).strokeColor(Color.argb(255, 78, 196, 0)).strokeWidth(5.0f));
        commitIfReady(1);
    }
    /**
     * 根据半径计算地图缩放级别
     * @return
     */
    private double calculateZoomLevel() {
         // Each doubling of the radius lowers the zoom by one level, with 39.0625 m mapping to
         // level 19. For example, 1000 m gives 19 + log2(0.0390625) ≈ 19 − 4.68 = 14.32, and 50 m
         // gives about 18.64.
         zoomLevel = 19 + (Math.log(39.0625) - Math.log(radius)) / Math.log(2);
        LogUtil.logError(TAG, "moveMapCamera zoomResult:" + zoomLevel);
        return zoomLevel;
    }

    private void moveCameraTo(LatLng area) {
        double zoom = this.calculateZoomLevel();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(area, (float) zoom));
    }

    /**
     * 根据航线的点位收缩地图
     * @param lines
     */
    private void fitBounds(ArrayList<LatLng> lines) {
        LatLngBounds.Builder builder = this.buildBounds(lines);
        // The 40 px padding keeps the outermost vertices off the edge of the screen.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 40));
    }

    /**
     * 根据点位的最大的最小的经纬度 创建一个地图的视图
     * @param lines
     * @return
     */
    private LatLngBounds.Builder buildBounds(ArrayList<LatLng> lines) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : lines) {
            builder.include(latLng);
        }

        return builder;
    }

    public void onMarkerDragStart(Marker marker) {
        // Stored so that onMarkerDragEnd can check whether the dragged marker is the point marker.
        dragMarker = marker;
        LatLng latLng = marker.getPosition();
        SystemUtils.showToast(context, "长按可拖动坐标");
        Log.e(TAG, "onMarkerDragStart:" + latLng.toString());
    }

    public void onMarkerDragEnd(Marker marker) {
        LatLng latLng = marker.getPosition();
        // Needs onMarkerDragStart to have run first and pointMarker to exist. aMap.clear() removes
        // every overlay on the map, including lines and polygons, before the point is redrawn at
        // the drop position.
        if (TextUtils.equals(pointMarker.getId(), dragMarker.getId())) {
            aMap.clear();

            pointMarker = marker;
            if (shapeType == SHAPE_POINT) {
                center = latLng;
                drawRadiusCircle(latLng, radius);
            } else {
                // For other shapes the drop only commits the shape again.
                commitIfReady(1);
            }
        }
    }
    public void onCameraChangeFinish() {
        // Touches on the overlay are enabled each time a camera move finishes.
        touchable = true;

        // For a line or area, showFlightPlan ends in redrawScreenPoints, which clears
        // isFromFlyPlan. For a point it returns before that step, so the flag stays set.
        if (isFromFlyPlan && mCreateFlightInfo != null) {
            LogUtil.logError(TAG, "onCameraChangeFinish  mCreateFlightInfo:" + mCreateFlightInfo.toString());
            LogUtil.logError(TAG, "onCameraChangeFinish  isFromFlyPlan:" + isFromFlyPlan);
            showFlightPlan(mCreateFlightInfo.pointLists, radius);
        } else {
                drawingView.setBackgroundColor(0x00000000);
        }
    }

    // ** 编辑围栏相关 *//

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reDrawFightEvent(ReDrawFightEvent event) {
        // Follows the same steps as showFlightPlan but does not remove duplicate points. The list
        // is cast to ArrayList, so the event must carry one.
        ArrayList<LatLng> latLngs = (ArrayList<LatLng>) event.getLatLngs();
        float pointRadius = event.getPointRadius();
        clearDrawing();
        switch (shapeType) {
            case SHAPE_POINT:
                updateHint(3);
                if (callback != null) {
                    callback.showHint("" + pointRadius / 1000 + "km");
                }
                if (pointRadius <= maxRadius) {
                    // setProgress notifies onProgressChanged when the value changes, and that
                    // resets radius to 50 × progress. A 1234 m radius therefore leaves the field
                    // at 1200, while the circle drawn below uses the full 1234. Radii over 5000 m
                    // leave the seek bar as it is.
                    radiusProgress = (int) pointRadius / 50;
                    radiusSeekBar.setProgress(radiusProgress);
                }
                center = latLngs.get(0);
                moveCameraTo(center);
                drawRadiusCircle(center, pointRadius);
                return;
            case SHAPE_LINE:
                updateHint(1);
                callback.setSaveEnabled(true);
                drawingView.closedMode = 0;
                break;
            case SHAPE_AREA:
                updateHint(1);
                callback.setSaveEnabled(true);
                drawingView.closedMode = 1;
                break;
        }
        // Lines and areas zoom to fit their vertices. The vertices are then reloaded into the
        // overlay in edit mode, so they can be dragged at once.
        fitBounds(latLngs);
        editable = true;

        drawingView.clearAll();
        drawingView.setBackgroundColor(Color.parseColor(MASK_COLOR));

        // clearDrawing emptied points above, so the list ends up holding exactly these vertices.
        for (int i = 0; i < latLngs.size(); i++) {
            points.add(latLngs.get(i));
        }

        redrawScreenPoints();
        drawingView.editing = true;
    }


    /**
     * 绘制航线，进入绘制模式
     *
     */
    public void showFlightPlan(ArrayList<LatLng> latLngs, float pointRadius) {
        // Drops repeated vertices first, including the closing copy of an area's first vertex;
        // commitFlightInfo adds that copy back.
        latLngs = removeDuplicatePoints(latLngs);
        clearDrawing();
        switch (shapeType) {
            case SHAPE_POINT:
                updateHint(3);
                if (callback != null) {
                    callback.showHint("" + pointRadius / 1000 + "km");
                }
                if (pointRadius <= maxRadius) {
                    radiusProgress = (int) pointRadius / 50;
                    radiusSeekBar.setProgress(radiusProgress);
                }
                center = latLngs.get(0);
                moveCameraTo(center);
                drawRadiusCircle(center, pointRadius);
                return;
            case SHAPE_LINE:
                updateHint(1);
                callback.setSaveEnabled(true);
                drawingView.closedMode = 0;
                break;
            case SHAPE_AREA:
                updateHint(1);
                callback.setSaveEnabled(true);
                drawingView.closedMode = 1;
                break;
        }
        fitBounds(latLngs);
        editable = true;

        drawingView.clearAll();
        drawingView.setBackgroundColor(Color.parseColor(MASK_COLOR));

        for (int i = 0; i < latLngs.size(); i++) {
            points.add(latLngs.get(i));
        }

        redrawScreenPoints();
        drawingView.editing = true;
    }

    /**
     * Works on the given list in place and returns it; null or empty input returns null. The first
     * copy of each point is kept, and the inner loop walks backward so removals do not shift
     * unvisited indices. For example, A, B, A, C, B becomes A, B, C.
     */
    private ArrayList<LatLng> removeDuplicatePoints(ArrayList<LatLng> latLngs) {
        if (latLngs == null || latLngs.size() == 0) {
            return null;
        }
        ArrayList<LatLng> latLngs2 = latLngs;

        for (int i = 0; i < latLngs2.size() - 1; i++) {
            for (int j = latLngs2.size() - 1; j > i; j--) {
                if (latLngs2.get(j).equals(latLngs2.get(i))) {
                    latLngs2.remove(j);
                }
            }
        }
        return latLngs2;
    }

    /**
     * Resets the whole drawing: point marker and circle, both point lists, the overlay, and the
     * map line and polygon. It runs before every new shape or reload.
     */
    public void clearDrawing() {
        if (pointMarker != null) {
            pointMarker.remove();
        }
        if (radiusCircle != null) {
            radiusCircle.remove();
        }
        if (points == null) {
            points = new ArrayList<LatLng>();
        } else {
            points.clear();
        }
        if (screenPoints == null) {
            screenPoints = new ArrayList<PointF>();
        } else {
            screenPoints.clear();
        }
        drawingView.reset();
        if (polyline != null) {
            polyline.remove();
        }
        if (polygon != null) {
            polygon.remove();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 进度条事件
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.e(TAG,"scalePerPixel:"+aMap.getScalePerPixel());
        Log.e(TAG,"progress:"+progress);
        radiusProgress = progress;
        // Each step is 50 m, so progress 20 gives 1000 m, shown as "1.0km". Lines and areas only
        // keep the new radius for their next commit.
        radius = 50.0F * radiusProgress;
        LogUtil.logError(TAG, "onProgressChanged pointRadius:" + radius);
        if (callback != null) {
            callback.showHint("" + radius / 1000 + "km");
        }
        if (shapeType == SHAPE_POINT) {
            // The camera zoom follows the radius before the circle is redrawn, and the redraw also
            // commits the point.
            moveCameraTo(center);
            drawRadiusCircle(center, radius);
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEditCheckEvent(DrawEditCheckEvent event) {
        // Checking the box turns editing on and shows the mask; unchecking it also wipes the
        // overlay's strokes.
        editable = event.isChecked;
        editLocked = !event.isChecked;
        if (event.isChecked) {
            drawingView.setBackgroundColor(Color.parseColor(MASK_COLOR));
        } else {
            drawingView.clearAll();
            drawingView.setBackgroundColor(0x00000000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDrawClearEvent(DrawingClearEvent event) {
        // Clears everything and shows the fresh-start hint with saving disabled.
        clearDrawing();
        updateHint(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDrawPoint(DrawingPointEvent event) {
        // A new point always starts at 1000 m (20 steps). Overlay editing is turned off, because a
        // point is placed by map taps and marker drags.
        radius = 1000;
        radiusProgress = (int) radius / 50;
        radiusSeekBar.setProgress(radiusProgress);
        updateHint(3);
        setEditable(false);
        setShapeType(SHAPE_POINT);
        clearDrawing();

        LatLng area = event.getLatLng();

        if (area != null) {
            // With no location in the event, the point waits for a map tap.
            moveToLocation(area);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDrawLine(DrawingLineEvent event) {
        updateHint(2);
        // The old shape is cleared, and the overlay then draws open lines (mode 0).
        setShapeType(SHAPE_LINE);

        clearDrawing();
        setDrawMode(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDrawArea(DrawingAreaEvent event) {
        updateHint(2);
        // The old shape is cleared, and the overlay then draws closed areas (mode 1).
        setShapeType(SHAPE_AREA);

        clearDrawing();
        setDrawMode(1);
    }

    public void enableEditing() {
        editable = true;
        editLocked = false;
        drawingView.setBackgroundColor(Color.parseColor(MASK_COLOR));
    }


    private void setupDrawingView() {
        // The projection is taken once here and reused for every conversion between pixels and
        // LatLng.
        projection = aMap.getProjection();
        drawingView = new FreehandDrawing(context);
        // The overlay is added as a child of the map view. Its callbacks arrive at
        // onEnterAnchorZone, onLeaveAnchorZone and onCountChanged.
        mapView.addView(drawingView);
        drawingView.setCallBack(this);
    }

    public void setCallback(FlightDrawCallback callback) {
        // Must be set before touches or events arrive, because paths such as updateHint and
        // commitFlightInfo call it without a null check.
        this.callback = callback;
    }

}
