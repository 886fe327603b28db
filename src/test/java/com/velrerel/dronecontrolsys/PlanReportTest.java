/*
 * Tests reporting a plan that starts from an airspace drawn on the map. Every test opens the first
 * step with the extras the map sends, fills and checks its fields, and then moves to a second
 * step. The login role picks which second step opens, or the first step is saved directly as a
 * simple plan. Rows seeded on the stub server supply devices, task types, aircraft and approval
 * departments. The tests then check the plan rows the app writes back.
 */
package com.velrerel.dronecontrolsys;

import android.app.Activity;
import android.content.Intent;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.activity.FlyReport2Activity;
import com.velrerel.dronecontrolsys.activity.FlyReportActivity;
import com.velrerel.dronecontrolsys.activity.FlyReportComp2Activity;
import com.velrerel.dronecontrolsys.activity.FlyReportNavi2Activity;
import com.velrerel.dronecontrolsys.activity.FlyReportNaviActivity;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting a plan drawn on the map, in two steps. */
public class PlanReportTest extends PlanTestBase {
    /**
     * A GeoJSON collection with one polygon whose single ring lists longitude before latitude and
     * ends on its first point; the company test expects it stored verbatim.
     */
    private static final String AIRSPACE = "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"geometry\":"
            + "{\"type\":\"Polygon\",\"coordinates\":[[[113.5,22.2],[113.51,22.2],[113.51,22.21],[113.5,22.2]]]},\"properties\":{}}]}";

