/*
 * Tests the plan forms and the airspace and point pickers by opening each activity through the
 * base class helpers. The tests fill fields, click views and send raw touch events, then read
 * toasts, dialogs, result codes and result intents. When a screen opens another for a result,
 * next() gives the child activity and returnResult() hands its result back to the parent. One test
 * registers the test object on the event bus to catch the plan type posted when a plan is started.
 */
package com.velrerel.dronecontrolsys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.CreateFlightActivity;
import com.velrerel.dronecontrolsys.activity.CustomFlightActivity;
import com.velrerel.dronecontrolsys.activity.FlyCompanyPlanAddActivity;
import com.velrerel.dronecontrolsys.activity.FlyPlanAddActivity;
import com.velrerel.dronecontrolsys.activity.FlyPlanEnterpriseActivity;
import com.velrerel.dronecontrolsys.activity.PickupPointActivity;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.MCreateFlightInfo;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.event.PlanTypeEvent;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.DeviceSelectDialog;
import com.velrerel.dronecontrolsys.widget.custom.FreehandDrawing;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a plan, drawing its airspace, picking points, the plan forms. */
public class PlanFormTest extends PlanTestBase {
    /**
     * Starts at -1 so the test can tell a received event from none at all.
     */
    private int planType = -1;

    @Subscribe
    public void onPlanType(PlanTypeEvent e) {
        planType = e.getPlanType();
    }

    @Test
    public void addingAPlanNeedsAnApprovedEnterprise() throws Exception {
        // login returns the server-side user row; marking it unapproved and also clearing the
        // cached user info makes the server and the app agree the enterprise is not approved.
        login(1).addProperty("OguApproveStatus", 0);
        UCareApplication.getInstance().getUserInfo().OguApproveStatus = 0;
        FlyPlanEnterpriseActivity list = open(FlyPlanEnterpriseActivity.class, new Intent());
        list.findViewById(R.id.ivExtAction).performClick();
        waitUntil(() -> dialogWith(R.id.tvContent) != null);
        assertEquals("您的企业未认证！", ((android.widget.TextView) dialogWith(R.id.tvContent).findViewById(R.id.tvContent)).getText().toString());
        // Logging in again resets both the row and the cached user info to the approved state.
        login(1);
        // Registered only around the click, so a plan type event posted during the click is
        // caught, while events from other screens are not.
        EventBus.getDefault().register(this);
        FlyPlanEnterpriseActivity approved = open(FlyPlanEnterpriseActivity.class, new Intent());
        approved.findViewById(R.id.ivExtAction).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(1, planType);
        // An approved user gets no prompt: the list posts plan type 1 and closes.
        assertTrue(approved.isFinishing());
    }

    @Test
    public void aDevicePickedAgainIsSelectedAgain() throws Exception {
        Activity host = open(Activity.class, new Intent());
        // A one-element array, because the callback lambda cannot assign a local variable.
        String[] picked = new String[1];
        DeviceSelectDialog dialog = new DeviceSelectDialog(host, (names, ids) -> picked[0] = names);
        MMyDeviceInfo device = new MMyDeviceInfo();
        device.DeviceName = "测绘机";
        device.DeviceId = "D1";
        // Two rounds with the same device: picking it again after the dialog is reopened must
        // select it again, not clear it.
        for (int i = 0; i < 2; i++) {
            dialog.setDevices(new ArrayList<>(Arrays.asList(device)));
            dialog.show();
            clickText(dialog.getWindow().getDecorView(), "测绘机");
            dialog.findViewById(R.id.btn_close).performClick();
            // Selected names come back each followed by a comma, so one device reads as its name
            // plus one comma.
            assertEquals("测绘机,", picked[0]);
        }
    }

    /** The airspace drawing screen, opened on a saved three-vertex polygon. */
    private static CreateFlightActivity openTriangle() {
        MCreateFlightInfo area = new MCreateFlightInfo();
        area.airSpaceType = "Polygon";
        area.pointLists = new ArrayList<>(Arrays.asList(new LatLng(22.2, 113.5), new LatLng(22.2, 113.51), new LatLng(22.21, 113.51)));
        // The polygon is passed as the JSON the drawing screen reads from its airSpaceInfo extra.
        return open(CreateFlightActivity.class, new Intent().putExtra("airSpaceInfo", DroneDataUtils.toJson(area)));
    }

