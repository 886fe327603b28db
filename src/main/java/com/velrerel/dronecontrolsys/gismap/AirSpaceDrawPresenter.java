/*
 * Runs an air-space drawing screen that sits on top of a map: it binds the host Activity's views,
 * lets the user draw a point with a radius, a line or a polygon, and sends the result on to a
 * flight-report activity. Touches on the FreehandDrawing overlay are captured as screen points.
 * MapController converts them into {lat, lon} pairs stored in geoPoints. From those pairs
 * DroneDataUtils builds MFlightInfo JSON and GeoJSON. A preview commit (action 1) triggers a range
 * query, delayed by one second. A submit (action 2) validates the shape, may check the zone, and
 * then starts a report activity. Shared state includes drawShape, editMode, mapReady, touchState
 * and the two point lists. The order of calls matters: the constructor must finish,
 * bindMapController must set mapHelper before touches or the seek bar do anything, and
 * onCameraReady or resumeDrawing set mapReady, which turns on touch handling.
 */
package com.velrerel.dronecontrolsys.gismap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.FlyReportActivity;
import com.velrerel.dronecontrolsys.activity.FlyReportNaviActivity;
import com.velrerel.dronecontrolsys.api.RangeQueryRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MAviationPlanInfo;
import com.velrerel.dronecontrolsys.bean.MFlightInfo;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.bean.MGeoAirSpace;
import com.velrerel.dronecontrolsys.bean.MMultPoint;
import com.velrerel.dronecontrolsys.bean.MRangeQuery;
import com.velrerel.dronecontrolsys.event.DrawEditCheckEvent;
import com.velrerel.dronecontrolsys.event.DrawModeFlagEvent;
import com.velrerel.dronecontrolsys.event.DrawStyleEvent;
import com.velrerel.dronecontrolsys.event.DrawingBoxEditEvent;
import com.velrerel.dronecontrolsys.event.DrawingNextEvent;
import com.velrerel.dronecontrolsys.event.ModuleEvent;
import com.velrerel.dronecontrolsys.event.ModuleStateEvent;
import com.velrerel.dronecontrolsys.event.PlanTypeEvent;
import com.velrerel.dronecontrolsys.event.SpacePoiEvent;
import com.velrerel.dronecontrolsys.map.MapCallback;
import com.velrerel.dronecontrolsys.map.MapController;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;
import com.velrerel.dronecontrolsys.util.MapViewHelper;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
import com.velrerel.dronecontrolsys.widget.custom.FreehandDrawing;
import com.velrerel.dronecontrolsys.widget.custom.VerticalSeekBar;
import com.velrerel.dronecontrolsys.widget.custom.ApplyZoneDialog;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.ZoneCheckBean;
import com.velrerel.dronecontrolsys.network.ZoneApi;
import rx.functions.Action1;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 空域绘制
 */
public class AirSpaceDrawPresenter implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, MapCallback, RangeQueryRequest.RangeQueryCallback, FreehandDrawing.DrawingCallback {
    private static final String TAG = "CreateFlightActivity";
    /**
     * Outline width used for polygon overlays and for the stroke of the radius circle.
     */
    private static final int STROKE_WIDTH = 5;

    /**
     * Shape codes kept in drawShape: 1 is a point with a radius, 2 a line, 3 a polygon. The same
     * integers arrive through DrawStyleEvent, and drawAirSpace matches them as literal case
     * labels.
     */
    public static final int STYLE_POINT = 1;
    /**
     * Values for touchState. A down press on a vertex moves IDLE to DRAGGING; a down press that
     * misses moves it to PENDING. A second finger lifting sets CANCELLED, and ACTION_UP returns
     * the state to IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PENDING = 1;
    private static final int STATE_DRAGGING = 2;
    private static final int STATE_CANCELLED = 3;
    public static final int STYLE_LINE = 2;
    public static final int STYLE_AREA = 3;

    /**
     * Values carried by DrawModeFlagEvent; modeFlagEvent copies the received value into
     * drawingView.closedMode.
     */
    private static final int DRAW_MODE_POINT = 1;
    private static final int DRAW_MODE_LINE = 2;
    private static final int DRAW_MODE_AREA = 3;

    /**
     * Polygon fill is the light green at alpha 80 of 255, so the map shows through; the outline
     * uses the same family of colour fully opaque.
     */
    private static final int FILL_COLOR = Color.argb(80, 212, 236, 186);
    private static final int STROKE_COLOR = Color.argb(255, 78, 196, 0);
    /**
     * Black at alpha 0x25 (37 of 255), laid over the map while a shape is being edited; resetting
     * the background to Color.TRANSPARENT removes it.
     */
    private static final String MASK_COLOR = "#25000000";

    private ImageView backButton;

    private Context context;

    /**
     * Overlay view passed to mapHelper.setDrawingOverlay. Its points list holds screen
     * coordinates, and its closedMode selects line (0) or area (1).
     */
    FreehandDrawing drawingView;
    private TextView titleText;
    private TextView actionText;
    /**
     * Centre of the point-style circle as {latitude, longitude}, the same order written to the
     * "lat"/"lon" extras and read from the location preferences.
     */
    private double[] centerLatLon;
    /**
     * First result of the last accepted range query, posted in a SpacePoiEvent when the result bar
     * is clicked.
     */
    private MRangeQuery rangeQuery;

    /**
     * Created on the constructing thread and used only to delay range queries by one second.
     */
    private Handler handler = new Handler();

    private MapController mapHelper;

    /**
     * Cleared while a finger moves on the drawing view and set again on release or when drawing
     * resumes.
     */
    private boolean touchEnabled = true;
    /**
     * Scratch fields holding the last screen point converted to geographic coordinates in
     * setGeoPointsFromScreen.
     */
    int touchX;
    int touchY;
    /**
     * Set by onCountChanged when the drawing view reports a count above zero. While set,
     * validateAndSubmit refuses to submit and setPanelState(1) shows the interception message.
     */
    boolean isIntercepting;
    private int touchState;


    private TextView currentRadiusText; //半径大小

    private CheckBox editCheckBox;   //编辑
    private LinearLayout seekBarContainer;

    private Button deleteButton;
    private FrameLayout editCheckFrame;
    private Button deleteFlightButton;
    private Button areaButton,lineButton , pointButton;
    private VerticalSeekBar radiusSeekBar;

    private LinearLayout messageContainer;
    private LinearLayout typeContainer;
    private TextView messageText;

    private LinearLayout mappingResultLayout;
    private TextView startMapResultText;
    private TextView mappingResultText;
    private TextView endMapResultText;
    /**
     * Resource id of the message currently shown, kept by setMessage.
     */
    private int messageResId = 0;
    /**
     * Seek bar position; each step is 50 metres of radius, so the default of 20 gives 1000 m.
     */
    private int radiusProgress = 20;
    /**
     * Radii above 5000 m are still drawn by drawAirSpace, but they leave the seek bar where it
     * was, since that many 50 m steps would exceed the range it is set to show.
     */
    private final float MAX_RADIUS = 5000f;
    /**
     * Radius in metres; shown as radius / 1000 followed by "km", so 1000 appears as "1.0km".
     */
    private float radius = radiusProgress * 50;

