/*
 * Runs a flight plan on the map screen from confirmation to end. Plan events from EventBus open a
 * PlanExecuteDialog or resume a plan directly. onConfirm reports the start through
 * ExecutePlanRequest or FlyPlanRequest, chosen by mode, restarts the one-second duration timer and
 * draws the plan's airspace GeoJSON as map overlays. Ending by event or by the close button sends
 * the matching end request, posts ModuleStateEvent(1) and clears the overlays; request failures do
 * the same without an end request. Location updates are uploaded while the user is logged in, and
 * are also tagged with the plan while the stored module state is 3.
 */
package com.velrerel.dronecontrolsys.gismap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.ExecutePlanRequest;
import com.velrerel.dronecontrolsys.api.FlyPlanRequest;
import com.velrerel.dronecontrolsys.api.LocationPostRequest;
import com.velrerel.dronecontrolsys.api.RequestWrapper;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.bean.MGeoAirSpace;
import com.velrerel.dronecontrolsys.bean.MGeoJsonStr;
import com.velrerel.dronecontrolsys.bean.MGeoQueryJson;
import com.velrerel.dronecontrolsys.bean.MMultPoint;
import com.velrerel.dronecontrolsys.bean.MProperties;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.ModuleEvent;
import com.velrerel.dronecontrolsys.event.ModuleStateEvent;
import com.velrerel.dronecontrolsys.event.PlanEndEvent;
import com.velrerel.dronecontrolsys.event.PlanPersonEvent;
import com.velrerel.dronecontrolsys.map.MapCallback;
import com.velrerel.dronecontrolsys.map.MapController;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.MapViewHelper;
import com.velrerel.dronecontrolsys.widget.custom.PlanExecuteDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The context passed in must be an Activity whose layout holds plan_exe, plan_exe_close and
 * tv_duration, because the constructor casts it and binds those views. Drawing and clearing go
 * through mapController, which only bindMapController sets, so that call has to come before a plan
 * is confirmed, ended or closed.
 */
