/*
 * Exercises the aircraft page, where a tab layout switches between view pagers of device cards
 * loaded from the test server. Each test seeds aircraft and device rows and opens the page
 * visible. It then waits for a card through card() before tapping its fly, delete, bind or find
 * button and watching the stored JSON change. Binding runs the Agent picker the card starts and
 * hands its result back by hand, and finding checks the track intent the page starts.
 */
package com.velrerel.dronecontrolsys;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.activity.FlyDeviceActivity;
import com.velrerel.dronecontrolsys.activity.MeAgentListShowActivity;
import com.velrerel.dronecontrolsys.activity.TrackDetailActivity;
import com.velrerel.dronecontrolsys.bean.MTrackSortie;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The aircraft page, take off / land, delete, bind an Agent, find a track. */
public class DeviceFleetTest extends DeviceTestBase {

    private static FlyDeviceActivity open() {
        // Made visible so the pagers lay out their child cards.
        return Robolectric.buildActivity(FlyDeviceActivity.class).setup().visible().get();
    }

    private static View card(FlyDeviceActivity page, int pager, int index) throws Exception {
        ViewPager p = page.findViewById(pager);
        // The test waits for both the adapter count and the laid-out children, since a page the
        // adapter counts may not have a view yet. Children are taken in index order.
        waitUntil(() -> p.getAdapter().getCount() > index && p.getChildCount() > index);
        return p.getChildAt(index);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static void tab(FlyDeviceActivity page, int position) {
        ((TabLayout) page.findViewById(R.id.device_tab_layout)).getTabAt(position).select();
    }

    @Test
    public void aviationUsersSeeThreeTabsWithTheirAircraftAndDrones() throws Exception {
        // AccountType 8 gives the three-tab layout; the plain login() further down gives two tabs.
        login().AccountType = 8;
        // This aircraft is seeded with DeviceStatus "1" and UseStatus 0, which the card shows as
        // "使用中" (in use).
        JsonObject plane = row("aircraft", "Id", "a1", "AircraftNo", "B-7021", "AircraftType", "运-12", "Owner", me, "DeviceStatus", "1", "UseStatus", 0);
        device("D100", "0", "测绘机", "1", "");
        FlyDeviceActivity again = open();
        TabLayout tabs = again.findViewById(R.id.device_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("通航飞机", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.device_item_title_view)).getText());
        View aircraft = card(again, R.id.device_aircraft_view_pager, 0);
        assertEquals("B-7021", text(aircraft, R.id.device_title_view));
        assertEquals("使用中", text(aircraft, R.id.device_use_state_view));
        aircraft.findViewById(R.id.device_fly_button).performClick(); // for an aircraft its number is sent
        // Taking off moves the aircraft's DeviceStatus from "1" to "2".
        waitUntil(() -> "2".equals(str(plane, "DeviceStatus")));

        tab(again, 1);
        // The drone seeded with device(...) appears on the second tab's pager.
        assertEquals("测绘机", text(card(again, R.id.device_me_view_pager, 0), R.id.device_title_view));
        tab(again, 2);
        // The third tab has no Agents, so its empty view offers the Agent guide and shop.
        waitUntil(() -> "Agent说明及购买".equals(((TextView) again.findViewById(R.id.device_empty_view)).getText().toString()));

        login();
        FlyDeviceActivity pilot = open();
        // Logging in again without the account type drops to two tabs, and the empty view asks for
        // an aircraft to be added.
        assertEquals(2, ((TabLayout) pilot.findViewById(R.id.device_tab_layout)).getTabCount());
        waitUntil(() -> "请添加航空器".equals(((TextView) pilot.findViewById(R.id.device_empty_view)).getText().toString()));
    }

    @Test
    public void droneCardTakesOffLandsAndDeletes() throws Exception {
        login();
        JsonObject drone = device("D200", "0", "植保机", "1", "");
        FlyDeviceActivity page = open();
        View c = card(page, R.id.device_me_view_pager, 0);
        // A drone in status "1" offers take-off ("起飞").
        assertEquals("起飞", text(c, R.id.device_fly_button));
        c.findViewById(R.id.device_fly_button).performClick();
        waitUntil(() -> "2".equals(str(drone, "DeviceStatus")));
        // The card is fetched again each time because the pager may rebuild it after the status
        // changes; the button should then read land ("降落").
        waitUntil(() -> "降落".equals(text(card(page, R.id.device_me_view_pager, 0), R.id.device_fly_button)));
        card(page, R.id.device_me_view_pager, 0).findViewById(R.id.device_fly_button).performClick();
        // Landing moves the status back to "1".
        waitUntil(() -> "1".equals(str(drone, "DeviceStatus")));

        // The status is set to "0" directly in the store before deleting, so the delete runs from
        // that state.
        drone.addProperty("DeviceStatus", "0");
        card(page, R.id.device_me_view_pager, 0).findViewById(R.id.device_del_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvConfirm).performClick();
        // Confirming removes the device from the store, and the emptied pager gives way to the
        // add-aircraft prompt.
        waitUntil(() -> server.store.find("devices", "DeviceId", "D200") == null);
        waitUntil(() -> "请添加航空器".equals(((TextView) page.findViewById(R.id.device_empty_view)).getText().toString()));
    }