    /**
     * Starts as 3, the polygon style, which matches closedMode 1 set in bindViews.
     */
    private int drawShape = 3; //多边形（点 线 面）
    /**
     * True when preloaded flight info must be drawn once the camera is ready. rebuildScreenPoints
     * clears it, and resumeDrawing and finishCameraMove skip their overlay swapping while it is
     * set.
     */
    private boolean needsRedraw = false;
    /**
     * Holds the value handleTouch returns for events that reach the end of its switch.
     */
    private boolean hasDrawn;
    /**
     * GeoJSON of the first feature only; delayedQueryTask reads it when it runs, so a query always
     * uses the latest shape.
     */
    private String airSpaceGeoJson;
    /**
     * Full air-space JSON, passed to the report activity as the "airSpaceInfo" extra.
     */
    private String airSpaceInfoJson;
    /**
     * Runs the delayed camera move in centerOnLocation 800 ms after the circle is drawn.
     */
    private Timer timer = new Timer();
    /**
     * While false, ACTION_DOWN is not consumed, so touches pass through the drawing view.
     */
    private boolean editMode = false;
    /**
     * True when the current press landed on an existing vertex or node; resumeDrawing and
     * finishCameraMove leave the overlays alone while it is set.
     */
    private boolean isDraggingShape = false;
    /**
     * Always the inverse of the edit checkbox state, as last set by handleEditCheckEvent.
     */
    private boolean editDisabled = true;
    /**
     * Gates handleTouch. onCameraReady and resumeDrawing set it; finishCameraMove clears it after
     * moving the shape into map overlays.
     */
    private boolean mapReady = false;
    /**
     * Preloaded flight info. When it carries an airSpaceType, initDrawingState adopts its shape
     * and onCameraReady draws its points.
     */
    private MFlightInfo flightInfo;

    private ArrayList<PointF> screenPoints;   //屏幕坐标点
    /**
     * Handles returned by mapHelper for the centre marker and the line, area and circle overlays;
     * they are only ever passed back to mapHelper.
     */
    private Object pointMarker;
    private Object areaOverlay;
    private Object lineOverlay;
    private Object radiusOverlay;
    private ConfirmDialog confirmDialog;
    /**
     * Both come from onMarkerInfoShown. validateAndSubmit refuses to continue without a cityId,
     * and finishCameraMove clears localeName.
     */
    private String localeName;
    private String cityId;
    /**
     * Map centre captured in bindMapController and sent as the "lat"/"lon" extras; it must be set
     * before any report is launched.
     */
    private double[] currentLatLon;
    /**
     * Ensures the drawing view is attached to the map controller at most once, whether that
     * happens on bind or unbind.
     */
    private boolean needsCallbackAttach = true;
    /**
     * Plans delivered through onPlanEnter and onPlanEdit, serialised into the report intent;
     * handleModuleEvent(1) clears both.
     */
    private MFlyPlanInfo flyPlanInfo;
    private MAviationPlanInfo aviationPlanInfo;
    /**
     * Last ModuleEvent type; range query results are shown only while it is 2.
     */
    private int moduleType = 0;
    /**
     * A nonzero value from PlanTypeEvent forces FlyReportActivity and is reset after one launch.
     * At zero, aviation users may be offered the skip dialog.
     */
    private int planType = 0;
    private SpotsDialog loadingDialog;

    private ArrayList<double[]> geoPoints;  //地理坐标点
    /**
     * Overlay last long-pressed; updateSelectedObject compares its text with the centre marker's
     * text before treating a drag as a move of the centre.
     */
    private Object selectedObject;
    private RangeQueryRequest queryHelper;

    /**
     * The steps must run in this order: the drawing view has to exist before bindViews writes its
     * closedMode, and initDrawingState needs the seek bar that bindViews looks up. The context
     * must be an Activity whose layout contains every id used in bindViews.
     */
    public AirSpaceDrawPresenter(Context mContext) {
        EventBus.getDefault().register(this);
        this.context = mContext;
        initDrawingView();
        bindViews((Activity) this.context);
        initDrawingState();
        initQueryHelper();
        initConfirmDialog();
    }

    /**
     * Results come back through onRangeQuerySuccess and onRangeQueryFailure on this object.
     */
    private void initQueryHelper() {
        queryHelper = new RangeQueryRequest();
        queryHelper.setCallback(this);
    }

    private void initDrawingView() {
        drawingView = new FreehandDrawing(context);
        drawingView.setCallBack(this);
    }

    /**
     * Maps a GeoJSON type name onto drawShape. For "Point" the radius is cast to int before
     * dividing, so 1530.7 m becomes 1530 / 50 = progress 30. A type that matches none of the three
     * leaves drawShape unchanged, but still asks for a redraw.
     */
    private void applyAirSpaceType() {
        if (TextUtils.equals(flightInfo.airSpaceType, "Point")) {
            drawShape = STYLE_POINT;
            radius = flightInfo.CrcularrRadiu;
            radiusProgress =  (int)radius/50;
            radiusSeekBar.setProgress(radiusProgress);
        } else if (TextUtils.equals(flightInfo.airSpaceType, "LineString")) {
            drawShape = STYLE_LINE;
        } else if (TextUtils.equals(flightInfo.airSpaceType, "Polygon")) {
            drawShape = STYLE_AREA;
        }

        needsRedraw = true;
    }

    /**
     * Starts with empty point lists. Without preloaded flight info, the circle centre comes from
     * the saved location, and the radius label is set from the current radius.
     */
    public void initDrawingState() {
        drawingView.setOnTouchListener(this);
        geoPoints = new ArrayList<>();
        screenPoints = new ArrayList<>();
        if (flightInfo != null && !TextUtils.isEmpty(flightInfo.airSpaceType)) {
            applyAirSpaceType();
        } else {
            // Only the latitude is checked for emptiness; once it is present, the longitude is
            // parsed as well, so both preferences must hold numbers.
            String latStr = PrefsUtils.getString(context, "location_latitude", "");
            String lngStr = PrefsUtils.getString(context, "location_longitude", "");
            if (!TextUtils.isEmpty(latStr)) {
                centerLatLon = new double[]{Double.parseDouble(latStr), Double.parseDouble(lngStr)};
            } else {
                // Fallback centre used when no location has been saved yet.
                centerLatLon = new double[]{39.9, 116.3};
            }

            // setProgress can call onProgressChanged, which returns early here because mapHelper
            // is still null.
            radiusSeekBar.setProgress(radiusProgress);
            float radIris = radius / 1000.0f;
            setRadiusText(radIris + "km");
        }
    }

