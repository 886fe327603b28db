/*
 * Tests FlyPlanEnterpriseActivity's three tabbed pages against the test server's "plans" table,
 * driving each row's buttons through the status values they move between. The plan helper stores a
 * row whose times fall today, so it shows on the today page. The tests then wait on the returned
 * object's PlanStatus, which passes only once the server updates that stored row. The details test
 * adds "planLocations" rows tied to the plan's id and follows the list, the details screen and
 * track playback.
 */
package com.velrerel.dronecontrolsys;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.activity.FlyPlanDetailsActivity;
import com.velrerel.dronecontrolsys.activity.FlyPlanEnterpriseActivity;
import com.velrerel.dronecontrolsys.activity.PlanTrackDetailActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The enterprise plan list, its rows' actions, the details screen and playback. */
public class PlanEnterpriseListTest extends PlanTestBase {
    /**
     * Today's date in yyyy-MM-dd form; the plan times and the RealStartTime check are both built
     * from it.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

    private JsonObject plan(String name, int status) {
        // PlanId joins the name with me, which the details test repeats to tie track points to
        // this plan. Status 0 lists as 已保存, 1 as 已提交, 3 as 已受理 and 5 as 执行中.
        return row("plans", "PlanId", name + me, "Owner", me, "PlanName", name, "PlanStatus", status,
                "StartTime", TODAY + "T09:00:00", "EndTime", TODAY + "T10:00:00", "TaskType", "航拍",
                "AircraftIds", "D1", "DriverName", "张三", "Contacts", "李四", "Tel", "139", "CompanyName", "某公司");
    }

    private FlyPlanEnterpriseActivity openList() {
        return open(FlyPlanEnterpriseActivity.class, new Intent());
    }

    /** The page of tab 0 (tomorrow), 1 (today) or 2 (all) once its plans have loaded. */
    private List<String> tab(FlyPlanEnterpriseActivity a, int index, String expected) throws Exception {
        Fragment f = a.getSupportFragmentManager().getFragments().get(index);
        // Pages load asynchronously, so the helper polls until the expected text appears before
        // reading every text on the page.
        waitUntil(() -> texts(f.getView()).contains(expected));
        return texts(f.getView());
    }

    @Test
    public void listsTodayAndAllPlansWithStatusButtons() throws Exception {
        login(1);
        plan("巡检", 0);
        FlyPlanEnterpriseActivity a = openList();
        List<String> today = tab(a, 1, "巡检");
        // The time range shows only hours and minutes, joined by a tilde followed by two spaces.
        assertTrue(today.contains("已保存") && today.contains("09:00 ~  10:00") && today.contains("提交"));
        // Tab 0 holds no plan for this account, so it shows its empty-list text.
        assertTrue(tab(a, 0, "你还没有飞行计划哦").size() > 0);
        assertTrue(tab(a, 2, "巡检").contains("删除"));
    }

    @Test
    public void submitsDeletesAndWithdrawsFromTheList() throws Exception {
        login(1);
        JsonObject saved = plan("巡检", 0);
        FlyPlanEnterpriseActivity a = openList();
        Fragment today = a.getSupportFragmentManager().getFragments().get(1);
        tab(a, 1, "巡检");
        clickText(today.getView(), "提交");
        // Submit moves status 0 to 1, and the page must refresh to 已提交 before the withdraw button
        // is looked for.
        waitUntil(() -> saved.get("PlanStatus").getAsInt() == 1);
        tab(a, 1, "已提交");
        clickText(today.getView(), "撤回");
        // Withdraw and delete each need the confirm dialog; the status changes only after
        // tvConfirm is clicked.
        dialog().findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> saved.get("PlanStatus").getAsInt() == 0);
        tab(a, 1, "已保存");
        clickText(today.getView(), "删除");
        dialog().findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> !server.store.table("plans").contains(saved));
    }

    @Test
    public void executesAnAcceptedPlanWithItsRealStartTime() throws Exception {
        login(1);
        JsonObject accepted = plan("巡检", 3);
        FlyPlanEnterpriseActivity a = openList();
        tab(a, 1, "已受理");
        clickText(a.getSupportFragmentManager().getFragments().get(1).getView(), "执行");
        Dialog execute = dialog();
        execute.findViewById(R.id.btn_fly_plan_submit).performClick();
        // With no start time chosen, the submit is refused.
        assertEquals("请选择开始时间", toast());
        execute.findViewById(R.id.ll_choose_start_time).performClick();
        // Confirming the second, picker dialog unchanged sets a start time, and RealStartTime then
        // begins with today's date.
        dialog().findViewById(R.id.tv_confirm).performClick();
        execute.findViewById(R.id.btn_fly_plan_submit).performClick();
        waitUntil(() -> accepted.get("PlanStatus").getAsInt() == 5);
        assertTrue(str(accepted, "RealStartTime").startsWith(TODAY));
        tab(a, 1, "执行中");
    }

    @Test
    public void submitChecksTheFormFirst() throws Exception {
        login(1);
        // Removing TaskType from the stored row makes the list's submit fail the form check.
        plan("巡检", 0).remove("TaskType");
        FlyPlanEnterpriseActivity a = openList();
        tab(a, 1, "巡检");
        clickText(a.getSupportFragmentManager().getFragments().get(1).getView(), "提交");
        assertEquals("请选择任务类型", toast());
    }

    @Test
    public void detailsOfACompletedPlanPlayTheFlownTrack() throws Exception {
        login(1);
        JsonObject done = plan("测绘", 6);
        done.addProperty("PlanDetail", "测绘任务");
        for (int i = 0; i < 3; i++) {
            // Each point's PlanId matches the 测绘 plan. At i = 0 the first point has Height 50 and
            // Alt 80, the values the playback label shows.
            row("planLocations", "PlanId", "测绘" + me, "Lat", 22.2 + i * 0.001, "Lon", 113.5, "Height", 50 + i, "Alt", 80 + i, "Speed", 5);
        }
        FlyPlanEnterpriseActivity a = openList();
        Fragment today = a.getSupportFragmentManager().getFragments().get(1);
        tab(a, 1, "测绘");
        clickText(today.getView(), "测绘");
        FlyPlanDetailsActivity details = next(a, FlyPlanDetailsActivity.class);
        assertTrue(texts(details.getWindow().getDecorView()).contains("测绘任务"));
        clickText(details.getWindow().getDecorView(), "回放");
        // The start is recorded asynchronously, so the test waits for it before taking it.
        waitUntil(() -> org.robolectric.Shadows.shadowOf(details).peekNextStartedActivity() != null);
        PlanTrackDetailActivity play = next(details, PlanTrackDetailActivity.class);
        // Height and altitude each in their own place
        assertEquals("速度: 5.0  高度: 50.0  海拔: 80.0", text(play, R.id.tvDynamicParams));
    }
}
