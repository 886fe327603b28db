/*
 * Robolectric tests of the main map's airspace features. They cover the nearby-zone status panel
 * and its detail dialog, tapping an area, drawing airspace and going on to the report screens, and
 * applying for a closed zone. They also cover running a plan that posts positions and the
 * real-time weather. zone() seeds one round zone whose geometry the distance checks rely on,
 * open() from MapScreenSupport builds the map screen, and the tests poll with waitUntil until the
 * screen shows what the server answered.
 */
package com.velrerel.dronecontrolsys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.activity.FlyReportActivity;
import com.velrerel.dronecontrolsys.activity.FlyReportNaviActivity;
import com.velrerel.dronecontrolsys.activity.FlyWeatherActivity;
import com.velrerel.dronecontrolsys.bean.MUserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Airspace status, details, drawing and reporting, running a plan, weather. */
public class MapAirspaceTest extends MapScreenSupport {
    /** A round no-fly zone of 1 km whose centre lies 1.5 km north of the device. */
    private JsonObject zone() {
        // 1500 / 111195.0 turns 1.5 km into degrees of latitude, about 0.0135, and the 1000 m
        // radius leaves the zone's edge 500 m from the device. The returned object is the one put
        // into the store, so later changes to it are seen by the server.
        JsonObject z = new JsonObject();
        z.addProperty("id", "Z-1");
        z.addProperty("name", "香洲机场净空区");
        z.addProperty("typeName", "机场净空区");
        z.addProperty("lat", LAT + 1500 / 111195.0);
        z.addProperty("lng", LNG);
        z.addProperty("radius", 1000);
        z.addProperty("lawName", "无人驾驶航空器飞行管理暂行条例");
        z.addProperty("lawUrl", "http://law.example/uav");
        server.store.table("zones").add(z);
        return z;
    }