public class PlanExecController implements View.OnClickListener, MapCallback, LocationPostRequest.PlanExecListener, ExecutePlanRequest.ExecutePlanCallback, PlanExecuteDialog.PlanExecuteListener {
    private Context context;
    private MapController mapController;
    private LinearLayout planExeLayout;
    private RelativeLayout closeLayout;
    private TextView durationText;
    private MFlyPlanInfo currentPlan;
    private MUserInfo userInfo;
    private PlanExecuteDialog planDialog;
    /**
     * Seconds shown by the duration text. onConfirm sets it from the plan start time, timerTask
     * advances it, and end and close reset it to 0.
     */
    private int elapsedSeconds = 0;
    /**
     * Overlays returned by mapController, kept so that clearOverlays can pass each one back.
     * drawLine stores into pointOverlays, drawPolygon into lineOverlays and drawPoint into
     * areaOverlays, and the three lists are emptied together.
     */
    private ArrayList<Object> lineOverlays = new ArrayList();
    private ArrayList<Object> pointOverlays = new ArrayList();
    private ArrayList<Object> areaOverlays = new ArrayList();
    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs the
     * controller, and timerTask updates durationText there.
     */
    private Handler handler = new Handler();
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // The count is shown before it is incremented. A plan confirmed 125 seconds after its
            // start shows 125000 ms on the first tick, and one more second on each later tick.
            // elapsedSeconds * 1000 is int arithmetic, so it is exact only up to 2,147,483
            // seconds.
            durationText.setText(DateUtils.formatMillisAsTime(elapsedSeconds * 1000));
            ++elapsedSeconds;
            // Reposts itself every second until resetTimer or onConfirm removes it.
            handler.postDelayed(this, 1000L);
        }
    };
    private FlyPlanRequest statusApi;
    private ExecutePlanRequest requestApi;
    /**
     * First coordinate of the most recent airspace feature, as [lat, lon]. Each feature overwrites
     * it in turn, and the Multi geometry types leave it as it was.
     */
    private double[] currentPoint;
    /**
     * Static, so the mode chosen by the last confirm on any instance decides which end request
     * onClick and endPlan send. Its default of 0 matches neither MODE_PLAN_A nor MODE_PLAN_B, so
     * before any confirm no end request is sent.
     */
    private static int currentMode;
    /**
     * Set to 1 and 2 in the static block at the end of the class. onConfirm and onCancel compare
     * their mode against these values, and the dialogs receive them as plan indexes.
     */
    private static int MODE_PLAN_A;
    private static int MODE_PLAN_B;
    /**
     * Type of the last ModuleEvent. A value of 3 turns on the plan-tagged location upload in
     * onLocationChanged.
     */
    private int moduleState;
    private LocationPostRequest locationUploader;
    /**
     * Gates the general location upload. It starts true, onLocationPosted clears it and onError
     * sets it again.
     */
    private boolean locationEnabled;

    public PlanExecController(Context context) {
        this.moduleState = 0;
        this.locationEnabled = true;
        this.context = context;
        // Registration comes first, but the Subscribe handlers use planDialog, planExeLayout and
        // the request objects that bindViews and initPresenters create on the next lines.
        EventBus.getDefault().register(this);
        this.userInfo = UCareApplication.getInstance().getUserInfo();
        this.bindViews((Activity) context);
        this.initPresenters();
    }

    private void initPresenters() {
        this.requestApi = new ExecutePlanRequest();
        // Plan A start, cancel and end all go through requestApi.execute with the plan id and a
        // status code of "0", "1" or "2".
        this.requestApi.setCallback(this);
        // Plan B start, end and cancel go through statusApi.postFlyPlan with "108", "109" and
        // "112".
        this.statusApi = new FlyPlanRequest();
        // FlyPlanListener and PlanExecListener both declare onError(String): the plan request answers here.
        this.statusApi.setListener(new FlyPlanRequest.FlyPlanListener() {
            @Override
            public void onError(String errorMsg) {
                onRequestFailed(errorMsg);
            }

            @Override
            public void onSuccess(String msg) {
                // A statusApi success reaches onPlanSuccess, which changes no state.
                onPlanSuccess(msg);
            }
        });
        this.locationUploader = new LocationPostRequest();
        // The uploader's results arrive at onLocationPosted and onError on this controller, which
        // toggle locationEnabled.
        this.locationUploader.setListener(this);
    }

    private void bindViews(Activity activity) {
        this.planExeLayout = (LinearLayout) activity.findViewById(R.id.plan_exe);
        this.closeLayout = (RelativeLayout) activity.findViewById(R.id.plan_exe_close);
        this.closeLayout.setOnClickListener(this);
        this.durationText = (TextView) activity.findViewById(R.id.tv_duration);
        this.planDialog = new PlanExecuteDialog(this.context);
        this.planDialog.setListener(this);
    }

    @Override
    public void bindMapController(Context context, MapController controller) {
        // Stores the controller that every draw and clear uses. unbindMapController leaves it set.
        this.mapController = controller;
    }

    @Override
    public void unbindMapController(Context context, MapController controller) {
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onControllerAttached(MapController controller) {
    }

    @Override
    public void onLocationChanged(Context context, Location location) {
        // A latitude of exactly 0.0 is treated as no fix, and neither upload runs.
        if (location != null && location.getLatitude() != 0.0) {
            if (UCareApplication.getInstance().isUserLogin() && this.locationEnabled) {
                this.locationUploader.postLocation(location.getLatitude(), location.getLongitude());
            }

            // State 3 is stored by handleModuleEvent. In this state currentPlan and userInfo must
            // be non-null; userInfo is read again when a plan starts.
            if (this.moduleState == 3) {
                // For the plan-tagged upload, a null PlanId or AccountName is sent as an empty
                // string. The altitude fills both Alt and Height, Direction is fixed at 0, and
                // planType is "1" only in MODE_PLAN_B.
                RequestWrapper requestWrapper = new RequestWrapper();
                BaseRequestParams params = new BaseRequestParams("https://webapi.drone-service.example/api/PlanAccount/PostPlanLocation");
                params.putParam("PlanId", this.currentPlan.PlanId == null ? "" : this.currentPlan.PlanId);
                params.putParam("AccountName", this.userInfo.AccountName == null ? "" : this.userInfo.AccountName);
                params.putParam("Lat", location.getLatitude());
                params.putParam("Lon", location.getLongitude());
                params.putParam("Alt", location.getAltitude());
                params.putParam("Height", location.getAltitude());
                params.putParam("Speed", location.getSpeed());
                params.putParam("Direction", 0);
                if (currentMode == MODE_PLAN_B) {
                    params.putParam("planType", "1");
                } else {
                    params.putParam("planType", "0");
                }

                // The post goes out when speed is zero or positive. A NaN speed fails both
                // comparisons and is skipped.
                if (location.getSpeed() > 0.0F || location.getSpeed() == 0.0F) {
                    requestWrapper.sendPostWithParams(params);
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePerPlanEvent(PlanPersonEvent event) {
        // currentPlan is replaced on every event, whatever its type. Type 1 offers plan A, type 2
        // offers plan B, and type 3 calls onConfirm with mode 3 without any dialog. Other types
        // only update currentPlan.
        String planInfo = event.getPlanInfo();
        int type = event.getType();
        this.currentPlan = DroneDataUtils.fromJson(MFlyPlanInfo.class, planInfo);
        if (type == 1) {
            this.showPlanDialog(this.currentPlan);
        } else if (type == 2) {
            this.showRealPlanDialog(this.currentPlan);
        } else if (type == 3) {
            this.onConfirm(this.currentPlan, 3);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlPlanEndEvent(PlanEndEvent event) {
        // The event's plan string is passed along, but endPlan acts on currentPlan.
        this.endPlan(event.getPlanInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleModuleEvent(ModuleEvent event) {
        // The new type is stored in moduleState before the switch. Type 1 hides the plan layout, 3
        // shows it, and any other value only updates moduleState.
        switch (this.moduleState = event.getType()) {
            case 1:
                MapViewHelper.hideViews(new View[]{this.planExeLayout});
                break;
            case 3:
                MapViewHelper.showViews(new View[]{this.planExeLayout});
        }

    }

    private void showPlanDialog(final MFlyPlanInfo plan) {
        // The user is read on the calling thread, while the checks run on the UI thread. The
        // dialog opens only for a user whose isPersonOnUseType is true, only while the plan layout
        // is GONE (8) and only if the activity is not finishing, so it never opens over a shown
        // plan layout.
        final MUserInfo user = UCareApplication.getInstance().getUserInfo();
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (user != null && user.isPersonOnUseType(context) && planExeLayout.getVisibility() == 8) {
                    currentPlan = plan;
                    if (!((Activity) context).isFinishing()) {
                        planDialog.setPlan(plan);
                        // The dialog receives MODE_PLAN_A (1) as its index, one of the constants
                        // that onConfirm and onCancel compare their mode against.
                        planDialog.setPlanIndex(MODE_PLAN_A);
                        planDialog.show();
                    }
                }

            }
        });
    }

    private void showRealPlanDialog(final MFlyPlanInfo plan) {
        final MUserInfo user = UCareApplication.getInstance().getUserInfo();
        // The outer test uses isPersonOnRealType on the calling thread. The posted task then
        // checks isPersonOnUseType and the layout visibility again when the UI thread runs it.
        if (user != null && !user.isPersonOnRealType() && planExeLayout.getVisibility() == 8) {
            ((Activity) this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!user.isPersonOnUseType(context) && planExeLayout.getVisibility() == 8) {
                        currentPlan = plan;
                        if (!((Activity) context).isFinishing()) {
                            planDialog.setPlan(plan);
                            // The plan B dialog is indexed with MODE_PLAN_B (2).
                            planDialog.setPlanIndex(MODE_PLAN_B);
                            planDialog.show();
                        }
                    }

                }
            });
        }

    }

    private void endPlan(String planInfo) {
        this.elapsedSeconds = 0;
        if (this.planDialog.isShowing()) {
            // the end request below replaces the dialog's cancel
            this.planDialog.close();
        }

        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a VISIBLE (0) plan layout is handled as a running plan here, so when the
                // layout is not shown nothing is sent. The end request follows currentMode: "109"
                // for plan B, status "2" for plan A. ModuleStateEvent(1) and overlay clearing
                // still follow when currentPlan is null.
                if (planExeLayout.getVisibility() == 0) {
                    if (currentPlan != null) {
                        if (currentMode == MODE_PLAN_B) {
                            statusApi.postFlyPlan("109", currentPlan);
                        } else if (currentMode == MODE_PLAN_A) {
                            requestApi.execute(currentPlan.PlanId, "2");
                        }
                    }

                    EventBus.getDefault().post(new ModuleStateEvent(1));
                    clearOverlays();
                }

            }
        });
    }

    @Override
    public void onConfirm(MFlyPlanInfo plan, int mode) {
        // Order matters. ModuleStateEvent(3) goes out first, userInfo is refreshed for the
        // plan-tagged location upload, and elapsedSeconds is set from plan.StartTime before the
        // timer starts, so the first tick shows the plan's real age.
        EventBus.getDefault().post(new ModuleStateEvent(3));
        this.userInfo = UCareApplication.getInstance().getUserInfo();
        this.computeElapsed(plan.StartTime);
        // Modes 1 and 2 send the start request, "0" for A and "108" for B. Modes 3 and 4 only
        // select A or B without any request. Any other mode leaves currentMode unchanged but still
        // starts the timer and draws.
        if (mode == MODE_PLAN_A) {
            this.requestApi.execute(plan.PlanId, "0");
            currentMode = MODE_PLAN_A;
        } else if (mode == MODE_PLAN_B) {
            this.statusApi.postFlyPlan("108", plan);
            currentMode = MODE_PLAN_B;
        } else if (mode == 3) {
            currentMode = MODE_PLAN_A;
        } else if (mode == 4) {
            currentMode = MODE_PLAN_B;
        }

        // Removing first keeps a single timer chain when a plan is confirmed again without a reset
        // in between.
        this.handler.removeCallbacks(this.timerTask);
        this.handler.postDelayed(this.timerTask, 1000L);
        // Each airspace feature is processed in order. When fromJson yields null, nothing is
        // drawn.
        MGeoAirSpace geoAirSpace = DroneDataUtils.fromJson(MGeoAirSpace.class, plan.AirSpaceEntity);
        if (geoAirSpace != null) {
            for (MGeoJsonStr jsonStr : geoAirSpace.features) {
                this.parseGeometryCentre(jsonStr);
                this.drawGeoJson(jsonStr.geometry, jsonStr.properties);
            }
        }

    }

    /**
     * The ISO start time is reformatted to "yyyy-MM-dd HH:mm:ss" and parsed, and the whole seconds
     * since then are kept: a start 90.7 s ago gives 90. A start in the future gives a negative
     * count. A null time or a ParseException leaves elapsedSeconds as it was.
     */
    private void computeElapsed(String startTime) {
        if (startTime != null) {
            try {
                Date startDate = DateUtils.parseDateTime(DateUtils.convertIsoDateTo(startTime, "yyyy-MM-dd HH:mm:ss"));
                this.elapsedSeconds = (int) ((System.currentTimeMillis() - startDate.getTime()) / 1000L);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    // Stores the first coordinate of the feature as [lat, lon].
    private void parseGeometryCentre(MGeoJsonStr feature) {
        byte typeIndex = -1;
        // Switching on hashCode and then confirming with equals maps the type string to 0, 1 or 2.
        // Any other type, including the Multi variants, keeps -1 and returns without touching
        // currentPoint.
        switch (feature.geometry.type.hashCode()) {
            case 1267133722:
                if (feature.geometry.type.equals("Polygon")) {
                    typeIndex = 2;
                }
                break;
            case 77292912:
                if (feature.geometry.type.equals("Point")) {
                    typeIndex = 0;
                }
                break;
            case 1806700869:
                if (feature.geometry.type.equals("LineString")) {
                    typeIndex = 1;
                }
        }

        ArrayList coordinates;
        switch (typeIndex) {
            case 0:
                coordinates = feature.geometry.coordinates;
                this.currentPoint = new double[]{(Double) coordinates.get(1), (Double) coordinates.get(0)};
                break;
            case 1:
                coordinates = feature.geometry.coordinates;
                // A LineString contributes its first vertex.
                this.currentPoint = new double[]{(Double) ((ArrayList) coordinates.get(0)).get(1), (Double) ((ArrayList) coordinates.get(0)).get(0)};
                break;
            case 2:
                coordinates = feature.geometry.coordinates;
                // A Polygon contributes the first vertex of its first ring.
                this.currentPoint = new double[]{(Double) ((ArrayList) ((ArrayList) coordinates.get(0)).get(0)).get(1), (Double) ((ArrayList) ((ArrayList) coordinates.get(0)).get(0)).get(0)};
                break;
            default:
                return;
        }

    }

    // GeoJSON coordinates are [lon, lat]; overlays are drawn from [lat, lon] pairs.
    public void drawGeoJson(MGeoQueryJson geoJSONGeom, MProperties properties) {
        String points = geoJSONGeom.type;
        // pointalsd collects every vertex drawn, of any geometry type, for the single path drawn
        // at the end.
        ArrayList pointalsd = new ArrayList();
        int i;
        int j;
        int k;
        if (TextUtils.equals("Point", points)) {
            ArrayList coordinates = geoJSONGeom.coordinates;
            // A Point draws one circle, and its single vertex is not enough for a path.
            this.drawPoint(new double[]{(Double) coordinates.get(1), (Double) coordinates.get(0)}, properties);
            pointalsd.add(new double[]{(Double) coordinates.get(1), (Double) coordinates.get(0)});
        } else if (TextUtils.equals("LineString", points)) {
            ArrayList line = geoJSONGeom.coordinates;
            ArrayList polyline = new ArrayList();

            for (i = 0; i < line.size(); ++i) {
                polyline.add(new double[]{(Double) ((ArrayList) line.get(i)).get(1), (Double) ((ArrayList) line.get(i)).get(0)});
                pointalsd.add(new double[]{(Double) ((ArrayList) line.get(i)).get(1), (Double) ((ArrayList) line.get(i)).get(0)});
            }

            this.drawLine(polyline);
        } else if (TextUtils.equals("Polygon", points)) {
            ArrayList line = geoJSONGeom.coordinates;
            ArrayList polyline = new ArrayList();

            // All rings of a Polygon, holes included, are concatenated into one vertex list and
            // drawn as a single polygon. Each vertex is swapped, so [10.0, 20.0] becomes [20.0,
            // 10.0].
            for (i = 0; i < line.size(); ++i) {
                for (j = 0; j < ((ArrayList) line.get(i)).size(); ++j) {
                    polyline.add(new double[]{(Double) ((ArrayList) ((ArrayList) line.get(i)).get(j)).get(1), (Double) ((ArrayList) ((ArrayList) line.get(i)).get(j)).get(0)});
                    pointalsd.add(new double[]{(Double) ((ArrayList) ((ArrayList) line.get(i)).get(j)).get(1), (Double) ((ArrayList) ((ArrayList) line.get(i)).get(j)).get(0)});
                }
            }

            this.drawPolygon(polyline);
        } else if (TextUtils.equals("MultiPoint", points)) {
            ArrayList line = geoJSONGeom.coordinates;

            // Each MultiPoint member is drawn as its own circle with the same properties.
            for (i = 0; i < line.size(); ++i) {
                this.drawPoint(new double[]{(Double) ((ArrayList) line.get(i)).get(1), (Double) ((ArrayList) line.get(i)).get(0)}, properties);
                pointalsd.add(new double[]{(Double) ((ArrayList) line.get(i)).get(1), (Double) ((ArrayList) line.get(i)).get(0)});
            }
        } else if (TextUtils.equals("MultiLineString", points)) {
            ArrayList coordinates = geoJSONGeom.coordinates;

            // Each MultiLineString member becomes its own line overlay, while all of its vertices
            // still feed the one combined path.
            for (i = 0; i < coordinates.size(); ++i) {
                ArrayList linePointals = new ArrayList();

                for (j = 0; j < ((ArrayList) coordinates.get(i)).size(); ++j) {
                    linePointals.add(new double[]{(Double) ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).get(1), (Double) ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).get(0)});
                    pointalsd.add(new double[]{(Double) ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).get(1), (Double) ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).get(0)});
                }

                this.drawLine(linePointals);
            }
        } else if (TextUtils.equals("MultiPolygon", points)) {
            ArrayList coordinates = geoJSONGeom.coordinates;

            // Each MultiPolygon member is flattened like a Polygon and drawn as a separate
            // polygon.
            for (i = 0; i < coordinates.size(); ++i) {
                ArrayList polygonPointals = new ArrayList();

                for (j = 0; j < ((ArrayList) coordinates.get(i)).size(); ++j) {
                    for (k = 0; k < ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).size(); ++k) {
                        polygonPointals.add(new double[]{(Double) ((ArrayList) ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).get(k)).get(1), (Double) ((ArrayList) ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).get(k)).get(0)});
                        pointalsd.add(new double[]{(Double) ((ArrayList) ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).get(k)).get(1), (Double) ((ArrayList) ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).get(k)).get(0)});
                    }
                }

                this.drawPolygon(polygonPointals);
            }
        }

        // The combined path needs at least two vertices. A 3-vertex LineString adds one, a lone
        // Point does not, and an unknown type draws nothing at all.
        if (pointalsd.size() > 1) {
            this.mapController.drawPath(pointalsd, 20);
        }

    }

    /**
     * Each stored overlay is passed to mapController.showOverlay: the point list first, then the
     * line list, then the area list. Only afterwards are the lists emptied, so a second call finds
     * them empty and does nothing.
     */
    public void clearOverlays() {
        Iterator iterator = this.pointOverlays.iterator();

        Object obj;
        while (iterator.hasNext()) {
            obj = iterator.next();
            this.mapController.showOverlay(obj);
        }

        iterator = this.lineOverlays.iterator();

        while (iterator.hasNext()) {
            obj = iterator.next();
            this.mapController.showOverlay(obj);
        }

        iterator = this.areaOverlays.iterator();

        while (iterator.hasNext()) {
            obj = iterator.next();
            this.mapController.showOverlay(obj);
        }

        this.pointOverlays.clear();
        this.lineOverlays.clear();
        this.areaOverlays.clear();
    }

    private void drawPoint(double[] point, MProperties properties) {
        // point is [lat, lon], and properties.radius sets the circle size. The fill is
        // half-transparent green (alpha 0x7f).
        float radius = properties.radius;
        Object overlay = this.mapController.addCircle(point[0], point[1], radius, Color.parseColor("#7f00ff00"), 0, 0);
        this.mapController.setOverlayScale(overlay, 0.2F);
        this.areaOverlays.add(overlay);
    }

    private void drawLine(ArrayList<double[]> line) {
        // Lines and polygons use the same half-transparent green with a width argument of 11, and
        // every overlay is scaled to 0.2.
        Object overlay = this.mapController.addTrackSegment(line, Color.parseColor("#7f00ff00"), 11);
        this.mapController.setOverlayScale(overlay, 0.2F);
        this.pointOverlays.add(overlay);
    }

    private void drawPolygon(ArrayList<double[]> line) {
        Object polygon = this.mapController.addColoredTrackSegment(line, Color.parseColor("#7f00ff00"), Color.parseColor("#7f00ff00"), 11);
        this.mapController.setOverlayScale(polygon, 0.2F);
        this.lineOverlays.add(polygon);
    }

    @Override
    public void onCancel(MFlyPlanInfo plan, int mode) {
        // Only the cancel request is sent: status "1" for plan A or "112" for plan B. currentMode,
        // the timer and the overlays are left as they are.
        if (mode == MODE_PLAN_A) {
            this.requestApi.execute(plan.PlanId, "1");
        } else if (mode == MODE_PLAN_B) {
            this.statusApi.postFlyPlan("112", plan);
        }

    }

    @Override
    public void onFailure(String errorMsg) {
        // Returns the module to state 1 and clears the overlays without sending an end request.
        EventBus.getDefault().post(new ModuleStateEvent(1));
        this.clearOverlays();
    }

    @Override
    public void onClick(View v) {
        // Unlike endPlan, this path does not check layout visibility, and it also stops the timer.
        // In plan A mode currentPlan must be non-null because its PlanId is read. While
        // currentMode is still 0, no end request is sent.
        if (v.getId() == R.id.plan_exe_close) {
            this.elapsedSeconds = 0;
            if (currentMode == MODE_PLAN_B) {
                this.statusApi.postFlyPlan("109", this.currentPlan);
            } else if (currentMode == MODE_PLAN_A) {
                this.requestApi.execute(this.currentPlan.PlanId, "2");
            }

            EventBus.getDefault().post(new ModuleStateEvent(1));
            this.clearOverlays();
            this.resetTimer();
        }

    }

    private void resetTimer() {
        // Removing the callback stops timerTask from reposting itself. The text is set directly
        // because no further tick will run.
        this.handler.removeCallbacks(this.timerTask);
        this.elapsedSeconds = 0;
        this.durationText.setText("00:00:00");
    }

    public void onRequestFailed(String errorMsg) {
        // Handles statusApi errors the same way as onFailure.
        EventBus.getDefault().post(new ModuleStateEvent(1));
        this.clearOverlays();
    }

    @Override
    public void onLocationPosted(String result) {
        // A successful post turns off the general upload in onLocationChanged. The plan-tagged
        // upload is not affected.
        this.locationEnabled = false;
    }

    @Override
    public void onError(String error) {
        // An upload error turns the general upload back on.
        this.locationEnabled = true;
    }

    /**
     * Map taps, overlay events and coordinate changes are not used by this controller, so these
     * MapCallback hooks stay empty.
     */
    @Override
    public void onMapTapped(double latitude, double longitude) {
    }

    @Override
    public void showMultiPoint(Context context, MMultPoint point) {

    }

    @Override
    public void onOverlayClick(Object overlay) {
    }

    @Override
    public void onMarkerInfoShown(String uuid, String no, String position, String people, String time, String speed, String height) {
    }

    @Override
    public void onCoordinateChanged(double[] coords) {
    }

    @Override
    public void onMapReleased() {
    }

    @Override
    public void onOverlayDrag(Object overlay) {
    }

    public void onPlanSuccess(String result) {
    }

    @Override
    public void onOverlayLongPress(Object overlay) {
    }

    @Override
    public View createInfoView(String title) {
        return null;
    }

    @Override
    public void onSuccess(String result) {
    }

    static {
        // The two values must differ from each other and from 0, because currentMode starts at 0
        // and a mode equal to neither constant sends no request.
        MODE_PLAN_A = 1;
        MODE_PLAN_B = 2;
    }
}
