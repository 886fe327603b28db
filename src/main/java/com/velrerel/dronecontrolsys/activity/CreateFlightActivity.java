/*
 * Lets the user define a flight airspace on an AMap map as a circle around a point, an open line
 * or a closed polygon, and hands it back to the caller as JSON in the "airSpaceInfo" extra with
 * result code RESULT_FLIGHT_INFO. Lines and polygons are drawn on a FreehandDrawing view laid over
 * the map, whose screen points are converted to LatLng through the map projection after each
 * stroke and projected back after each camera move, while during the move the shape is shown as a
 * native polyline or polygon. A circle is a draggable marker plus a map circle whose radius
 * follows the seek bar in 50 m steps. A shape passed in through the "airSpaceInfo" extra is
 * redrawn once the map has loaded, and CustomFlightActivity can be opened to edit the coordinates,
 * after which its result redraws the shape. A single location fix is taken and becomes the circle
 * center.
 */
package com.velrerel.dronecontrolsys.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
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
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MCreateFlightInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.FreehandDrawing;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功   能：自定义空域
 */
public class CreateFlightActivity extends BaseFragmentActivity implements View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener,
        AMapLocationListener,
        AMap.OnCameraChangeListener,
        AMap.OnMapClickListener,
        AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener,
        AMap.OnMarkerDragListener,
        LocationSource,
        FreehandDrawing.DrawingCallback {
    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.iv_back)
    private ImageView backButton;
    @ViewInject(R.id.tvAction)
    private TextView actionView;
    @ViewInject(R.id.seekBar)
    private SeekBar radiusSeekBar;
    @ViewInject(R.id.btn_point)
    private Button pointButton;
    @ViewInject(R.id.btn_area)
    private Button areaButton;
    @ViewInject(R.id.btn_line)
    private Button lineButton;
    @ViewInject(R.id.ll_message_container)
    private LinearLayout messageContainer;
    /**
     * Touches on this bar go to handleDragTouch, where a swipe up or a tap opens
     * CustomFlightActivity.
     */
    @ViewInject(R.id.drag_container)
    private LinearLayout dragContainer;
    @ViewInject(R.id.checkbox_edit_flight)
    private CheckBox editCheckBox;
    @ViewInject(R.id.btn_delete_flight)
    private Button deleteButton;
    @ViewInject(R.id.seekbar_container)
    private RelativeLayout seekbarContainer;
    @ViewInject(R.id.textview_message)
    private TextView messageText;
    @ViewInject(R.id.current_radius)
    private TextView currentRadiusText;
    @ViewInject(R.id.rootView)
    private FrameLayout rootView;
    @ViewInject(R.id.textview_drag)
    private TextView dragText;
    /**
     * Made unclickable while a stroke is in progress in handleDrawTouch, and clickable again on
     * ACTION_UP or when the camera stops.
     */
    @ViewInject(R.id.fl_checkbox_edit_flight)
    private FrameLayout editCheckContainer;
    private MapView mapView;
    private AMap aMap;
    /**
     * Supplied by the map through activate and cleared in deactivate; a location fix is forwarded
     * to it only while it is set.
     */
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * 自定义图形之间切换传递参数
     */
    private static final int REQUEST_CODE_CUSTOM = 0x3e9;
    /**
     * Bundle keys used with CustomFlightActivity: the style, point list and radius are sent in
     * openCustomFlight and read back in onActivityResult.
     */
    public static final String EXTRA_STYLE = "create_flight_style";
    public static final String EXTRA_RADIUS = "point_radius";
    public static final String EXTRA_LAT_LNGS = "LatLngs";
    public static final String EXTRA_AMEND_LATLNG_CLICK = "amend_latlng_click_position";
    //结果
    public static final int RESULT_FLIGHT_INFO = 0x6f;
    /**
     * STYLE_POINT 圆 STYLE_AREA 多边形 STYLE_LINE 直线
     */
    public static final int STYLE_POINT = 0x01;
    public static final int STYLE_LINE = 0x02;
    public static final int STYLE_AREA = 0x03;
    //覆盖物
    private Marker pointMarker;
    private Polyline lineOverlay;
    private Polygon polygonOverlay;
    //物件状态
    private static final int STATE_DELETE = 1;
    /**
     * Arguments to updateButtons: STATE_DELETE shows the delete button, STATE_EDIT the edit
     * checkbox, and STATE_HIDDEN only the radius seek bar for circle mode.
     */
    private static final int STATE_EDIT = 2;
    private static final int STATE_HIDDEN = 3;
    //样式
    private static final int STROKE_WIDTH = 5;
    /**
     * Translucent tint on the drawing view while the freehand layer is active; it is set to
     * transparent when the map overlay takes over or drawing is switched off.
     */
    private static final String MASK_COLOR = "#25000000";
    private static final int FILL_COLOR = Color.argb(80, 212, 236, 186);
    private static final int STROKE_COLOR = Color.argb(255, 78, 196, 0);
    //触摸事件
    private static final int TOUCH_IDLE = 0;
    /**
     * touchState values: PENDING means the current touch missed the shape and was left to the map,
     * DRAG means a point or node of the shape was grabbed, and MOVE means a finger other than the
     * last was lifted, so the rest of the gesture is ignored.
     */
    private static final int TOUCH_PENDING = 1;
    private static final int TOUCH_DRAG = 2;
    private static final int TOUCH_MOVE = 3;
    private static final String TAG5 = "CreateFlightActivity";

    private CreateFlightActivity activity;

    public CreateFlightActivity() {
    }

    /**
     * Added as a child of the MapView in initMap, so it lies over the map and sees touches first
     * through onTouch.
     */
    FreehandDrawing drawingView;
    /**
     * Set in onMarkerDragStart and compared with pointMarker in onMarkerDragEnd.
     */
    private Marker draggedMarker;
    private Circle radiusCircle;
    private Polyline pathPolyline;
    /**
     * Circle center in point mode; it starts from the stored location or a fallback in initState
     * and is then replaced by a location fix, a map tap, a marker drag or a restored shape.
     */
    private LatLng centerLatLng;
    private UiSettings uiSettings;
    // 地理坐标
    private ArrayList<LatLng> latLngs;
    // 屏幕坐标
    private ArrayList<PointF> screenPoints;
    /**
     * Obtained once in initMap and used for every conversion between screen pixels and LatLng.
     */
    private Projection projection;
    /**
     * Scratch values for the pixel being converted in convertScreenPoints.
     */
    int pointX;
    int pointY;
    /**
     * Seek bar position, kept as radiusMeters / 50, so the starting value 10 matches the starting
     * 500 m radius.
     */
    private int radiusProgress = 10;
    /**
     * A restored radius above this is shown as text but leaves the seek bar where it is.
     */
    private final float MAX_RADIUS = 5000f;
    private float radiusMeters = 50 * radiusProgress;
    private int drawStyle = STYLE_AREA;
    private float downY = 0;
    /**
     * Set by onCountChanged; it picks the message STATE_DELETE shows, and STATE_EDIT resets it.
     */
    boolean interceptWarning;
    /**
     * True while a shape passed in by the caller is shown; it stops location fixes from moving the
     * center and stops the camera callbacks from redrawing, until toScreenPoints or the edit
     * checkbox clears it.
     */
    private boolean fromFlyPlan = false;
    private float defaultZoom = 13f;
    /**
     * Runs the delayed camera moves from onMapClick; cancelled in onDestroy.
     */
    private Timer timer = new Timer();
    private MCreateFlightInfo flightInfo;
    /**
     * Follows the edit checkbox and is also set by restoreShape and the point button; while false,
     * handleDrawTouch leaves a new touch to the map and camera moves leave the drawing alone.
     */
    private boolean hasDrawing = false;
    /**
     * 形状的边是否被触摸
     */
    private boolean shapeTouched = false;
    /**
     * 编辑状态
     */
    private boolean isEditing = true;
    /**
     * False until onMapLoaded, and between the first onCameraChange and onCameraChangeFinish of a
     * move that swapped in the map overlay; handleDrawTouch ignores touches while it is false.
     */
    private boolean cameraIdle = false;
    // 地图缩放等级 .
    double zoomLevel = 0;
    private int touchState = TOUCH_IDLE;
    /**
     * Cleared during a stroke in handleDrawTouch; onViewClick ignores every button while it is
     * false.
     */
    private boolean touchEnabled = true;
    /**
     * Return value of handleDrawTouch for MOVE, UP and unhandled actions.
     */
    private boolean dragging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_flight);
        x.view().inject(this);
        activity = CreateFlightActivity.this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A JSON airspace from the caller puts the screen into restore mode; flightInfo must
            // be parsed before initMap and initState, which both read it.
            String airSpace = extras.getString("airSpaceInfo");
            if (!TextUtils.isEmpty(airSpace)) {
                flightInfo = DroneDataUtils.fromJson(MCreateFlightInfo.class, airSpace);
            }
        }
        // initMap creates the drawing view that initState attaches a touch listener to, and
        // initViews runs last because it reads the style that applyFlightInfo may set.
        initMap(savedInstanceState);
        initState();
        initViews();
    }

    /**
     * 如果是从飞行计划来 mCreateFlightInfo不为null
     */
    private void applyFlightInfo() {
        // Maps the type name to a style; an unknown name leaves drawStyle at its polygon default.
        if (TextUtils.equals(flightInfo.airSpaceType, "Point")) {
            drawStyle = STYLE_POINT;
            //飞行航线的半径
            radiusMeters = flightInfo.CrcularrRadiu;
            seekbarContainer.setVisibility(View.VISIBLE);
            currentRadiusText.setText(radiusMeters / 1000 + "km");
            // The cast applies to radiusMeters before the integer division, so 1250 m and 1275 m
            // both give progress 25; the label above shows 1250 m as 1.25km.
            radiusProgress = (int) radiusMeters / 50;
            radiusSeekBar.setProgress(radiusProgress);
        } else if (TextUtils.equals(flightInfo.airSpaceType, "LineString")) {
            drawStyle = STYLE_LINE;
        } else if (TextUtils.equals(flightInfo.airSpaceType, "Polygon")) {
            drawStyle = STYLE_AREA;
        }
        // Set for every restored type; onMapLoaded uses it to redraw the shape, and it holds off
        // location and camera updates.
        fromFlyPlan = true;
    }

    private void initState() {
        // Starts with empty coordinate lists; with no shape to restore, the circle center comes
        // from the last stored location.
        drawingView.setOnTouchListener(this);
        latLngs = new ArrayList<>();
        screenPoints = new ArrayList<>();
        if (flightInfo == null || TextUtils.isEmpty(flightInfo.airSpaceType)) {
            String latitudeStr = PrefsUtils.getString(CreateFlightActivity.this, "location_latitude", "");
            String longitudeStr = PrefsUtils.getString(CreateFlightActivity.this, "location_longitude", "");
            if (!TextUtils.isEmpty(latitudeStr)) {
                // Only the latitude is checked for emptiness; the longitude is parsed on the
                // expectation that it was stored along with it.
                double pointLatitude = Double.parseDouble(latitudeStr);
                double pointLongitude = Double.parseDouble(longitudeStr);
                centerLatLng = new LatLng(pointLatitude, pointLongitude);
            } else {
                // Fixed fallback coordinate used when no location was stored.
                centerLatLng = new LatLng(39.9, 116.3);
            }
            radiusSeekBar.setProgress(radiusProgress);
            currentRadiusText.setText(radiusMeters / 1000 + "km");
        } else {
            applyFlightInfo();
        }
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive the activity lifecycle calls, as here and in onResume, onPause,
        // onDestroy and onSaveInstanceState.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        projection = aMap.getProjection();
        // The drawing layer lies inside the MapView over the map; its callbacks arrive in
        // onEnterAnchorZone, onLeaveAnchorZone and onCountChanged.
        drawingView = new FreehandDrawing(this);
        mapView.addView(drawingView);
        drawingView.setCallBack(this);
        aMap.setLocationSource(this);
        aMap.setOnCameraChangeListener(this);
        // The my-location layer, and with it the activate callback, is enabled only when no shape
        // was passed in.
        if (flightInfo == null || TextUtils.isEmpty(flightInfo.airSpaceType)) {
            aMap.setMyLocationEnabled(true);
        } else {
            aMap.setMyLocationEnabled(false);
        }
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerDragListener(this);
        aMap.setOnMarkerClickListener(this);
        uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        aMap.setOnMapLoadedListener(this);
        aMap.getUiSettings().setRotateGesturesEnabled(false); // 禁止地图旋转
    }

    /**
     * 根据一定的算法得到地图显示的缩放级别
     */
    private double computeZoom() {
        // Zoom is 19 plus log2(39.0625 / radius), so each doubling of the radius lowers it by one:
        // 5000 m gives 12 and the default 500 m about 15.3.
        zoomLevel = 19 + (Math.log(39.0625) - Math.log(radiusMeters)) / Math.log(2);
        LogUtil.logError(TAG5, "moveMapCamera zoomResult:" + zoomLevel);
        return zoomLevel;
    }

    private void moveCameraTo(LatLng latLng) {
        double zoom = computeZoom();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, (float) zoom));
    }

    /**
     * 根据最大最小的经纬度缩放地图
     */
    private void fitBounds(ArrayList<LatLng> list) {
        // Frames every point with 40 pixels of padding.
        LatLngBounds.Builder builder = buildBounds(list);
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 40));
    }

    private LatLngBounds.Builder buildBounds(ArrayList<LatLng> list) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : list) {
            builder.include(latLng);
        }
        return builder;
    }

    private void initViews() {
        dragText.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.self_define_airspace));
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(getResources().getText(R.string.fb_commit));
        radiusSeekBar.setOnSeekBarChangeListener(this);
        dragContainer.setOnTouchListener(this);
        editCheckBox.setOnCheckedChangeListener(this);
        // closedMode 1 pairs with the polygon overlay in drawOverlay and 0 with the polyline;
        // point mode hides the message bar and leaves closedMode as it is.
        switch (drawStyle) {
            case STYLE_AREA:
                messageContainer.setVisibility(View.VISIBLE);
                drawingView.closedMode = 1;
                areaButton.setBackgroundResource(R.drawable.ic_rectangle);
                break;

            case STYLE_LINE:
                messageContainer.setVisibility(View.VISIBLE);
                drawingView.closedMode = 0;
                lineButton.setBackgroundResource(R.drawable.ic_straightline);
                break;

            case STYLE_POINT:
                messageContainer.setVisibility(View.GONE);
                pointButton.setBackgroundResource(R.drawable.ic_air_circular);
                break;

        }
    }

    /**
     * 根据是否有画物件更新各个View的状态
     */
    private void updateButtons(int buttonState) {
        switch (buttonState) {
            case STATE_DELETE:
                seekbarContainer.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                editCheckBox.setVisibility(View.GONE);
                messageContainer.setVisibility(View.VISIBLE);
                if (interceptWarning) {
                    messageText.setText(R.string.create_flight_interception_message);
                } else {
                    messageText.setText(R.string.create_flight_delete_message);
                }
                break;
            case STATE_EDIT:
                seekbarContainer.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                editCheckBox.setVisibility(View.VISIBLE);
                // Unchecking fires onCheckedChanged only if the box was checked, which then
                // switches drawing off and clears the freehand layer.
                editCheckBox.setChecked(false);
                messageContainer.setVisibility(View.VISIBLE);
                messageText.setText(R.string.create_flight_edit_message);
                messageText.setBackgroundResource(com.velrerel.zxing.R.drawable.bg_create_flight_message);
                interceptWarning = false;
                break;
            case STATE_HIDDEN:
                // Circle mode draws nothing on the freehand layer, so its tint is removed.
                drawingView.setBackgroundColor(Color.TRANSPARENT);
                seekbarContainer.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                editCheckBox.setVisibility(View.GONE);
                messageContainer.setVisibility(View.GONE);
                break;
        }
    }

    @Event({R.id.iv_back,
            R.id.tvAction,
            R.id.btn_point,
            R.id.btn_line,
            R.id.btn_area,
            R.id.fl_checkbox_edit_flight,
            R.id.drag_container,
            R.id.btn_delete_flight})
    private void onViewClick(View view) {
        // Every click is ignored while a stroke is being drawn.
        if (touchEnabled) {
            switch (view.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
                case R.id.tvAction:
                    // commitResult itself checks for an empty shape or a missing marker.
                    if (latLngs != null || drawStyle == STYLE_POINT) {
                        commitResult();
                    }
                    break;
                case R.id.btn_point:
                    // Switching to circle mode drops any line or polygon and redraws the circle at
                    // the current center and radius, zoomed to fit it.
                    updateButtons(STATE_HIDDEN);
                    hasDrawing = false;
                    pointButton.setBackgroundResource(R.drawable.ic_air_circular);
                    areaButton.setBackgroundResource(R.drawable.ic_rectangle_unclick);
                    lineButton.setBackgroundResource(R.drawable.ic_straightline_unclick);
                    drawStyle = STYLE_POINT;
                    clearDrawing();
                    moveCameraTo(centerLatLng);
                    drawPoint(centerLatLng, radiusMeters);
                    LogUtil.logError(TAG5, "onViewClick pointRadius:" + radiusMeters);
                    break;
                case R.id.btn_line:
                    // Switching to line or polygon mode clears the map; drawing starts only after
                    // the user ticks the edit checkbox, which sets hasDrawing.
                    updateButtons(STATE_EDIT);
                    lineButton.setBackgroundResource(R.drawable.ic_straightline);
                    pointButton.setBackgroundResource(R.drawable.ic_air_circle_unclick);
                    areaButton.setBackgroundResource(R.drawable.ic_rectangle_unclick);
                    drawStyle = STYLE_LINE;
                    clearDrawing();
                    drawingView.closedMode = 0;
                    break;
                case R.id.btn_area:
                    updateButtons(STATE_EDIT);
                    areaButton.setBackgroundResource(R.drawable.ic_rectangle);
                    lineButton.setBackgroundResource(R.drawable.ic_straightline_unclick);
                    pointButton.setBackgroundResource(R.drawable.ic_air_circle_unclick);
                    drawStyle = STYLE_AREA;
                    clearDrawing();
                    drawingView.closedMode = 1;
                    break;
                case R.id.drag_container:
                    openCustomFlight(drawStyle, REQUEST_CODE_CUSTOM);
                    break;
                case R.id.btn_delete_flight:
                    clearDrawing();
                    updateButtons(STATE_EDIT);
                    break;
                case R.id.fl_checkbox_edit_flight:
                    // isEditing is the inverse of the checkbox, so this toggles it, and
                    // onCheckedChanged then updates the drawing state.
                    editCheckBox.setChecked(isEditing);
                    if (drawStyle == STYLE_AREA || drawStyle == STYLE_LINE) {
                        // Clearing fromFlyPlan lets camera moves redraw a restored shape again.
                        fromFlyPlan = false;
                    }
                    break;
            }
        }
    }

    private void commitResult() {
        // This local object shadows the field, so the result is built from the current drawing and
        // not from the shape passed in.
        MCreateFlightInfo flightInfo = new MCreateFlightInfo();
        switch (drawStyle) {
            case STYLE_AREA:
                // The first point is appended to close the ring, so A, B, C is sent as A, B, C, A;
                // this changes latLngs itself, and removeDuplicates drops the extra point if the
                // list is restored later.
                if (latLngs.size() > 0) {
                    LatLng firstPoint = latLngs.get(0);
                    latLngs.add(firstPoint);
                }
                flightInfo.airSpaceType = "Polygon";
                break;

            case STYLE_LINE:
                flightInfo.airSpaceType = "LineString";

                break;

            case STYLE_POINT:
                // A circle needs its marker; without one a toast is shown and nothing is returned.
                if (pointMarker == null) {
                    SystemUtils.showToast(this, getString(R.string.create_flight_commit_message));
                    return;
                } else {
                    ArrayList<LatLng> points = new ArrayList<>();
                    points.add(pointMarker.getPosition());
                    flightInfo.airSpaceType = "Point";
                    flightInfo.CrcularrRadiu = radiusMeters;
                    flightInfo.pointLists = points;
                    String airSpaceInfo = DroneDataUtils.toJson(flightInfo);
                    Intent intent = new Intent();
                    intent.putExtra("airSpaceInfo", airSpaceInfo);
                    setResult(RESULT_FLIGHT_INFO, intent);
                    onBackPressed();
                }
                return;
        }
        // An empty line or polygon returns nothing and the screen stays open; the radius is sent
        // with these types too.
        if (latLngs.size() > 0) {
            flightInfo.CrcularrRadiu = radiusMeters;
            flightInfo.pointLists = latLngs;
            String airSpaceInfo = DroneDataUtils.toJson(flightInfo);
            Intent intent = new Intent();
            intent.putExtra("airSpaceInfo", airSpaceInfo);
            setResult(RESULT_FLIGHT_INFO, intent);
            onBackPressed();
        }
    }

    private void clearDrawing() {
        // aMap.clear removes every overlay, including the circle and its marker, which is why
        // pointMarker is dropped with it.
        aMap.clear();
        pointMarker = null;
        if (latLngs == null) {
            latLngs = new ArrayList<>();
        } else {
            // The lists are cleared in place because, after toScreenPoints, drawingView.points can
            // be the same list as screenPoints.
            latLngs.clear();
        }
        if (screenPoints == null) {
            screenPoints = new ArrayList<>();
        } else {
            screenPoints.clear();
        }
        drawingView.reset();
        if (lineOverlay != null) {
            lineOverlay.remove();
        }
        if (polygonOverlay != null) {
            polygonOverlay.remove();
        }
    }

    /**
     * 转换到原生界面 style 原生界面样式
     */
    private void openCustomFlight(int style, int requestCode) {
        // Duplicates are removed in place before sending. latLngs stays a list even when it is
        // empty, for which removeDuplicates returns null.
        removeDuplicates(latLngs);
        Intent intent = new Intent(this, CustomFlightActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_STYLE, style);
        // For a circle only the marker position is sent, and no list at all if there is no marker;
        // the radius is sent for every style.
        if (drawStyle == STYLE_POINT) {
            ArrayList<LatLng> list = new ArrayList<>();
            if (pointMarker != null) {
                list.add(pointMarker.getPosition());
                bundle.putSerializable(EXTRA_LAT_LNGS, list);
            }
        } else {
            bundle.putSerializable(EXTRA_LAT_LNGS, latLngs);
        }
        bundle.putFloat(EXTRA_RADIUS, radiusMeters);
        intent.putExtras(bundle);
        // The result comes back in onActivityResult under this request code.
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.enter_custom_flight_in, R.anim.enter_custom_flight_out);
    }

    /**
     * 接收自定义界面返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras = null;
        if (data != null) {
            extras = data.getExtras();
        }
        if (extras == null) {
            return;
        }
        // This local list shadows the field; restoreShape copies its points into the field.
        ArrayList<LatLng> latLngs = (ArrayList<LatLng>) extras.getSerializable(EXTRA_LAT_LNGS);
        float extraRadius = extras.getFloat(EXTRA_RADIUS, 0);
        // A positive radius is kept even when the result is not RESULT_OK or the request code
        // differs.
        if (extraRadius > 0) {
            radiusMeters = extraRadius;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CUSTOM) {
            // The returned style replaces the current one before the empty check, so an empty list
            // still changes the mode.
            drawStyle = extras.getInt(EXTRA_STYLE, STYLE_AREA);
            if (latLngs == null || latLngs.size() == 0) {
                return;
            }
            pointMarker = null;
            restoreShape(latLngs, radiusMeters);
        }
    }

    /**
     * 根据坐标列表重新显示图形
     */
    public void restoreShape(ArrayList<LatLng> latLngs, float pointRadius) {
        // Duplicates are removed from the caller's list in place; the list must not be empty,
        // because geoPosList would then be null.
        ArrayList<LatLng> geoPosList = removeDuplicates(latLngs);
        // clearDrawing empties this.latLngs, so the points are copied back in below from
        // geoPosList.
        clearDrawing();
        switch (drawStyle) {
            case STYLE_POINT:
                updateButtons(STATE_HIDDEN);
                currentRadiusText.setText(pointRadius / 1000 + "km");
                // A radius over MAX_RADIUS only updates the label: 6000 m shows 6.0km while the
                // seek bar keeps its position.
                if (pointRadius <= MAX_RADIUS) {
                    radiusProgress = (int) pointRadius / 50;
                    radiusSeekBar.setProgress(radiusProgress);
                }
                centerLatLng = geoPosList.get(0);
                moveCameraTo(centerLatLng);
                drawPoint(centerLatLng, pointRadius);
                return;
            case STYLE_LINE:
                updateButtons(STATE_DELETE);
                // If the box was unchecked, this fires onCheckedChanged, which sets hasDrawing and
                // the mask so the restored shape can be edited.
                editCheckBox.setChecked(true);
                drawingView.closedMode = 0;
                break;
            case STYLE_AREA:
                updateButtons(STATE_DELETE);
                editCheckBox.setChecked(true);
                drawingView.closedMode = 1;
                break;
        }
        // The camera is framed on the points before they are projected to screen positions in
        // toScreenPoints.
        fitBounds(geoPosList);
        hasDrawing = true;
        drawingView.clearAll();
        drawingView.setBackgroundColor(Color.parseColor(MASK_COLOR));
        for (int i = 0; i < geoPosList.size(); i++) {
            this.latLngs.add(geoPosList.get(i));
        }
        toScreenPoints();
        // With editing set, handleDrawTouch treats a touch near a point or node as a drag of the
        // shape, instead of passing every touch straight to the drawing view.
        drawingView.editing = true;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        // The client is created once; it asks for high-accuracy fixes and reports them to
        // onLocationChanged.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            // 高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            // Stops and destroys the client, so a later activate builds a new one.
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (locationListener != null && aMapLocation != null) {
            // Only a fix with error code 0 is used, and it ends updates through deactivate, so the
            // map receives a single fix.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                // When a shape was passed in, the fix is neither shown on the map nor used as the
                // center.
                if (!fromFlyPlan) {
                    locationListener.onLocationChanged(aMapLocation);
                    centerLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    if (drawStyle == STYLE_POINT) {
                        moveCameraTo(centerLatLng);
                        drawPoint(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), radiusMeters);
                    }
                }
                Log.e(TAG5, "pointLatitude:" + aMapLocation.getLatitude() + ",pointLongitude:"
                        + aMapLocation.getLongitude());
                deactivate();
            } else {
                // Failed fixes are logged and the client keeps running.
                String errText = "定位失败, " + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                LogUtil.logDebugChunked(TAG5, "onLocationChanged:" + errText);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deactivate();
        mapView.onDestroy();
        // Cancelling the timer drops any camera move still pending from onMapClick.
        timer.cancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 画点 在中心点位置画一个圆 拖动 Marker点 确定 点的 位置
     */
    private void drawPoint(LatLng latLng, double radius) {
        LogUtil.logError(TAG5, "pointRadius:" + radius);
        // A null position leaves the map as it is.
        if (latLng == null) {
            return;
        }
        // The map is cleared first, so each call leaves exactly one marker and one circle.
        aMap.clear();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng); //图标位置
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_create_flight_point)));
        markerOptions.setFlat(true);
        pointMarker = aMap.addMarker(markerOptions);
        //区域覆盖物
        radiusCircle = aMap.addCircle(new CircleOptions().center(latLng)
                .radius(radius)
                .fillColor(FILL_COLOR)
                .strokeColor(STROKE_COLOR)
                .strokeWidth(STROKE_WIDTH));
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // Remembered so onMarkerDragEnd can check that the dragged marker is the circle's center.
        draggedMarker = marker;
        LatLng latLng = marker.getPosition();
        SystemUtils.showToast(activity, "长按可拖动坐标");
       Log.e(TAG5, "onMarkerDragStart:" + latLng.toString());
    }

    @Override
    public void onMarkerDrag(Marker marker) {
       Log.e(TAG5, "onMarkerDrag:" + marker.getPosition().toString());
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        LatLng latLng = marker.getPosition();
        // Markers are matched by id; in point mode the circle is redrawn at the drop position, and
        // drawPoint then replaces pointMarker with a new marker.
        if (TextUtils.equals(pointMarker.getId(), draggedMarker.getId())) {
            aMap.clear();
            pointMarker = marker;
            if (drawStyle == STYLE_POINT) {
                centerLatLng = latLng;
                drawPoint(latLng, radiusMeters);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, so the map's default handling of a marker click does
        // not run.
        return true;
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        // A tap ends a touch left to the map without a pan, so no camera finish clears it.
        if (touchState == TOUCH_PENDING) {
            touchState = TOUCH_IDLE;
        }
        // In point mode a tap moves the center there and redraws the circle with the current
        // radius.
        if (drawStyle == STYLE_POINT) {
            centerLatLng = latLng;
            currentRadiusText.setText(radiusMeters / 1000 + "km");
            drawPoint(latLng, radiusMeters);
            // The camera moves to the clicked point 800 ms after the circle is redrawn, on the UI
            // thread that owns the map.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moveCameraTo(latLng);
                        }
                    });
                }
            }, 800);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.e(TAG5, "scalePerPixel:" + aMap.getScalePerPixel());
        Log.e(TAG5, "progress:" + progress);
        radiusProgress = progress;
        // The radius is 50 m per step: progress 10 gives 500 m, shown as 0.5km, and progress 100
        // gives 5000 m.
        radiusMeters = 50 * radiusProgress;
        LogUtil.logError(TAG5, "onProgressChanged pointRadius:" + radiusMeters);
        currentRadiusText.setText(radiusMeters / 1000 + "km");
        // fromUser is not checked, so a setProgress that changes the value in applyFlightInfo or
        // restoreShape also runs this and, in circle mode, recenters and redraws.
        if (drawStyle == STYLE_POINT) {
            moveCameraTo(centerLatLng);
            drawPoint(centerLatLng, radiusMeters);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the drawing layer and on the drag bar share this listener; touches on any
        // other view are not consumed.
        if (v == drawingView) {
            return handleDrawTouch(event);
        } else if (v == dragContainer) {
            return handleDragTouch(event);
        }
        return false;
    }

    private boolean handleDrawTouch(MotionEvent event) {
        // While the camera is moving or the map has not loaded, the touch is left to the map.
        if (!cameraIdle) {
            return false;
        }
        PointF currentPoint = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                editCheckContainer.setClickable(false);
                // A new touch keeps the owner an unfinished one had: the map while PENDING, the
                // drawing while DRAG.
                if (touchState == TOUCH_PENDING) {
                    return false;
                }
                if (touchState == TOUCH_DRAG) {
                    return true;
                }
                // Nothing is drawn until the edit checkbox or a restore sets hasDrawing.
                if (!hasDrawing) {
                    return false;
                }
                if (drawingView.editing) {
                    // A touch within 70 pixels of any drawn point, or failing that of any node,
                    // grabs the shape and hands the gesture to the drawing view.
                    for (int i = 0; i < drawingView.points.size(); i++) {
                        if (drawingView.distance(drawingView.points.get(i), currentPoint) < 70.0) {
                            touchState = TOUCH_DRAG;
                            shapeTouched = true;
                            drawingView.handleTouch(event);
                            return true;
                        }
                    }

                    for (int i = 0; i < drawingView.nodes.size(); i++) {
                        if (drawingView.distance(drawingView.nodes.get(i).point, currentPoint) < 70.0) {
                            shapeTouched = true;
                            touchState = TOUCH_DRAG;
                            drawingView.handleTouch(event);
                            return true;
                        }
                    }
                    // A touch away from the shape is left to the map. TOUCH_PENDING is cleared in
                    // onCameraChangeFinish once the pan ends, or in onMapClick after a tap.
                    shapeTouched = false;
                    dragging = false;
                    touchState = TOUCH_PENDING;
                    // The current screen points are saved as coordinates so that the overlay drawn
                    // in onCameraChange during the pan matches the shape as it is now.
                    convertScreenPoints(drawingView.points);
                    return false;
                } else {
                    // When not editing, the whole gesture goes straight to the drawing view.
                    drawingView.handleTouch(event);
                    return true;
                }
            case MotionEvent.ACTION_MOVE:
                // Buttons and the edit checkbox stay blocked until the finger lifts.
                touchEnabled = false;
                editCheckContainer.setClickable(false);
                if (touchState == TOUCH_MOVE) {
                    return true;
                }
                drawingView.handleTouch(event);
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
                touchEnabled = true;
                editCheckContainer.setClickable(true);
                if (touchState == TOUCH_MOVE) {
                    touchState = TOUCH_IDLE;
                    return true;
                } else {
                    // Ending a stroke or drag shows the delete state and converts the drawing's
                    // screen points to coordinates, replacing latLngs.
                    touchState = TOUCH_IDLE;
                    drawingView.handleTouch(event);
                    dragging = true;
                    updateButtons(STATE_DELETE);
                    convertScreenPoints(drawingView.points);
                    break;
                }
            // Lifting any finger but the last ends drawing for this gesture. In TOUCH_MOVE state,
            // the remaining moves and the final UP are consumed without drawing.
            case MotionEvent.ACTION_POINTER_UP:
                touchState = TOUCH_MOVE;
                return true;
            // Other actions, such as a second finger touching down or a cancel, are logged and not
            // consumed.
            default:
                LogUtil.logError(TAG5, "" + event.getAction());
                dragging = false;
                break;
        }
        return dragging;
    }

    private boolean handleDragTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used, so the comparison does not depend on where the bar sits.
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float upY = event.getRawY();
                float translateY = downY - upY;
                // Lifting at or above the touch point opens the editor: down at y=800 and up at
                // 600 gives 200 and opens it, while up at 900 gives -100 and does nothing.
                if (translateY >= 0) {
                    openCustomFlight(drawStyle, REQUEST_CODE_CUSTOM);
                }
                break;
        }
        // Every touch on the bar is consumed.
        return true;
    }

    /**
     * 转换为地图的地理坐标
     */
    public void convertScreenPoints(ArrayList<PointF> points) {
        if (latLngs == null) {
            latLngs = new ArrayList<>();
        } else {
            latLngs.clear();
        }
        for (int i = 0; i < points.size(); i++) {
            // Pixel positions are truncated before projecting, so 120.7 becomes 120.
            pointX = (int) points.get(i).x;
            pointY = (int) points.get(i).y;
            Point point = new Point(pointX, pointY);
            LatLng latLng = projection.fromScreenLocation(point);
            latLngs.add(latLng);
            LogUtil.logError(TAG5, "坐标：" + latLngs.toString());
        }
        LogUtil.logError(TAG5, latLngs.toString());
    }

    /**
     * 重新显示原图
     */
    private void toScreenPoints() {
        // Both lists are cleared before they are rebuilt from latLngs with the current projection.
        drawingView.points.clear();
        screenPoints.clear();
        for (int i = 0; i < latLngs.size(); i++) {
            LatLng latLng = latLngs.get(i);
            LogUtil.logError(TAG5, "geoToScreen:" + latLng.toString());
            Point point = projection.toScreenLocation(latLng);
            LogUtil.logError(TAG5, "geoToScreen:" + point.toString());
            screenPoints.add(new PointF(point));
        }
        LogUtil.logError(TAG5, screenPoints.toString());
        // From here the drawing view and screenPoints share one list, so clearing either one
        // clears both.
        drawingView.points = screenPoints;
        // The overlays shown while the camera moved are removed, because the freehand layer takes
        // over again.
        if (lineOverlay != null) {
            lineOverlay.remove();
        }
        if (polygonOverlay != null) {
            polygonOverlay.remove();
        }
        if (drawingView.points.size() > 0) {
            drawingView.setPoints(drawingView.points);
        }
        // After the first projection, the camera callbacks are no longer held off.
        fromFlyPlan = false;
    }

    /**
     * 重新缩放视图时地图覆盖物
     */
    private void drawOverlay() {
        PolylineOptions polylineOptions = new PolylineOptions();
        PolygonOptions polygonOptions = new PolygonOptions();
        polylineOptions.color(STROKE_COLOR);
        polylineOptions.width(8f);
        LogUtil.logError(TAG5, "geoPosList:" + latLngs.toString());
        // closedMode 0 gives an 8 pixel polyline and 1 a filled polygon, while any other value
        // draws nothing; the overlays are kept so that toScreenPoints can remove them.
        if (drawingView.closedMode == 0) {
            for (int i = 0; i < latLngs.size(); i++) {
                polylineOptions.add(latLngs.get(i));
            }
            lineOverlay = aMap.addPolyline(polylineOptions);
        } else if (drawingView.closedMode == 1) {
            for (int i = 0; i < latLngs.size(); i++) {
                polygonOptions.add(latLngs.get(i));
            }
            polygonOptions.fillColor(FILL_COLOR);
            polygonOptions.strokeColor(STROKE_COLOR);
            polygonOptions.strokeWidth(STROKE_WIDTH);
            polygonOverlay = aMap.addPolygon(polygonOptions);
        }
    }

    /**
     * *** FreehandDrawing相关接口回调 ***
     */
    @Override
    public void onEnterAnchorZone() {
        // Shows the delete button's open icon while the drawing view reports its anchor zone
        // entered, and the normal icon again when it is left.
        deleteButton.setBackgroundResource(R.mipmap.icon_create_flight_delete_open);
    }

    @Override
    public void onLeaveAnchorZone() {
        deleteButton.setBackgroundResource(R.mipmap.icon_create_flight_delete);
    }

    @Override
    public void onCountChanged(int count) {
        // A positive count shows the interception warning and sets interceptWarning, which
        // STATE_DELETE reads later; zero restores the delete hint.
        if (count > 0) {
            interceptWarning = true;
            messageText.setText(R.string.create_flight_interception_message);
            messageText.setBackgroundResource(R.drawable.bg_create_flight_message_waring);
        } else {
            interceptWarning = false;
            messageText.setText(R.string.create_flight_delete_message);
            messageText.setBackgroundResource(com.velrerel.zxing.R.drawable.bg_create_flight_message);
        }
    }

    /**
     * *** 地图相关接口回调 ***
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // On the first change of a move, with a drawing present that is not being dragged, the
        // shape is handed to the map as a native overlay and the freehand layer is cleared;
        // setting cameraIdle to false makes later changes of the same move skip this.
        if (hasDrawing && !shapeTouched && cameraIdle && !fromFlyPlan) {
            drawingView.setBackgroundColor(Color.TRANSPARENT);
            drawOverlay();
            drawingView.clearAll();
            cameraIdle = false;
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Every move end re-enables the buttons and releases a pending map touch.
        touchEnabled = true;
        editCheckContainer.setClickable(true);
        if (touchState == TOUCH_PENDING) {
            touchState = TOUCH_IDLE;
        }
        // If onCameraChange swapped in the overlay, the points are projected to their new screen
        // positions and the freehand layer resumes.
        if (hasDrawing && !shapeTouched && !cameraIdle && !fromFlyPlan) {
            drawingView.setBackgroundColor(Color.parseColor(MASK_COLOR));
            toScreenPoints();
            cameraIdle = true;
        }
    }

    @Override
    public void onMapLoaded() {
        // Touches on the drawing layer are accepted only from here on.
        cameraIdle = true;
        if (fromFlyPlan && flightInfo != null) {
            LogUtil.logError(TAG5, "onCameraChangeFinish  mCreateFlightInfo:" + flightInfo.toString());
            LogUtil.logError(TAG5, "onCameraChangeFinish  isFromFlyPlan:" + fromFlyPlan);
            // radiusMeters still holds the radius set by applyFlightInfo.
            restoreShape(flightInfo.pointLists, radiusMeters);
        } else {
            drawingView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * *** 多选框相关回调 ***
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked enables drawing and tints the layer, unchecked clears it; isEditing keeps the
        // inverse for the checkbox container's click.
        hasDrawing = isChecked;
        isEditing = !isChecked;
        if (isChecked) {
            drawingView.setBackgroundColor(Color.parseColor(MASK_COLOR));
        } else {
            drawingView.clearAll();
            drawingView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 去除重复数据
     */
    private ArrayList<LatLng> removeDuplicates(ArrayList<LatLng> arlList) {
        // 先判断集合是否有元素
        if (arlList == null || arlList.size() == 0) {
            // Null or empty input returns null; otherwise the same list is returned after in-place
            // removal.
            return null;
        }
        // 外循环i控制比较的次数
        for (int i = 0; i < arlList.size() - 1; i++) {
            // 内循环控制每次比较元素的角标
            for (int j = arlList.size() - 1; j > i; j--) {
                // j runs from the end, so removing an item leaves the unvisited indexes valid, and
                // each first occurrence is kept: [A, B, A, C, B] becomes [A, B, C].
                if (arlList.get(j).equals(arlList.get(i))) {
                    arlList.remove(j);
                }
            }
        }
        return arlList;
    }
}