    /** Picks the only approval department, after a submit without one is refused. */
    private void pickDepartment(Activity second, int submit, int department) throws Exception {
        // Exactly one department is seeded, so the picker's default choice is that one, with id
        // D-1.
        row("approvalDepts", "ZoneId", "D-1", "ZoneName", "珠海空管站");
        // submit and department are view ids, because each second-step screen uses its own ids for
        // these controls.
        click(second, submit);
        assertEquals("请选择审批部门", toast());
        click(second, department);
        waitUntil(() -> dialogWith(R.id.tv_confirm) != null);
        dialogWith(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
    }

    /** The extras the map's airspace drawing sends. */
    private static Intent fromMap(Class<? extends Activity> screen) {
        // The plan extras are the literal string "null", and the lat and lon extras match the
        // drawn polygon's first corner.
        return new Intent().setClassName("com.cloudcentury.ucare.zhuhai", screen.getName()).putExtra("planInfo", "null")
                .putExtra("uaviplanInfo", "null").putExtra("airSpaceInfo", AIRSPACE).putExtra("cityId", "440400")
                .putExtra("LocaleName", "珠海市").putExtra("lat", 22.2).putExtra("lon", 113.5);
    }

    /**
     * Checks the description first, then rejects an end time an hour before the start, then fixes
     * the end time; the caller chooses whether to continue or save.
     */
    private FlyReportActivity firstStep() throws Exception {
        FlyReportActivity a = open(FlyReportActivity.class, fromMap(FlyReportActivity.class));
        click(a, R.id.tvAction);
        assertEquals("请填写计划描述", toast());
        type(a, R.id.report_plan_detail, "河道巡检");
        type(a, R.id.report_max_height, "120");
        type(a, R.id.report_takeoff_point, "(22.2,113.5)");
        type(a, R.id.report_landing_point, "(22.2,113.5)");
        type(a, R.id.report_start_time, "2030-05-01 10:00");
        type(a, R.id.report_end_time, "2030-05-01 09:00");
        click(a, R.id.tvAction);
        assertEquals("结束时间不能早于开始时间", toast());
        type(a, R.id.report_end_time, "2030-05-01 11:00");
        return a;
    }

    @Test
    public void companyPlanIsSubmittedThroughTheSecondStepAndNotRunOnTheMap() throws Exception {
        login(1);
        // The device belongs to the logged-in user, so the second step fills the aircraft field
        // with its id once the device list loads.
        row("devices", "DeviceId", "UAV-1", "DeviceName", "精灵", "DeviceType", "0", "OwnerName", me);
        row("sysParams", "TypeName", "TASK_TYPE", "Value", "航拍");
        FlyReportActivity first = firstStep();
        click(first, R.id.tvAction);
        // Role 1 leads from the first step to the company second step.
        FlyReportComp2Activity second = next(first, FlyReportComp2Activity.class);
        waitUntil(() -> "UAV-1".equals(text(second, R.id.id_aircrafts_comp)));
        type(second, R.id.et_planName_comp, "巡检计划");
        click(second, R.id.tv_typeTask_comp);
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.tv_confirm) != null && dialog().isShowing());
        dialog().findViewById(R.id.tv_confirm).performClick();
        type(second, R.id.et_plan_driver_comp, "张三");
        type(second, R.id.id_et_contacts_comp, "李四");
        type(second, R.id.et_unitnumber_comp, "13900000000");
        type(second, R.id.id_company_name, "某公司");
        pickDepartment(second, R.id.tv_finish_comp, R.id.id_approval_dept_comp);
        click(second, R.id.tv_finish_comp);
        // Submitting opens a confirmation dialog, and its button sends the plan.
        dialog().findViewById(R.id.btnPlayback).performClick();
        waitUntil(second::isFinishing);
        JsonObject stored = server.store.find("plans", "PlanName", "巡检计划");
        // Status 1 for this plan, and the first step's description and the drawn airspace are
        // stored with the second step's fields.
        assertEquals(1, stored.get("PlanStatus").getAsInt());
        assertEquals("航拍", str(stored, "TaskType"));
        assertEquals("D-1", str(stored, "ApprovalDeptId"));
        assertEquals("河道巡检", str(stored, "PlanDetail"));
        assertEquals(AIRSPACE, str(stored, "AirSpaceEntity"));
        returnResult(second, first);
        assertTrue(first.isFinishing());
        // Once the second step finishes, the first step finishes too, with no result intent.
        assertNull(shadowOf(first).getResultIntent()); // waiting for approval: nothing for the map to run
    }

    @Test
    public void personalPlanGoesThroughItsOwnSecondStep() throws Exception {
        login(0);
        row("devices", "DeviceId", "UAV-2", "DeviceName", "御", "DeviceType", "0", "OwnerName", me);
        row("sysParams", "TypeName", "TASK_TYPE", "Value", "测绘");
        FlyReportActivity first = firstStep();
        click(first, R.id.tvAction);
        // Role 0 leads to the personal second step, which has its own view ids.
        FlyReport2Activity second = next(first, FlyReport2Activity.class);
        waitUntil(() -> "UAV-2".equals(text(second, R.id.id_aircrafts)));
        type(second, R.id.id_planName, "个人航拍");
        click(second, R.id.tvTypeTask);
        waitUntil(() -> dialogWith(R.id.tv_confirm) != null);
        dialogWith(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        pickDepartment(second, R.id.tvSubmit, R.id.id_approval_dept);
        click(second, R.id.tvSubmit);
        dialogWith(R.id.btnPlayback).findViewById(R.id.btnPlayback).performClick();
        waitUntil(second::isFinishing);
        JsonObject stored = server.store.find("plans", "PlanName", "个人航拍");
        assertEquals(1, stored.get("PlanStatus").getAsInt());
        assertEquals("张三", str(stored, "DriverName"));
        assertEquals("D-1", str(stored, "ApprovalDeptId"));
    }

    @Test
    public void personalFlightIsSavedAsASimplePlanToRunOnTheMap() throws Exception {
        login(0);
        FlyReportActivity a = firstStep();
        click(a, R.id.report_save);
        waitUntil(a::isFinishing);
        // Saving from the first step skips the second and returns result code 1503, with the new
        // plan as JSON in planInfo.
        assertEquals(1503, shadowOf(a).getResultCode());
        MFlyPlanInfo plan = DroneDataUtils.fromJson(MFlyPlanInfo.class, shadowOf(a).getResultIntent().getStringExtra("planInfo"));
        JsonObject stored = server.store.find("simplePlans", "PlanId", plan.PlanId);
        assertNotNull(stored);
        assertEquals("珠海市", str(stored, "LocaleName"));
        // This equals both the typed takeoff point without its parentheses and the lat and lon
        // extras, so the check does not show which one it is built from.
        assertEquals("22.2,113.5", str(stored, "Location"));
        assertEquals("120", str(stored, "Height"));
    }

    @Test
    public void aviationPlanIsCheckedAndSubmitted() throws Exception {
        // Role 8 uses the aviation first step, which has its own field ids and checks.
        login(8);
        row("aircraft", "AircraftType", "运-5", "AircraftNo", "B-1234", "Owner", me);
        FlyReportNaviActivity first = open(FlyReportNaviActivity.class, fromMap(FlyReportNaviActivity.class));
        type(first, R.id.navi_space_describe, "珠海西区");
        type(first, R.id.navi_report_height, "300");
        type(first, R.id.navi_takeoff_point, "(22.2,113.5)");
        type(first, R.id.navi_landing_point, "(22.2,113.5)");
        type(first, R.id.navi_start_time, "2030-05-01 10:00");
        type(first, R.id.navi_end_time, "2030-05-02 11:00");
        click(first, R.id.tvAction);
        // An end time on the following day is refused, since start and end must fall on the same
        // day.
        assertEquals("开始时间和结束时间必须在同一天", toast());
        type(first, R.id.navi_end_time, "2030-05-01 11:00");
        type(first, R.id.navi_sorties, "2");
        type(first, R.id.navi_frames_num, "1");
        click(first, R.id.tvAction);
        FlyReportNavi2Activity second = next(first, FlyReportNavi2Activity.class);
        // The aircraft row owned by this user fills the aircraft field with its type.
        waitUntil(() -> "运-5".equals(text(second, R.id.id_aircrafts_navi)));
        type(second, R.id.et_planName_navi, "航测");
        type(second, R.id.tv_typeTask_navi, "航测");
        type(second, R.id.et_plan_driver_navi, "王五");
        type(second, R.id.id_et_contacts_navi, "李四");
        type(second, R.id.et_unitnumber_navi, "13900000000");
        type(second, R.id.id_company_name, "通航公司");
        click(second, R.id.tv_finish_navi);
        dialog().findViewById(R.id.btnPlayback).performClick();
        waitUntil(second::isFinishing);
        JsonObject stored = server.store.find("aviationPlans", "PlanName", "航测");
        // Aviation plans are stored in their own table with status 0, unlike the status 1 of the
        // other submitted plans.
        assertEquals(0, stored.get("PlanStatus").getAsInt());
        assertEquals("B-1234", str(stored, "AircraftNo"));
        assertTrue(str(stored, "AirSpaceRouteEntity").contains("Polygon"));
    }
}