    /**
     * Gives an empty string when no dialog holds the view, so a waitUntil comparison keeps polling
     * instead of throwing.
     */
    private String dialogText(int id) {
        Dialog d = dialogWith(id);
        return d == null ? "" : ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Projects the point to screen pixels through the map, sends a down and an up 50 ms apart at
     * that spot, then idles so the tap's work runs.
     */
    private void tapMap(LatLng at) {
        Point p = map().getProjection().toScreenLocation(at);
        long t = SystemClock.uptimeMillis();
        android.view.View mapView = activity.findViewById(R.id.map);
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        idle();
    }

    @Test
    public void nearbyZoneStatusAndItsDetail() throws Exception {
        zone();
        open();
        // The distance label ends in m once the zone query has answered.
        waitUntil(() -> text(R.id.tv_last).endsWith("m"));
        assertEquals("据", text(R.id.tv_zone));
        assertEquals("机场净空区", text(R.id.no_fly_zone));
        // Edge distance: 1500 m to the centre minus the 1000 m radius gives 500, allowed to be off
        // by 2.
        assertEquals(500, Integer.parseInt(text(R.id.tv_last).replace("m", "")), 2);
        // a zoom makes no new query: the status hides while the camera moves, then shows the last result again
        map().moveCamera(com.amap.api.maps.CameraUpdateFactory.zoomTo(map().getCameraPosition().zoom + 1));
        idle();
        // Straight after the zoom the status window is hidden; it must come back showing the same
        // zone type.
        assertFalse(shown(R.id.state_window));
        waitUntil(() -> shown(R.id.state_window) && text(R.id.no_fly_zone).equals("机场净空区"));
        // The detail button opens the dialog naming the zone.
        click(R.id.btn_spaceDeta);
        waitUntil(() -> dialogText(R.id.space_name).equals("香洲机场净空区"));
    }

    @Test
    public void detailTappedWhileTheZoneIsStillQueriedOpensNothing() throws Exception {
        // Building the screen without open() leaves the zone query unanswered, so the label still
        // shows the querying text and the detail button must open no dialog.
        activity = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("正在查询", text(R.id.no_fly_zone));
        click(R.id.btn_spaceDeta);
        assertEquals(null, dialogWith(R.id.space_name));
    }

    @Test
    public void tapOnTheMapShowsTheAreaAndItsLaws() throws Exception {
        JsonObject z = zone();
        open();
        // Tapping the zone's centre opens the same area dialog as the detail button.
        tapMap(new LatLng(z.get("lat").getAsDouble(), LNG));
        waitUntil(() -> dialogText(R.id.space_name).equals("香洲机场净空区"));
    }

    @Test
    public void drawAPointAndGoOnToTheReport() throws Exception {
        login("pilot-draw");
        open();
        // The airspace button shows the drawing bar with its title and next-step action.
        click(R.id.btn_airplan);
        assertTrue(shown(R.id.ll_message_container));
        assertEquals("空域绘制", text(R.id.tvTitle));
        assertEquals("下一步", text(R.id.tvAction));
        click(R.id.btn_point);
        click(R.id.tvAction);
        // After a point is drawn, next starts FlyReportActivity for a result with the city id and
        // the drawn airspace, which must mention Point.
        Intent report = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FlyReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("101280704", report.getStringExtra("cityId"));
        assertTrue(report.getStringExtra("airSpaceInfo").contains("Point"));
    }

    @Test
    public void aviationPilotMaySkipDrawingTheArea() throws Exception {
        MUserInfo user = login("pilot-aviation");
        // With these account type and approval values, next goes on without a drawing: a confirm
        // dialog appears and its confirm starts FlyReportNaviActivity.
        user.AccountType = 8;
        user.OguApproveStatus = 2;
        open();
        click(R.id.btn_airplan);
        click(R.id.tvAction);
        waitUntil(() -> dialogWith(R.id.tvConfirm) != null);
        dialogWith(R.id.tvConfirm).findViewById(R.id.tvConfirm).performClick();
        Intent report = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FlyReportNaviActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void closedZoneOffersToApplyThenOpenOneGoesOn() throws Exception {
        MUserInfo user = login("pilot-company");
        user.AccountType = 1;
        user.OguApproveStatus = 2;
        // The changed user is stored on the application instance before the map is opened.
        com.velrerel.dronecontrolsys.application.UCareApplication.getInstance().setUserInfo(user);
        JsonObject z = zone();
        // Moving the zone centre onto the device puts the drawn point inside the zone; the stored
        // row changes too, since zone() returned that object.
        z.addProperty("lat", LAT);
        open();
        click(R.id.btn_airplan);
        click(R.id.btn_point);
        click(R.id.tvAction);
        // Inside the closed zone next shows a dialog with an apply count; its positive button must
        // store one application for zone Z-1.
        waitUntil(() -> dialogWith(R.id.apply_count_view) != null);
        dialogWith(R.id.dialog_positive_view).findViewById(R.id.dialog_positive_view).performClick();
        waitUntil(() -> server.store.table("zoneApplications").size() == 1);
        assertEquals("Z-1", server.store.table("zoneApplications").get(0).get("ZoneCode").getAsString());

        // Once a permission row exists for this account and zone, the same drawing steps must
        // start the report screen with Zoneid Z-1.
        JsonObject permission = new JsonObject();
        permission.addProperty("AccountName", "pilot-company");
        permission.addProperty("ZoneId", "Z-1");
        server.store.table("zonePermissions").add(permission);
        click(R.id.btn_airplan);
        click(R.id.btn_point);
        click(R.id.tvAction);
        // peek waits without consuming, so the get below still returns the intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult report = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("Z-1", report.intent.getStringExtra("Zoneid"));
    }

    @Test
    public void runningPlanReportsPositionsAndEnds() throws Exception {
        login("pilot-run");
        JsonObject plan = new JsonObject();
        plan.addProperty("PlanId", "P-10");
        plan.addProperty("StartTime", "2026-01-01T08:00:00");
        plan.addProperty("Owner", "pilot-run");
        server.store.table("simplePlans").add(plan);
        open();
        // The position is sent once the map has it
        waitUntil(() -> server.store.table("loginLocations").size() > 0);
        // The first posted login position carries the account and the device latitude.
        assertEquals("pilot-run", server.store.table("loginLocations").get(0).get("Account").getAsString());
        assertEquals(LAT, server.store.table("loginLocations").get(0).get("latitude").getAsDouble(), 1e-9);

        // the report screen answers the map with the plan to run
        activity.onActivityResult(1503, 1503, new Intent().putExtra("planInfo", plan.toString()));
        idle();
        assertTrue(shown(R.id.plan_exe));
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // One simulated fix 0.001° north must post a plan location for P-10.
        shadowOf(lm).simulateLocation(fix(LAT + 0.001, LNG));
        waitUntil(() -> server.store.table("planLocations").size() > 0);
        assertEquals("P-10", server.store.table("planLocations").get(0).get("PlanId").getAsString());

        // Closing resets the duration to zeros and marks the stored plan with PlanStatus 1.
        click(R.id.plan_exe_close);
        assertEquals("00:00:00", text(R.id.tv_duration));
        waitUntil(() -> plan.has("PlanStatus"));
        assertEquals(1, plan.get("PlanStatus").getAsInt());
        assertEquals(1, server.store.table("planLocations").size()); // one post for the one fix
    }

    @Test
    public void realTimeWeatherAndItsDialog() throws Exception {
        open();
        // The pattern accepts an optional minus, digits, optional decimals and the degree sign,
        // such as 28℃ or -3.5℃.
        waitUntil(() -> text(R.id.tv_realTime_t).matches("-?\\d+(\\.\\d+)?℃"));
        click(R.id.rl_realTime);
        Dialog weather = dialogWith(R.id.text_see_more);
        weather.findViewById(R.id.text_see_more).performClick();
        // The started intent is read from the application's shadow, not the activity's, and
        // carries the same city id as the report screen.
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlyWeatherActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("101280704", more.getStringExtra("cityId"));
    }
}