    /**
     * Looks up all widgets on the Activity and registers this object as their listener.
     */
    private void bindViews(final Activity activity) {
        this.titleText = activity.findViewById(R.id.tvTitle);
        this.titleText.setText("空域绘制");
        this.backButton = activity.findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(this);
        actionText = activity.findViewById(R.id.tvAction);
        actionText.setOnClickListener(this);
        actionText.setText(activity.getString(R.string.text_next));
        actionText.setVisibility(View.VISIBLE);
        currentRadiusText = activity.findViewById(R.id.current_radius);
        editCheckBox = activity.findViewById(R.id.checkbox_edit_flight);
        // Checkbox changes go straight to the same handler that DrawEditCheckEvent reaches through
        // EventBus. The listener fires whenever setEditChecked actually changes the state, so
        // calling setEditChecked also toggles the edit mask.
        editCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                handleEditCheckEvent(new DrawEditCheckEvent(z));
            }
        });
        seekBarContainer = activity.findViewById(R.id.seekbar_container);
        deleteButton = activity.findViewById(R.id.btn_delete_flight);
        deleteButton.setOnClickListener(this);
        messageText = activity.findViewById(R.id.textview_message);
        editCheckFrame = activity.findViewById(R.id.fl_checkbox_edit_flight);
        editCheckFrame.setOnClickListener(this);
        pointButton = activity.findViewById(R.id.btn_point);
        pointButton.setOnClickListener(this);
        lineButton = activity.findViewById(R.id.btn_line);
        lineButton.setOnClickListener(this);
        areaButton = activity.findViewById(R.id.btn_area);
        areaButton.setOnClickListener(this);
        deleteFlightButton = activity.findViewById(R.id.btn_delete_flight);
        deleteFlightButton.setOnClickListener(this);
        radiusSeekBar = activity.findViewById(R.id.seekBar);
        radiusSeekBar.setOnSeekBarChangeListener(this);
        // 1 is the closed area mode, matching the default polygon style.
        drawingView.closedMode = 1;
        messageContainer = activity.findViewById(R.id.ll_message_container);
        typeContainer = activity.findViewById(R.id.btn_type);
        mappingResultLayout = activity.findViewById(R.id.rl_mapping_result);
        mappingResultLayout.setOnClickListener(this);
        startMapResultText = activity.findViewById(R.id.tv_start_mapresult);
        mappingResultText = activity.findViewById(R.id.tv_mapping_result);
        endMapResultText = activity.findViewById(R.id.tv_end_mapresult);
    }

    /**
     * Shown when an aviation user presses next with no points and planType 0. Confirming skips
     * drawing and opens FlyReportNaviActivity without any air-space extras, so currentLatLon must
     * already be set.
     */
    private void initConfirmDialog() {
        confirmDialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

                Intent intent = new Intent(context, FlyReportNaviActivity.class);
                intent.putExtra("uaviplanInfo", DroneDataUtils.toJson(aviationPlanInfo));
                intent.putExtra("cityId", cityId);
                intent.putExtra("LocaleName", localeName);
                intent.putExtra("lat", currentLatLon[0]);
                intent.putExtra("lon", currentLatLon[1]);
                ((Activity) context).startActivityForResult(intent, 1503);
                EventBus.getDefault().post(new ModuleStateEvent(1));
            }

            @Override
            public void onCancel() { }
        });
        confirmDialog.setTitle("提示");
        confirmDialog.setContent("空域绘制加空域描述，审核通过的\n机率更大，您是否仍要跳过该步骤？");
        confirmDialog.setCancelText("取消");
        confirmDialog.setConfirmText("跳过");
    }

    /**
     * Only touches on the drawing view are handled; any other view is left unconsumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == drawingView) {
            return handleTouch(motionEvent);
        }
        return false;
    }

    /**
     * Keeps a small state machine over touchState. A press in edit mode either starts a new stroke
     * or grabs an existing vertex; otherwise the event is not consumed. Release converts the
     * stroke to geographic points and commits a preview, which schedules a range query.
     */
    private boolean handleTouch(MotionEvent motionEvent) {
        if (!mapReady) {
            return false;
        }

        PointF pointF = new PointF(motionEvent.getX(), motionEvent.getY());
        switch (motionEvent.getActionMasked()) {
            // Lifting a second finger cancels the gesture; later moves are swallowed without
            // drawing until ACTION_UP returns the state to IDLE.
            case MotionEvent.ACTION_POINTER_UP:
                touchState = STATE_CANCELLED;
                return true;
            case MotionEvent.ACTION_DOWN:
                setEditClickable(false);
                // A press that missed every vertex leaves PENDING behind. Further presses are
                // refused until resumeDrawing or an ACTION_UP resets the state.
                if (touchState == STATE_PENDING) {
                    return false;
                } else if (touchState == STATE_DRAGGING) {
                    return true;
                } else {
                    if (!editMode) {
                        return false;
                    } else if (!this.drawingView.editing) {
                        drawingView.handleTouch(motionEvent);
                        return true;
                    } else {
                        // A press within 70 units of a vertex, as measured by
                        // drawingView.distance, starts dragging that vertex. The check runs on the
                        // vertex list first and then on the node list.
                        for (int i = 0; i < drawingView.points.size(); i++) {
                            if (drawingView.distance(drawingView.points.get(i), pointF) < 70) {
                                touchState = STATE_DRAGGING;
                                isDraggingShape = true;
                                drawingView.handleTouch(motionEvent);
                                return true;
                            }
                        }
                        for (int i = 0; i < drawingView.nodes.size(); i++) {
                            if (drawingView.distance(drawingView.nodes.get(i).point, pointF) < 70) {
                                isDraggingShape = true;
                                touchState = STATE_DRAGGING;
                                drawingView.handleTouch(motionEvent);
                                return true;
                            }
                        }
                        // The press missed every vertex, so the current points are saved as
                        // geographic coordinates and the event goes unconsumed; the break leaves
                        // the switch, so hasDrawn (now false) is returned.
                        setGeoPointsFromScreen(drawingView.points);
                        isDraggingShape = false;
                        hasDrawn = false;
                        touchState = STATE_PENDING;
                        break;
                    }
                }
            // Each move feeds the drawing view and turns off the edit toggle, so it cannot be
            // tapped in the middle of a gesture.
            case MotionEvent.ACTION_MOVE:
                touchEnabled = false;
                setMessage(R.string.create_flight_delete_pro);
                setEditClickable(false);
                if (touchState == STATE_CANCELLED) {
                    return true;
                }
                drawingView.handleTouch(motionEvent);
                hasDrawn = true;
                break;
            // Release commits the stroke: the screen points are reprojected into geoPoints, and
            // refreshShape(1) starts the delayed range query.
            case MotionEvent.ACTION_UP:
                touchEnabled = true;
                setEditClickable(true);
                if (touchState == STATE_CANCELLED) {
                    touchState = STATE_IDLE;
                    return true;
                }
                touchState = STATE_IDLE;
                drawingView.handleTouch(motionEvent);
                hasDrawn = true;
                setPanelState(1);
                setGeoPointsFromScreen(drawingView.points);
                refreshShape(1);
                return hasDrawn;
            // Other actions are logged and not consumed.
            default:
                LogUtil.logError(TAG, motionEvent.getAction() + "");
                hasDrawn = false;
        }
        return hasDrawn;

    }

    //屏幕坐标点转换为地理坐标点
    public void setGeoPointsFromScreen(ArrayList<PointF> arrayList) {
        if (geoPoints == null) {
            geoPoints = new ArrayList<>();
        } else {
            geoPoints.clear();
        }
        for (int i = 0; i < arrayList.size(); i++) {
            touchX = (int) arrayList.get(i).x;
            touchY = (int) arrayList.get(i).y;
            Point point = new Point(touchX, touchY);
            double[] locations = mapHelper.toLatLng(point);
            geoPoints.add(locations);
            LogUtil.logError(TAG, "坐标：" + geoPoints.toString());
        }
        LogUtil.logError(TAG, geoPoints.toString());
    }

    /**
     * Replaces the circle centre, pans to it and redraws the marker and circle at the current
     * radius.
     */
    private void updateCenter(double[] centerCoor) {
        this.centerLatLon = centerCoor;
        moveCameraTo(this.centerLatLon);
        drawPointAndRadius(this.centerLatLon, radius);
    }

    /**
     * In point style the commit goes ahead even without points, because commitShape reads the
     * marker position instead.
     */
    private void refreshShape(int actionType) {
        if (geoPoints != null || drawShape == STYLE_POINT) {
            commitShape(actionType);
        }
    }

    /**
     * Type 2 submits the shape; type 1 only refreshes the preview and its range query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDrawNextEvent(DrawingNextEvent drawingNextEvent) {
        refreshShape(drawingNextEvent.getType());
    }

    /**
     * The event parameter is never read, which is why onClick and handleModuleEvent pass null. For
     * line and area it drops any pending preload redraw, so overlay swapping on map moves starts
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editFlightBoxEvent(DrawingBoxEditEvent drawingBoxEditEvent) {
        if (drawShape == STYLE_AREA || drawShape == STYLE_LINE) {
            needsRedraw = false;
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * 0 draws an open line and 1 a closed area, the two values restoreOverlays distinguishes.
     */
    private void setDrawMode(int drawMode) {
        this.drawingView.closedMode = drawMode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modeFlagEvent(DrawModeFlagEvent mode) {
        setDrawMode(mode.getType());
    }

    /**
     * 1 is the panel after a stroke (delete shown, radius hidden); 2 the edit panel, which also
     * unchecks edit and clears the interception flag; 3 the point panel with the radius seek bar.
     * Any other value does nothing.
     */
    public void setPanelState(int state) {
        switch (state) {
            case 1:
                setViewVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
                if (isIntercepting) {
                    setMessage(R.string.create_flight_interception_message);
                    return;
                } else {
                    setMessage(R.string.create_flight_delete_message);
                    return;
                }
            case 2:
                setEditChecked(false);
                setViewVisibility(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
                setMessage(R.string.create_flight_edit_message);
                isIntercepting = false;
                return;
            case 3:
                drawingView.setBackgroundColor(Color.TRANSPARENT);
                setViewVisibility(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
                break;
        }
    }

    /**
     * Builds a local MFlightInfo, which shadows the field, and hands its JSON to
     * handleSpaceResult. For a polygon preview, the first point is appended to geoPoints itself,
     * so [A,B,C] becomes [A,B,C,A]. Submission (type 2) skips this, and validateAndSubmit closes
     * the ring through flightInfoToClosedGeoSpace.
     */
    private void commitShape(int actionType) {
        MFlightInfo flightInfo = new MFlightInfo();
        switch (drawShape) {
            case STYLE_AREA:
                if (geoPoints.size() > 0) {
                    if (actionType != 2) {
                        double[] startPointPosition = geoPoints.get(0);
                        geoPoints.add(startPointPosition);
                    }
                }
                flightInfo.airSpaceType = "Polygon";
                break;
            case STYLE_LINE:
                flightInfo.airSpaceType = "LineString";
                break;
            // Point style reads the marker's current map position, so a dragged marker is what
            // gets submitted; with no marker the commit stops with a toast.
            case STYLE_POINT:
                if (pointMarker == null) {
                    SystemUtils.showToast(context, context.getString(R.string.create_flight_commit_message));
                    return;
                }
                ArrayList<double[]> pointList = new ArrayList<>();
                pointList.add(mapHelper.getOverlayCoords(pointMarker));
                flightInfo.airSpaceType = "Point";
                flightInfo.CrcularrRadiu = radius;
                flightInfo.pointLists = pointList;
                // Passing STYLE_POINT lets submission skip the empty-points check applied to lines
                // and areas.
                handleSpaceResult(DroneDataUtils.toJson(flightInfo), actionType, STYLE_POINT);
                return;
        }
        flightInfo.CrcularrRadiu = radius;
        flightInfo.pointLists = geoPoints;
        handleSpaceResult(DroneDataUtils.toJson(flightInfo), actionType, 0);
    }

    /**
     * Converts the flight JSON into a GeoJSON air space and keeps both forms for later. Type 2
     * validates and submits. Type 1 debounces the range query: the pending request and the pending
     * runnable are dropped, and the task is reposted one second later, so several edits within a
     * second produce one query.
     */
    public void handleSpaceResult(String flightInfoJson, int actionType, int style) {
        MGeoAirSpace geoAirSpace = DroneDataUtils.flightInfoToGeoSpace(flightInfoJson);
        if (geoAirSpace == null || geoAirSpace.features == null) {
            return;
        }
        // Assumes features has at least one entry; only the first feature is queried.
        airSpaceGeoJson = DroneDataUtils.toJson(geoAirSpace.features.get(0)).toString();
        airSpaceInfoJson = DroneDataUtils.toJson(geoAirSpace);
        if (actionType == 2) {
            if (style == STYLE_POINT) {
                validateAndSubmit(flightInfoJson, airSpaceInfoJson);
            } else {
                if (geoPoints.size() > 0) {
                    validateAndSubmit(flightInfoJson, airSpaceInfoJson);
                } else if (UCareApplication.getInstance().getUserInfo().isAviationType() && planType == 0) {
                    confirmDialog.show();
                } else {
                    SystemUtils.showToast(context, "空域绘制错误，请重新绘制");
                }
            }
        } else if (actionType == 1 && handler != null) {
            queryHelper.cancelRequest();
            handler.removeCallbacks(delayedQueryTask);
            handler.postDelayed(delayedQueryTask, 1000);
        }
    }

    /**
     * Needs a cityId from onMarkerInfoShown; without one the location toast is suppressed while
     * airplane mode is on. An intercepting shape is refused. Otherwise the closed GeoJSON either
     * goes through checkZone or goes directly to openFlyReport, depending on the user type.
     */
    private void validateAndSubmit(String flightInfoJson, String airSpaceJson) {
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(flightInfoJson) || TextUtils.isEmpty(airSpaceJson)) {
            if (!SystemUtils.isAirplaneModeOn(context)) {
                SystemUtils.showToast(context, "未获取到位置信息");
            }
        } else {
            String geojsonStr = DroneDataUtils.toJson(DroneDataUtils.flightInfoToClosedGeoSpace(flightInfoJson).features.get(0));
            if (this.isIntercepting) {
                SystemUtils.showToast(context, "空域绘制错误");
            } else if (!UCareApplication.getInstance().getUserInfo().isPersonOnUseType(context)) {
                //设备用户不需要进行空域权限查询
                checkZone(geojsonStr, flightInfoJson);
            } else {
                openFlyReport(flightInfoJson, null, null);
            }
        }
    }

    /**
     * 空域权限查询：已开通则带着空域名称和编号去报备，未开通则弹出申请开通对话框。
     */
    private void checkZone(String geojsonStr, final String flightInfoJson) {
        ZoneApi.checkZone(geojsonStr).subscribe(new Action1<BaseModel>() {
            @Override
            public void call(BaseModel baseModel) {
                if (!baseModel.isSuccess()) {
                    SystemUtils.showToast(context, baseModel.Msg);
                    return;
                }
                // The zone result is parsed from the extended result text. An open zone passes its
                // name and id on as the zoneName and Zoneid extras.
                ZoneCheckBean bean = DroneDataUtils.fromJson(ZoneCheckBean.class, baseModel.getResultExt());
                if (bean.isIsOpen()) {
                    openFlyReport(flightInfoJson, bean.getZoneName(), bean.getZoneId());
                } else {
                    // A closed zone instead opens the application dialog, filled with the zone and
                    // the captured map centre.
                    ApplyZoneDialog dialog = new ApplyZoneDialog(context);
                    dialog.showZoneCheck(bean);
                    dialog.setLocation(currentLatLon);
                    dialog.setZoneId(bean.getZoneId());
                    dialog.setZoneName(bean.getZoneName());
                    dialog.show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                SystemUtils.showToast(context, throwable.getMessage());
            }
        });
    }

    /**
     * A nonzero planType always opens FlyReportActivity and is reset, so the next launch falls
     * back to the approval rules. Otherwise, approval status 2 together with the aviation type
     * opens FlyReportNaviActivity. The zone extras are null when checkZone was skipped.
     */
    private void openFlyReport(String flightInfoJson, String typeName, String typeId) {
        Intent intent;
        if (planType != 0) {
            intent = new Intent(context, FlyReportActivity.class);
            planType = 0;
        } else {
            if (UCareApplication.getInstance().getUserInfo().OguApproveStatus == 2) {
                if (UCareApplication.getInstance().getUserInfo().isAviationType()) {
                    intent = new Intent(context, FlyReportNaviActivity.class);

                } else {
                    intent = new Intent(context, FlyReportActivity.class);
                }
            } else {
                intent = new Intent(context, FlyReportActivity.class);
            }
        }
        intent.putExtra("planInfo", DroneDataUtils.toJson(flyPlanInfo));
        intent.putExtra("uaviplanInfo", DroneDataUtils.toJson(aviationPlanInfo));
        intent.putExtra("airSpaceInfo", airSpaceInfoJson);
        intent.putExtra("cityId", cityId);
        intent.putExtra("LocaleName", localeName);
        intent.putExtra("zoneName", typeName);
        intent.putExtra("Zoneid", typeId);
        intent.putExtra("lat", currentLatLon[0]);
        intent.putExtra("lon", currentLatLon[1]);
        ((Activity) context).startActivityForResult(intent, 1503);
        EventBus.getDefault().post(new ModuleStateEvent(1));
    }

    public void setDrawShape(int drawShape) {
        this.drawShape = drawShape;
    }

    /**
     * Posting DrawStyleEvent from the main thread reaches this MAIN-mode subscriber directly, so
     * parseAirSpace can rely on drawShape being updated before it calls drawAirSpace.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setStyleEvent(DrawStyleEvent event) {
        setDrawShape(event.getType());
    }

    /**
     * Swaps the delete icon while a drag is over the drawing view's anchor zone, and swaps it back
     * on leaving.
     */
    @Override
    public void onEnterAnchorZone() {
        setDeleteBackground(R.mipmap.icon_create_flight_delete_open);
    }

    @Override
    public void onLeaveAnchorZone() {
        setDeleteBackground(R.mipmap.icon_create_flight_delete);
    }

    /**
     * A count above zero marks the shape as intercepting, which blocks validateAndSubmit until the
     * count returns to zero.
     */
    @Override
    public void onCountChanged(int count) {
        if (count > 0) {
            isIntercepting = true;
            setMessage(R.string.create_flight_interception_message);
            return;
        }
        isIntercepting = false;
        setMessage(R.string.create_flight_delete_message);
    }

    /**
     * Draws the current geographic points as real map overlays, so the shape stays visible after
     * finishCameraMove clears the drawing view.
     */
    private void restoreOverlays() {
        LogUtil.logError(TAG, "geoPosList:" + geoPoints.toString());
        // 0 为线，1 为面
        if (drawingView.closedMode == 0) {
            this.lineOverlay = mapHelper.addTrackSegment(geoPoints, STROKE_COLOR, 8);
            mapHelper.setOverlayScale(this.lineOverlay, 0.2f);
        } else if (drawingView.closedMode == 1) {
            areaOverlay = mapHelper.addColoredTrackSegment(geoPoints, FILL_COLOR, STROKE_COLOR, STROKE_WIDTH);
            mapHelper.setOverlayScale(areaOverlay, 0.2f);
        }
    }

    /**
     * The inverse of setGeoPointsFromScreen. Each geographic point is projected to the current
     * screen, and drawingView.points is replaced by the screenPoints list itself. Because both
     * names then refer to one list, clearing screenPoints later also empties the drawing view's
     * points.
     */
    private void rebuildScreenPoints() {
        this.drawingView.points.clear();
        screenPoints.clear();
        for (int i = 0; i < geoPoints.size(); i++) {
            double[] gp = geoPoints.get(i);
            LogUtil.logError(TAG, "geoToScreen:" + gp.toString());
            Point point = mapHelper.toScreenPoint(gp);
            LogUtil.logError(TAG, "geoToScreen:" + point.toString());
            screenPoints.add(new PointF(point));
        }
        LogUtil.logError(TAG, screenPoints.toString());
        drawingView.points = screenPoints;
        if (this.lineOverlay != null) {
            mapHelper.showOverlay(this.lineOverlay);
        }
        if (this.areaOverlay != null) {
            mapHelper.showOverlay(this.areaOverlay);
        }
        if (drawingView.points.size() > 0) {
            drawingView.setPoints(drawingView.points);
        }
        needsRedraw = false;

    }

    /**
     * Reacts to coordinate changes only in point style. The camera move is deferred by 800 ms on
     * the Timer, after the circle has been redrawn.
     */
    private void centerOnLocation(final double[] coor) {
        if (drawShape == STYLE_POINT) {
            centerLatLon = coor;
            setRadiusText(this.radius / 1000.0f + "km");
            drawPointAndRadius(coor, radius);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    moveCameraTo(coor);
                }
            }, 800);
        }
    }

    /**
     * clearOverlays runs first, which also empties both point lists. The marker is anchored at its
     * centre (0.5, 0.5). The highlight and draggable calls return handles that replace
     * pointMarker. The closing refreshShape(1) schedules a range query for the new circle.
     */
    private void drawPointAndRadius(double[] coor, double pointRadius) {
        LogUtil.logError(TAG, "pointRadius:" + pointRadius);
        if (coor == null) {
            return;
        }
        clearOverlays();
        pointMarker = mapHelper.addMarkerAt(coor[0], coor[1],
                R.mipmap.icon_create_flight_point,
                new float[]{0.5f, 0.5f});
        pointMarker = mapHelper.setOverlayHighlight(pointMarker, true);
        pointMarker = mapHelper.setOverlayDraggable(pointMarker, true);
        radiusOverlay = mapHelper.addCircle(coor[0], coor[1],
                pointRadius, Color.argb(80, 212, 236, 186), STROKE_WIDTH, STROKE_COLOR);
        mapHelper.setOverlayScale(radiusOverlay, 0.2f);
        refreshShape(1);

    }

    /**
     * Pans without changing zoom; the local named tilt actually holds the current zoom.
     */
    private void moveCameraTo(double[] coor) {
        float tilt = mapHelper.getZoom();
        mapHelper.moveCameraTo(coor[0], coor[1], tilt);
    }

    /**
     * Passes the whole path and the constant 40 to mapHelper.drawPath; drawAirSpace calls it
     * before projecting the points onto the screen.
     */
    private void fitToBounds(ArrayList<double[]> coors) {
        mapHelper.drawPath(coors, 40);
    }

    /**
     * Reached from unbindMapController. It marks the map ready, draws any preloaded flight shape
     * at the current radius, and otherwise just removes the edit mask.
     */
    private void onCameraReady() {
        mapReady = true;
        if (needsRedraw && flightInfo != null) {
            LogUtil.logError(TAG, "onCameraChangeFinish  mCreateFlightInfo:" + flightInfo.toString());
            LogUtil.logError(TAG, "onCameraChangeFinish  isFromFlyPlan:" + needsRedraw);
            drawAirSpace(flightInfo.pointLists, radius);
        } else {
            drawingView.setBackgroundColor(Color.TRANSPARENT);
        }
        EventBus.getDefault().post(new ModuleStateEvent(1));
    }


    /**
     * Draws a stored shape. Point style sets the radius and circle, e.g. 2500 m gives progress 50,
     * while 8000 m leaves the seek bar unchanged; it requires at least one point. Line and area
     * refill geoPoints, which clearOverlays emptied, project them to the screen, and set editing
     * so that presses hit-test vertices.
     */
    public void drawAirSpace(ArrayList<double[]> travelPath, float f) {
        travelPath = removeDuplicatePoints(travelPath);
        clearOverlays();
        switch (this.drawShape) {
            case 1:
                setPanelState(3);
                setRadiusText(f / 1000f + "km");
                if (f <= MAX_RADIUS) {
                    radiusProgress = (int) f / 50;
                    radiusSeekBar.setProgress(radiusProgress);
                }
                centerLatLon = travelPath.get(0);
                moveCameraTo(centerLatLon);
                drawPointAndRadius(this.centerLatLon, f);
                return;
            case 2:
                setPanelState(1);
                // Checking the box fires its listener, which turns edit mode on and shows the
                // mask.
                setEditChecked(true);
                drawingView.closedMode = 0;
                break;
            case 3:
                setPanelState(1);
                setEditChecked(true);
                drawingView.closedMode = 1;
                break;
        }
        fitToBounds(travelPath);
        editMode = true;
        drawingView.clearAll();
        drawingView.setBackgroundColor(Color.parseColor(MASK_COLOR));
        for (int i = 0; i < travelPath.size(); i++) {
            this.geoPoints.add(travelPath.get(i));
        }
        rebuildScreenPoints();
        drawingView.editing = true;
    }

    /**
     * Works on the caller's list in place. Later entries for which equals returns true against an
     * earlier entry are removed, and the first occurrence is kept. The inner loop walks backwards,
     * so removals do not shift indexes it has yet to visit. Null or empty input returns null.
     */
    private ArrayList<double[]> removeDuplicatePoints(ArrayList<double[]> travelPath) {
        if (travelPath==null||travelPath.size() == 0) {
            return null;
        }
        for (int i = 0; i < travelPath.size() - 1; i++) {
            for (int j = travelPath.size() - 1; j > i; j--) {
                if (travelPath.get(j).equals(travelPath.get(i))) {
                    travelPath.remove(j);
                }
            }
        }
        return travelPath;
    }

    /**
     * Hands each existing overlay handle to mapHelper.showOverlay and resets the drawing view.
     * Both point lists are emptied in place rather than replaced, so anything sharing them sees
     * them empty too.
     */
    public void clearOverlays() {
        if (this.pointMarker != null) {
            mapHelper.showOverlay(this.pointMarker);
        }
        if (this.radiusOverlay != null) {
            mapHelper.showOverlay(this.radiusOverlay);
        }
        if (geoPoints == null) {
            geoPoints = new ArrayList<>();
        } else {
            geoPoints.clear();
        }
        if (screenPoints == null) {
            screenPoints = new ArrayList<>();
        } else {
            screenPoints.clear();
        }

        drawingView.reset();
        if (this.lineOverlay != null) {
            mapHelper.showOverlay(this.lineOverlay);
        }
        if (this.areaOverlay != null) {
            mapHelper.showOverlay(this.areaOverlay);
        }


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Ignored until a map controller is bound. Radius = progress × 50, so progress 37 gives 1850
     * m, shown as "1.85km". Programmatic setProgress calls also land here, and in point style they
     * redraw the circle.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if(mapHelper == null)
            return;
        Log.e(TAG,"scalePerPixel:" + mapHelper.getScale());
        Log.e(TAG,"progress:" + progress);
        this.radiusProgress = progress;
        radius = radiusProgress * 50f;
        LogUtil.logError(TAG, "onProgressChanged pointRadius:" + radius);
        setRadiusText(radius / 1000.0f+"km");
        if (drawShape == STYLE_POINT) {
            moveCameraTo(this.centerLatLon);
            drawPointAndRadius(this.centerLatLon, this.radius);
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Checked turns on edit mode under the mask; unchecked erases the drawing view and removes the
     * mask, but leaves geoPoints alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEditCheckEvent(DrawEditCheckEvent drawEditCheckEvent) {
        editMode = drawEditCheckEvent.isChecked;
        editDisabled = !drawEditCheckEvent.isChecked;
        if (drawEditCheckEvent.isChecked) {
            drawingView.setBackgroundColor(Color.parseColor(MASK_COLOR));
        } else {
            drawingView.clearAll();
            drawingView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
    public void resetDrawing() {
        clearOverlays();
        setPanelState(2);
    }

    /**
     * Resets the radius to 1000 m (progress 20) before switching to point style. A missing centre
     * or a latitude of 0 shows a toast and draws nothing.
     */
    public void startPointDrawing(double[] center) {
        radius =1000;
        radiusProgress = (int) radius / 50;
        radiusSeekBar.setProgress(radiusProgress);
        setPanelState(3);
        setEditMode(false);
        setDrawShape(1);
        clearOverlays();
        if (center == null || center[0] == 0) {
            SystemUtils.showToast(context, "为获取到位置");
        } else {
            updateCenter(center);
        }
    }
    /**
     * Open line mode (closedMode 0) with empty lists and the edit panel.
     */
    private void startLineDrawing() {
        setPanelState(2);
        setDrawShape(2);
        clearOverlays();
        setDrawMode(0);
    }

    /**
     * Closed area mode (closedMode 1) with empty lists and the edit panel.
     */
    public void startAreaDrawing() {
        setPanelState(2);
        setDrawShape(3);
        clearOverlays();
        setDrawMode(1);
    }

    public void setRadiusText(String cur) {
        currentRadiusText.setText(cur);
    }

    public void setEditChecked(boolean isChecked) {
        editCheckBox.setChecked(isChecked);
    }

    /**
     * Applies the first three values, to the radius seek bar, the delete button and the edit
     * checkbox.
     */
    public void setViewVisibility(int radiusVisible, int deleteVisible, int editVisible, int blendVisible) {
        seekBarContainer.setVisibility(radiusVisible);
        deleteButton.setVisibility(deleteVisible);
        editCheckBox.setVisibility(editVisible);

    }

    public void setMessage(int stringId) {
        messageResId = stringId;
        messageText.setText(stringId);
    }

    public void setDeleteBackground(int id) {
        deleteButton.setBackgroundResource(id);
    }

    /**
     * Turned off for the length of a touch gesture and back on at its end or when drawing resumes.
     */
    public void setEditClickable(boolean isClickable) {
        editCheckFrame.setClickable(isClickable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_area:
                 startAreaDrawing();
                highlightShapeButton(2);
                return;
            case R.id.btn_delete_flight:
                resetDrawing();
                return;
            case R.id.btn_line:
                 startLineDrawing();
                highlightShapeButton(3);
                return;
            case R.id.fl_checkbox_edit_flight:
                editCheckBox.setChecked(true);
                editFlightBoxEvent(null);
                return;
            case R.id.btn_point:
                double[] center = mapHelper.getCenter();
                double[] pointCenter = new double[]{center[0], center[1]};
                 startPointDrawing(pointCenter);
                highlightShapeButton(1);
                return;
            case R.id.iv_back:
                EventBus.getDefault().post(new ModuleStateEvent(1));
                return;
            case R.id.tvAction:
                handleDrawNextEvent(new DrawingNextEvent(2));
                return;
            case R.id.rl_mapping_result:
                EventBus.getDefault().post(new SpacePoiEvent(rangeQuery));
                return;
        }
    }

    /**
     * Marks the chosen button with its selected drawable and resets the other two.
     */
    private void highlightShapeButton(int drawType) {
        pointButton.setBackgroundResource(drawType == 1 ? R.drawable.ic_space_point_true : R.drawable.ic_space_point);
        areaButton.setBackgroundResource(drawType == 2 ? R.drawable.ic_space_area_true : R.drawable.ic_space_area);
        lineButton.setBackgroundResource(drawType == 3 ? R.drawable.ic_spcae_line_true : R.drawable.ic_space_line);
    }

    /**
     * Stores the controller, records the map centre for the report extras, attaches the drawing
     * view once, and resumes touch handling.
     */
    @Override
    public void bindMapController(Context context, MapController controller) {

        this.mapHelper = controller;
        this.currentLatLon = this.mapHelper.getCenter();
        if (this.drawingView != null && this.mapHelper != null && needsCallbackAttach) {
            this.mapHelper.setDrawingOverlay(this.drawingView);
            needsCallbackAttach = false;
        }
        resumeDrawing();
    }

    /**
     * Releases a stuck PENDING press. When an edit is open, not dragging, not yet ready and not
     * waiting for a preload, it puts the mask back and projects geoPoints onto the screen again,
     * so the shape can be edited where the map now stands.
     */
    private void resumeDrawing() {
        touchEnabled = true;
        setEditClickable(true);
        if (touchState == STATE_PENDING) {
            touchState = STATE_IDLE;
        }
        if (editMode && !isDraggingShape) {
            if (!mapReady && !needsRedraw) {
                this.drawingView.setBackgroundColor(Color.parseColor(MASK_COLOR));
                rebuildScreenPoints();
                mapReady = true;
            }
        }

    }

    /**
     * Hides the range result bar and moves the shape from the drawing view into map overlays.
     */
    @Override
    public void onMapTapped(double latitude, double longitude) {
        mappingResultLayout.setVisibility(View.GONE);
        finishCameraMove();
    }

    /**
     * Clears localeName so that a fresh marker info is needed. When an edit is open and the map is
     * ready, the shape is drawn as map overlays, the drawing view is cleared, and mapReady is
     * dropped, so touches are ignored until resumeDrawing or onCameraReady.
     */
    private void finishCameraMove() {
        localeName = null;
        if (editMode && !isDraggingShape) {
            if (mapReady && !needsRedraw) {
                drawingView.setBackgroundColor(Color.TRANSPARENT);
                restoreOverlays();
                drawingView.clearAll();
                mapReady = false;
            }
        }

    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onMapReleased() {
    }

    /**
     * Only point style acts on this; the other styles ignore it.
     */
    @Override
    public void onCoordinateChanged(double[] coor) {
        centerOnLocation(coor);
    }

    @Override
    public void onLocationChanged(Context context, Location location) {

    }

    /**
     * Keeps only the place name and city id; validateAndSubmit needs the city id.
     */
    @Override
    public void onMarkerInfoShown(String localeName, String cityId, String warn, String companyName, String contact, String sourceId, String type) {
        this.localeName = localeName;
        this.cityId = cityId;
    }

    @Override
    public void showMultiPoint(Context context, MMultPoint multiPoint) {
    }

    @Override
    public void onControllerAttached(MapController controller) {
    }

    /**
     * Attaches the drawing view if bind did not already do so, then treats the camera as ready.
     */
    @Override
    public void unbindMapController(Context context, MapController mapController) {
        if (drawingView != null && this.mapHelper != null && needsCallbackAttach) {
            this.mapHelper.setDrawingOverlay(this.drawingView);
            needsCallbackAttach = false;
        }
        onCameraReady();
    }

    @Override
    public View createInfoView(String location) {
        return null;
    }

    /**
     * Turns a stored GeoJSON air space back into a drawable shape. For a polygon with more than
     * three points the first point is dropped, so [A,B,C,A] becomes [B,C,A]. Line and point each
     * switch mode first, and point style copies the first coordinate as the centre. drawAirSpace
     * then draws with the stored radius.
     */
    private void parseAirSpace(MGeoAirSpace mGeoAirSpace) {
        MFlightInfo flightInfo = DroneDataUtils.toFlightInfo(mGeoAirSpace);
        if (flightInfo != null) {
            if (flightInfo.airSpaceType.equals("Polygon")) {
                EventBus.getDefault().post(new DrawStyleEvent(STYLE_AREA));
                if (flightInfo.pointLists.size() > 3) {
                    flightInfo.pointLists.remove(0);
                }
            } else {
                if (flightInfo.airSpaceType.equals("LineString")) {
                    startLineDrawing();
                    EventBus.getDefault().post(new DrawStyleEvent(STYLE_LINE));
                    highlightShapeButton(3);
                } else if (flightInfo.airSpaceType.equals("Point")) {
                    EventBus.getDefault().post(new DrawModeFlagEvent(DRAW_MODE_POINT));
                    startPointDrawing(new double[]{flightInfo.pointLists.get(0)[0], flightInfo.pointLists.get(0)[1]});
                    highlightShapeButton(1);
                }
            }
            drawAirSpace(flightInfo.pointLists, flightInfo.CrcularrRadiu);
        }

    }

    /**
     * Keeps the plan for the report intent, redraws its AirSpaceEntity, and then moves the result
     * into map overlays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanEnter(MFlyPlanInfo mflyPlanInfo) {
        this.flyPlanInfo = mflyPlanInfo;
        EventBus.getDefault().post(new ModuleStateEvent(2));
        if (mflyPlanInfo != null) {
            MGeoAirSpace geoAirSpace = DroneDataUtils.fromJson(MGeoAirSpace.class, mflyPlanInfo.AirSpaceEntity);
            parseAirSpace(geoAirSpace);
        }
        isDraggingShape = false;
        finishCameraMove();
    }

    /**
     * Same flow as onPlanEnter, but reads AirSpaceRouteEntity from an aviation plan.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanEdit(MAviationPlanInfo mAviationPlanInfo) {
        this.aviationPlanInfo = mAviationPlanInfo;
        EventBus.getDefault().post(new ModuleStateEvent(2));
        if (mAviationPlanInfo != null) {
            MGeoAirSpace geoAirSpace = DroneDataUtils.fromJson(MGeoAirSpace.class, mAviationPlanInfo.AirSpaceRouteEntity);
            parseAirSpace(geoAirSpace);
        }
        isDraggingShape = false;
        finishCameraMove();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void planAddType(PlanTypeEvent planTypeEvent) {
        planType = planTypeEvent.getPlanType();
        EventBus.getDefault().post(new ModuleStateEvent(2));
    }

    /**
     * Type 1 resets to an empty area drawing, forgets both plans and hides the message, type and
     * result rows. Type 2 shows the message and type rows and, except in point style, turns
     * editing on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleModuleEvent(ModuleEvent moduleEvent) {
        moduleType = moduleEvent.getType();
        switch (moduleType) {
            case 1:
                resetDrawing();
                startAreaDrawing();
                radiusProgress = 20;
                MapViewHelper.hideViews(new View[]{messageContainer, typeContainer, mappingResultLayout});
                planType = 0;
                flyPlanInfo = null;
                aviationPlanInfo = null;
                setPanelState(2);
                highlightShapeButton(2);
                return;
            case 2:
                MapViewHelper.showViews(new View[]{messageContainer, typeContainer});
                if (drawShape != 1) {
                    editCheckBox.setChecked(true);
                    editFlightBoxEvent(null);
                }
                return;
        }
    }

    @Override
    public void onOverlayClick(Object overlay) {
    }

    /**
     * Remembered so that a later drag can be matched against the centre marker.
     */
    @Override
    public void onOverlayLongPress(Object overlay) {
        selectedObject = overlay;
    }

    @Override
    public void onOverlayDrag(Object overlay) {
        updateSelectedObject(overlay);
    }

    /**
     * Reads the dragged overlay's coordinates before anything is cleared. If the long-pressed
     * overlay's text matches the centre marker's, the dragged overlay becomes the marker and the
     * circle is redrawn around its new position. A missing text on either side means nothing
     * happens.
     */
    private void updateSelectedObject(Object overlay) {
        double[] coor = mapHelper.getOverlayCoords(overlay);
        String pointRef = mapHelper.getOverlayText(pointMarker);
        String overlayRef = mapHelper.getOverlayText(selectedObject);
        if (pointRef == null || overlayRef == null) {
            return;
        }
        if (TextUtils.equals(pointRef, overlayRef)) {
            clearOverlays();
            pointMarker = overlay;
            if (drawShape == STYLE_POINT) {
                centerLatLon = coor;
                drawPointAndRadius(centerLatLon, radius);
            } else {
                refreshShape(1);
            }
        }
    }


    /**
     * Reads airSpaceGeoJson when it runs, not when it is posted, and cancels any request still
     * pending first.
     */
    private Runnable delayedQueryTask = new Runnable() {
        @Override
        public void run() {
            queryHelper.cancelRequest();
            queryHelper.requestRangeQuery(airSpaceGeoJson, "1");
        }
    };

    /**
     * Uses only the first result, and only when its typeName is non-empty (("").contains(x) is
     * true only for an empty x) and moduleType is 2. A distance switches the bar to the distance
     * wording with a metre suffix; without one the bar uses the location wording.
     */
    @Override
    public void onRangeQuerySuccess(ArrayList<MRangeQuery> rangeQueries) {
        if (rangeQueries != null && rangeQueries.size() > 0 && !(("").contains(rangeQueries.get(0).typeName)) && moduleType ==2) {
            rangeQuery = rangeQueries.get(0);
            mappingResultLayout.setVisibility(View.VISIBLE);
            if (!(TextUtils.isEmpty(rangeQueries.get(0).distance)) && !(("").contains(rangeQueries.get(0).distance))) {
                startMapResultText.setText("距离");
                mappingResultText.setText(rangeQueries.get(0).typeName);
                endMapResultText.setText(rangeQueries.get(0).distance + "m");
            } else {
                startMapResultText.setText("位于");
                mappingResultText.setText(rangeQueries.get(0).typeName);
                endMapResultText.setText("中");
            }

        }

    }

    @Override
    public void onRangeQueryFailure(String error) {

    }

    /**
     * Creates the dialog on first use and shows the same instance afterwards.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(context);
        } else {
            loadingDialog.show();
        }

    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
