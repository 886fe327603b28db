/*
 * Tests the aviation and personal plan lists against the test server's "aviationPlans" and
 * "simplePlans" tables, and which list activity the drawer opens for each account type. Rows are
 * stored through row() and waited on through their own JsonObject, so a wait passes only once the
 * server changes or removes that row. Account types 0, 1 and 8 map to the personal, enterprise and
 * aviation lists.
 */
package com.velrerel.dronecontrolsys;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.activity.FlyPlanAddActivity;
import com.velrerel.dronecontrolsys.activity.FlyPlanNaviActivity;
import com.velrerel.dronecontrolsys.activity.FlyPlanPersonActivity;
import com.velrerel.dronecontrolsys.fragment.FlyPlanPersonFragment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Aviation plans, personal simple plans, and which list the drawer opens. */
public class PlanListsTest extends PlanTestBase {

    private List<String> page(FragmentActivity a, int index, String expected) throws Exception {
        Fragment f = a.getSupportFragmentManager().getFragments().get(index);
        // The fragment index selects the page: the aviation tests use 2 and the personal ones use
        // 0.
        waitUntil(() -> texts(f.getView()).contains(expected));
        return texts(f.getView());
    }

    @Test
    public void aviationPlanIsTakenOffAndSavedOneDeleted() throws Exception {
        login(8);
        // Status 1 lists as 已受理 and status 7 as 已保存.
        JsonObject accepted = row("aviationPlans", "PlanId", "a1" + me, "Owner", me, "PlanName", "航测", "PlanStatus", 1,
                "StartTime", "2030-05-01T09:00:00", "EndTime", "2030-05-01T10:00:00");
        JsonObject saved = row("aviationPlans", "PlanId", "a2" + me, "Owner", me, "PlanName", "巡线", "PlanStatus", 7,
                "StartTime", "2030-05-01T09:00:00", "EndTime", "2030-05-01T10:00:00");
        FlyPlanNaviActivity a = open(FlyPlanNaviActivity.class, new Intent());
        assertTrue(page(a, 2, "航测").containsAll(java.util.Arrays.asList("已受理", "巡线", "已保存")));
        clickText(a.getSupportFragmentManager().getFragments().get(2).getView(), "执行");
        android.app.Dialog execute = dialogWith(R.id.btn_fly_plan_submit);
        // The execute dialog needs a start time; the picker opens as a further dialog, and its
        // confirm sets the time.
        execute.findViewById(R.id.ll_choose_start_time).performClick();
        dialogWith(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        execute.findViewById(R.id.btn_fly_plan_submit).performClick();
        // Executing moves status 1 to 3 and stores a TakeOffTime beginning with "20".
        waitUntil(() -> accepted.get("PlanStatus").getAsInt() == 3);
        assertTrue(str(accepted, "TakeOffTime").startsWith("20"));
        page(a, 2, "执行中");
        // This delete must remove the saved plan's row.
        clickText(a.getSupportFragmentManager().getFragments().get(2).getView(), "删除");
        dialogWith(R.id.tvConfirm).findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> !server.store.table("aviationPlans").contains(saved));
    }

    @Test
    public void personalPlansAreListedByStateShownAndDeleted() throws Exception {
        login(0);
        JsonObject plan = row("simplePlans", "PlanId", "s1" + me, "Owner", me, "PlanStatus", 0, "LocaleName", "珠海市香洲区",
                "Location", "22.2,113.5", "StartTime", "2030-05-01T09:00:00", "EndTime", "2030-05-01T10:00:00", "Height", "120");
        FlyPlanPersonActivity a = open(FlyPlanPersonActivity.class, new Intent());
        List<String> notRun = page(a, 0, "珠海市香洲区");
        // Personal plans show the full date and time at both ends of the range.
        assertTrue(notRun.contains("2030-05-01 09:00 ~  2030-05-01 10:00"));
        clickText(a.getSupportFragmentManager().getFragments().get(0).getView(), "珠海市香洲区");
        // Tapping the row reopens the add screen in its details mode, titled 飞行计划详情.
        FlyPlanAddActivity details = next(a, FlyPlanAddActivity.class);
        assertEquals("飞行计划详情", text(details, R.id.tvTitle));
        // The delete icon is looked up on the page itself and needs the confirm dialog.
        a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.iv_delete).performClick();
        dialogWith(R.id.tvConfirm).findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> !server.store.table("simplePlans").contains(plan));
    }

    @Test
    public void personalPlanDeletedAfterPagingLeavesTheList() throws Exception {
        login(0);
        row("simplePlans", "PlanId", "s1" + me, "Owner", me, "PlanStatus", 0, "LocaleName", "珠海市香洲区",
                "Location", "22.2,113.5", "StartTime", "2030-05-01T09:00:00", "EndTime", "2030-05-01T10:00:00", "Height", "120");
        // Its later start time lists this plan first, so the first delete icon belongs to it.
        JsonObject newest = row("simplePlans", "PlanId", "s2" + me, "Owner", me, "PlanStatus", 0, "LocaleName", "珠海市金湾区",
                "Location", "22.1,113.4", "StartTime", "2030-05-02T09:00:00", "EndTime", "2030-05-02T10:00:00", "Height", "120");
        FlyPlanPersonActivity a = open(FlyPlanPersonActivity.class, new Intent());
        page(a, 0, "珠海市香洲区");
        FlyPlanPersonFragment list = (FlyPlanPersonFragment) a.getSupportFragmentManager().getFragments().get(0);
        // Paging past the last row must report that everything is loaded.
        list.onPullUpToRefresh(null);
        waitForToast("已全部加载");
        list.getView().findViewById(R.id.iv_delete).performClick();
        dialogWith(R.id.tvConfirm).findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> !server.store.table("simplePlans").contains(newest));
        waitUntil(() -> !texts(list.getView()).contains("珠海市金湾区"));
        // After paging and deleting, the remaining plan must appear exactly once.
        assertEquals(1, java.util.Collections.frequency(texts(list.getView()), "珠海市香洲区"));
    }

    @Test
    public void drawerOpensThePlanListOfTheAccountType() throws Exception {
        Class<?>[] lists = {FlyPlanPersonActivity.class, com.velrerel.dronecontrolsys.activity.FlyPlanEnterpriseActivity.class, FlyPlanNaviActivity.class};
        // login(type) selects the account type, and each type pairs with the list class at the
        // same index.
        int[] types = {0, 1, 8};
        for (int i = 0; i < types.length; i++) {
            login(types[i]);
            android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
            // The drawer is built inside a bare activity, so the start it triggers is recorded on
            // that host.
            com.velrerel.dronecontrolsys.widget.custom.DrawerContentView drawer = new com.velrerel.dronecontrolsys.widget.custom.DrawerContentView(host);
            host.setContentView(drawer);
            idle();
            clickText(drawer, "无人机飞行计划");
            assertEquals(lists[i].getName(), org.robolectric.Shadows.shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