    @Test
    public void bindingAnAgentToAnAircraftSendsOneUpdate() throws Exception {
        login().AccountType = 8;
        JsonObject aircraft = row("aircraft", "Id", "a2", "AircraftNo", "B-9001", "AircraftType", "赛斯纳", "Owner", me,
                "DeviceStatus", "0", "UseStatus", 0);
        // One Agent in status "0" with key AG-300 is the only choice the picker will list.
        device("A300", "2", "机载盒子", "0", "AG-300");
        FlyDeviceActivity again = open();
        card(again, R.id.device_aircraft_view_pager, 0).findViewById(R.id.device_binding_button).performClick();
        ShadowActivity host = shadowOf(again);
        Intent started = host.getNextStartedActivity();
        MeAgentListShowActivity picker = Robolectric.buildActivity(MeAgentListShowActivity.class, started).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) picker.findViewById(R.id.recyclerviewagentshow)).getRefreshableView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the Agent ends the picker with result code 60101.
        assertEquals(60101, shadowOf(picker).getResultCode());
        // Counting UpdateDevice requests before the result is handed back lets the test check that
        // applying the result sends none there.
        int updatesBefore = server.requestsTo("/api/Device/UpdateDevice").size();
        host.receiveResult(started, 60101, shadowOf(picker).getResultIntent());
        // The binding shows up as the aircraft's FlyId taking the Agent's key.
        waitUntil(() -> "AG-300".equals(str(aircraft, "FlyId")));
        assertEquals(updatesBefore, server.requestsTo("/api/Device/UpdateDevice").size());
    }

    @Test
    public void aDroneIsBoundToAFreeAgentOnlyAndShowsIt() throws Exception {
        login();
        // D310 already uses AG-2, so box A302 is taken and only A301 is free.
        device("D310", "0", "测绘机", "1", "AG-2");
        device("D311", "0", "植保机", "1", "");
        device("A301", "2", "盒子一", "0", "AG-1");
        device("A302", "2", "盒子二", "0", "AG-2");
        FlyDeviceActivity page = open();
        // A bound drone shows its Agent's key on its card.
        assertEquals("AG-2", text(card(page, R.id.device_me_view_pager, 0), R.id.device_binding_num_view));
        card(page, R.id.device_me_view_pager, 1).findViewById(R.id.device_binding_button).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        MeAgentListShowActivity picker = Robolectric.buildActivity(MeAgentListShowActivity.class, started).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) picker.findViewById(R.id.recyclerviewagentshow)).getRefreshableView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // Position 1 is expected to be the taken Agent. Choosing it only raises the agent_replace
        // toast and keeps the picker open.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitForToast(picker.getString(R.string.agent_replace));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Position 0, the free Agent, is tapped, and 60101 is passed on as the result code.
        shadowOf(page).receiveResult(started, 60101, shadowOf(picker).getResultIntent());
        // The second drone card should then show AG-1.
        waitUntil(() -> "AG-1".equals(text(card(page, R.id.device_me_view_pager, 1), R.id.device_binding_num_view)));
    }

    @Test
    public void findOpensTheTrackOrSaysThereIsNone() throws Exception {
        login();
        device("D400", "0", "巡线机", "1", "");
        FlyDeviceActivity page = open();
        card(page, R.id.device_me_view_pager, 0).findViewById(R.id.device_find_button).performClick();
        // With no track rows, the find button only toasts that there is no track to search.
        waitForToast("没有轨迹数据，不能查找设备");

        // Two track points for D400 are seeded, with increasing Time.
        row("flyTracks", "DeviceId", "D400", "Lat", 22.27, "Lon", 113.57, "Time", 1L);
        row("flyTracks", "DeviceId", "D400", "Lat", 22.28, "Lon", 113.58, "Time", 2L);
        card(page, R.id.device_me_view_pager, 0).findViewById(R.id.device_find_button).performClick();
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent track = shadowOf(page).getNextStartedActivity();
        assertEquals(TrackDetailActivity.class.getName(), track.getComponent().getClassName());
        // The page starts the track screen, and the serialised MTrackSortie carries both points as
        // coordinates.
        assertEquals(2, ((MTrackSortie) track.getSerializableExtra("track")).geometry.coordinates.size());
    }
}