    @Test
    public void airspaceVerticesAreEditedAsNumbersAndReturnedClosed() throws Exception {
        CreateFlightActivity draw = openTriangle();
        View drag = draw.findViewById(R.id.drag_container);
        long t = SystemClock.uptimeMillis();
        // A down at y 100 and an up at y 40 with no move events in between is a 60-pixel upward
        // swipe on the drag handle, which opens the vertex editing screen.
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 40, 0));
        CustomFlightActivity edit = next(draw, CustomFlightActivity.class);
        // The list shows the saved vertices as numbers, including the longitude 113.51.
        assertTrue(texts(edit.findViewById(R.id.custom_flight_list)).contains("113.51"));
        type(edit, R.id.custom_flight_lat, "22.21");
        type(edit, R.id.custom_flight_lng, "113.5");
        // Adds a fourth vertex before confirming.
        click(edit, R.id.custom_flight_add);
        click(edit, R.id.tvAction);
        returnResult(edit, draw);
        click(draw, R.id.tvAction);
        assertEquals(CreateFlightActivity.RESULT_FLIGHT_INFO, shadowOf(draw).getResultCode());
        MCreateFlightInfo result = DroneDataUtils.fromJson(MCreateFlightInfo.class, shadowOf(draw).getResultIntent().getStringExtra("airSpaceInfo"));
        assertEquals("Polygon", result.airSpaceType);
        // Three saved vertices plus the added one make four, and the shape comes back closed by
        // repeating the first vertex at the end, giving five points.
        assertEquals(5, result.pointLists.size());
        assertEquals(result.pointLists.get(0).latitude, result.pointLists.get(4).latitude, 0);
    }

    @Test
    public void aPanAfterTheCustomScreenWithNothingDrawnIsHandled() throws Exception {
        CreateFlightActivity draw = open(CreateFlightActivity.class, new Intent());
        // Starts with nothing drawn, switches to edit mode and taps the drag handle to reach the
        // custom screen.
        click(draw, R.id.fl_checkbox_edit_flight);
        click(draw, R.id.drag_container);
        CustomFlightActivity edit = next(draw, CustomFlightActivity.class);
        // Finishes without a result, so the drawing screen gets back a cancelled result and still
        // has an empty shape.
        edit.finish();
        returnResult(edit, draw);
        ((MapView) draw.findViewById(R.id.map)).getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(22.3, 113.6)));
        idle(); // the empty shape moves onto the map without a crash
    }

    @Test
    @Config(qualifiers = "h1400dp")
    public void aVertexCanBeDraggedAfterATapBesideTheShape() throws Exception {
        CreateFlightActivity draw = openTriangle();
        MapView map = draw.findViewById(R.id.map);
        FreehandDrawing shape = null;
        // Takes the last FreehandDrawing child of the map view as the drawn shape.
        for (int i = 0; i < map.getChildCount(); i++) if (map.getChildAt(i) instanceof FreehandDrawing) shape = (FreehandDrawing) map.getChildAt(i);
        // Copied into a new PointF because the drag moves the shape's own point objects.
        PointF vertex = new PointF(shape.points.get(2).x, shape.points.get(2).y);
        long t = SystemClock.uptimeMillis();
        // A tap at (5,5), away from the shape, comes first; the drag that follows must still grab
        // the vertex.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vertex.x, vertex.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, vertex.x + 30, vertex.y + 30, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, vertex.x + 30, vertex.y + 30, 0));
        // The vertex must move by exactly the 30-pixel drag on each axis.
        assertEquals(vertex.x + 30, shape.points.get(2).x, 0);
        assertEquals(vertex.y + 30, shape.points.get(2).y, 0);
    }

    @Test
    public void pickingAPointNeedsCoordinates() throws Exception {
        PickupPointActivity pick = open(PickupPointActivity.class, new Intent().putExtra("key_title_name", "起飞点"));
        // Confirming before any point is picked is refused with a toast asking for coordinates.
        click(pick, R.id.tvAction);
        assertEquals("请选择位置坐标", toast());
        View map = pick.findViewById(R.id.map);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 300, 0));
        // A tap on the map picks a point and fills in the latitude field.
        assertTrue(text(pick, R.id.lat).length() > 0);
        click(pick, R.id.tvAction);
        assertEquals(PickupPointActivity.PICKUP_RESULT_CODE, shadowOf(pick).getResultCode());
        // The returned latitude is the same text the field shows.
        assertEquals(text(pick, R.id.lat), shadowOf(pick).getResultIntent().getStringExtra("latitude"));
    }

    @Test
    public void aPickedPointStaysWhenTheNextFixArrives() throws Exception {
        // Grants location permission and enables GPS so the picker can receive a location fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PickupPointActivity pick = open(PickupPointActivity.class, new Intent());
        MapView map = pick.findViewById(R.id.map);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 300, 0));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.25);
        fix.setLongitude(113.55);
        fix.setTime(System.currentTimeMillis());
        // The fix arrives after the user has tapped a point, and it must not move the picked
        // point.
        shadowOf(lm).simulateLocation(fix);
        idle();
        LatLng marker = map.getMap().getMapScreenMarkers().get(0).getPosition();
        // The first map marker still sits at the tapped latitude, formatted the way the field
        // formats it.
        assertEquals(text(pick, R.id.lat), DroneDataUtils.formatDouble(marker.latitude));
    }

    @Test
    public void planFormsCheckTheirFieldsInOrder() throws Exception {
        login(1);
        Activity form = open(FlyPlanAddActivity.class, new Intent().putExtra("planType", "NewPlan").putExtra("flyType", "enterprise"));
        // Fields are checked one at a time, and only the first missing one is reported: first the
        // plan name, then the task type.
        click(form, R.id.tvFinish);
        assertEquals("请输入飞行计划名称", toast());
        type(form, R.id.et_planName, "巡检");
        click(form, R.id.tvFinish);
        assertEquals("请选择任务类型", toast());
        Activity company = open(FlyCompanyPlanAddActivity.class, new Intent().putExtra("cityId", "440400"));
        type(company, R.id.et_planName, "巡检");
        // Filling name, task type and level moves the company form's first complaint on to the
        // takeoff point.
        type(company, R.id.tvTypeTask, "航拍");
        type(company, R.id.tvPlanLevel, "一般");
        click(company, R.id.tvFinish);
        assertEquals("请输入起飞点坐标", toast());
    }

    @Test
    public void aStartTimeCanBeChosenBeforeTheTakeoffPoint() throws Exception {
        login(1);
        Activity form = open(FlyPlanAddActivity.class, new Intent().putExtra("planType", "NewPlan").putExtra("flyType", "enterprise"));
        click(form, R.id.tvBeginTime);
        // Confirms the time picker with its default value while no takeoff point has been set.
        dialogWith(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        // The begin time reads as a date and a time to the minute, with a space between them.
        assertTrue(text(form, R.id.tvBeginTime).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }
}
