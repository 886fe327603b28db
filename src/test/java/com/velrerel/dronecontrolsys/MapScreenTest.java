/*
 * Robolectric tests of the main map screen: the starting position and address, drone markers and
 * tracks, the two drawers, layer switches, search, airplane mode, the more panel's tab pages and
 * the message page. Each test seeds rows or preferences, calls open() from MapScreenSupport, then
 * polls the map's markers and overlays, the activity's views, or the requests the test server has
 * logged. Started screens are read through started(), so every assertion on it consumes the next
 * intent in order.
 */
package com.velrerel.dronecontrolsys;

import android.content.Intent;
import android.location.Address;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Text;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.activity.AgentBuyActivity;
import com.velrerel.dronecontrolsys.activity.AirPhoneActivity;
import com.velrerel.dronecontrolsys.activity.FlyDeviceActivity;
import com.velrerel.dronecontrolsys.activity.FlyPlanPersonActivity;
import com.velrerel.dronecontrolsys.activity.InsuranceActivity;
import com.velrerel.dronecontrolsys.activity.LawsActivity;
import com.velrerel.dronecontrolsys.activity.MeAuthenticationActivity;
import com.velrerel.dronecontrolsys.activity.NewListActivity;
import com.velrerel.dronecontrolsys.activity.ReportActivity;
import com.velrerel.dronecontrolsys.activity.SettingsActivity;
import com.velrerel.dronecontrolsys.activity.TrackListActivity;
import com.velrerel.dronecontrolsys.activity.UserActivity;
import com.velrerel.dronecontrolsys.activity.LoginPasswordActivity;
import com.velrerel.dronecontrolsys.activity.MsgCenterActivity;
import com.velrerel.dronecontrolsys.activity.MsgListActivity;
import com.velrerel.dronecontrolsys.adapter.MsgListAdapter;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.activity.PoiSearchActivity;
import com.velrerel.dronecontrolsys.bean.PoiItemBean;
import com.velrerel.dronecontrolsys.fragment.TabFlyingAirspaceFragment;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map, its layers and the on-map controls; the message page reached from the more panel. */
public class MapScreenTest extends MapScreenSupport {

    /**
     * Linear search of the screen markers by title; null when none matches, which the waits treat
     * as not yet shown.
     */
    private Marker marker(String title) {
        for (Marker m : map().getMapScreenMarkers()) if (title.equals(m.getTitle())) return m;
        return null;
    }

    /** Lets the drawer's slide run (views are not drawn here, so its scroll is stepped by hand). */
    private boolean drawerOpens(int gravity) {
        // At most 60 steps of 20 ms, so about 1.2 s of main-looper time, before the open state is
        // read.
        DrawerLayout drawer = activity.findViewById(R.id.main_drawer_layout);
        for (int i = 0; i < 60 && !drawer.isDrawerOpen(gravity); i++) {
            drawer.computeScroll();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        return drawer.isDrawerOpen(gravity);
    }

    /**
     * Each call consumes one started intent, so calls must follow the order in which the screen
     * started them.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensOnMyPositionWithItsAddress() throws Exception {
        open();
        // City, district and street joined by commas.
        assertEquals("珠海市,香洲区,情侣路", text(R.id.tv_realtime_name));
        assertEquals(LAT, map().getCameraPosition().target.latitude, 1e-6);
        // The latitude text is in degrees and minutes; 22°16' must appear for the test position.
        assertTrue(text(R.id.tv_realname_latlng), text(R.id.tv_realname_latlng).contains("22°16'"));
        assertTrue(new java.io.File(activity.getFilesDir(), "style.data").exists()); // the map's style, copied for MapManager
    }

    @Test
    public void aPlaceWithoutACityNameIsShownByItsDistrict() throws Exception {
        // An address with a province and a district but no locality; the label must drop the
        // province and show district and street.
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("北京市");
        a.setSubLocality("东城区");
        a.setThoroughfare("长安街");
        shadowOf(GeocodeSearch.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(a));
        // Built directly after the geocoder is primed so the screen's lookup returns this address.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> text(R.id.tv_realtime_name).equals("东城区,长安街"));
    }

    @Test
    public void myDronesAndNearbyDronesAreShown() throws Exception {
        login("pilot-drones");
        // UAV-1 is owned by the pilot, OTHER-9 flies 0.002° south, and FAR-7 is one degree,
        // roughly 111 km, north.
        row("devices", "DeviceId", "UAV-1", "DeviceName", "巡检一号", "OwnerName", "pilot-drones", "DeviceStatus", "1");
        row("flyData", "FlyID", "UAV-1", "Lat", LAT + 0.001, "Lon", LNG, "FType", "1", "Time", "2026-12-15 08:00:00");
        row("flyData", "FlyID", "OTHER-9", "Lat", LAT - 0.002, "Lon", LNG, "FType", "1", "Time", "2026-12-15 08:00:00");
        row("flyData", "FlyID", "FAR-7", "Lat", LAT + 1, "Lon", LNG, "FType", "1", "Time", "2026-12-15 08:00:00");
        row("uavIcons", "icon", "http://img.example/uav/1.png", "type", "1", "name", "多旋翼");
        open();
        waitUntil(() -> marker("UAV-1") != null && marker("OTHER-9") != null);
        // After more than three polls, only the two nearby drones may be counted.
        waitUntil(() -> server.requestsTo("/api/FlyData/GetFlyDataV2").size() > 3);
        assertEquals("2", text(R.id.devicenums)); // not the drone far away
        // The icon requests counted here must not grow over the following polls.
        int iconLists = server.requestsTo("/api/SysParam/GetUavIcon").size();
        waitUntil(() -> server.requestsTo("/api/FlyData/GetFlyDataV2").size() > 6);
        assertEquals(iconLists, server.requestsTo("/api/SysParam/GetUavIcon").size()); // its icons are served: no more asking
        // Own drones are drawn above others: z-index 6 against 5.
        assertEquals(6f, marker("UAV-1").getZIndex(), 0);
        assertEquals(5f, marker("OTHER-9").getZIndex(), 0);
    }

    /** The first point of the track drawn for a drone, or NaN while none is drawn. */
    private double trackStart(String deviceId) {
        // Only polylines of more than one point count; the first point is matched within 1e-6 to
        // UAV-7's start, LAT - 0.004, or for any other id to LAT - 0.003.
        for (Object o : map().getOverlays()) {
            if (o instanceof com.amap.api.maps.model.Polyline && ((com.amap.api.maps.model.Polyline) o).getOptions().getPoints().size() > 1) {
                double lat = ((com.amap.api.maps.model.Polyline) o).getOptions().getPoints().get(0).latitude;
                if (Math.abs(lat - (deviceId.equals("UAV-7") ? LAT - 0.004 : LAT - 0.003)) < 1e-6) return lat;
            }
        }
        return Double.NaN;
    }

    @Test
    public void flightHistoryStartsEachOwnTrack() throws Exception {
        login("pilot-history");
        for (String id : new String[]{"UAV-7", "UAV-8"}) {
            // Each drone gets a history point at its start and a live point 0.002° further north,
            // so its track has two points starting at the start.
            double start = id.equals("UAV-7") ? LAT - 0.004 : LAT - 0.003;
            row("devices", "DeviceId", id, "DeviceName", id, "OwnerName", "pilot-history", "DeviceStatus", "2");
            row("flyTracks", "DeviceId", id, "Lat", start, "Lon", LNG, "Time", 100);
            row("flyData", "FlyID", id, "Lat", start + 0.002, "Lon", LNG, "FType", "1", "Time", "2026-12-15 08:00:00");
        }
        open();
        waitUntil(() -> !Double.isNaN(trackStart("UAV-7")) && !Double.isNaN(trackStart("UAV-8")));
    }

    @Test
    public void deviceDrawerListsMyDronesAndTakesOff() throws Exception {
        login("pilot-list");
        JsonObject device = row("devices", "DeviceId", "UAV-2", "DeviceName", "测绘", "OwnerName", "pilot-list", "DeviceStatus", "1", "DeviceType", "1");
        open();
        // The device button opens the end drawer; the fly button must gain a click listener before
        // it is pressed, and its click moves the stored status from "1" to "2".
        click(R.id.device_position);
        assertTrue(drawerOpens(GravityCompat.END));
        waitUntil(() -> findFly() != null);
        findFly().performClick();
        waitUntil(() -> "2".equals(device.get("DeviceStatus").getAsString()));
    }

    @Test
    public void locateADroneFromTheDrawer() throws Exception {
        login("pilot-locate");
        for (String id : new String[]{"UAV-4", "UAV-5"}) {
            row("devices", "DeviceId", id, "DeviceName", id, "OwnerName", "pilot-locate", "DeviceStatus", "1", "DeviceType", "1");
        }
        // Only UAV-5 has a track point, 0.01° north and east of the test position.
        row("flyTracks", "DeviceId", "UAV-5", "Lat", LAT + 0.01, "Lon", LNG + 0.01, "Time", 100);
        open();
        click(R.id.device_position);
        assertTrue(drawerOpens(GravityCompat.END));
        android.support.v7.widget.RecyclerView rows = ((com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView)
                activity.findViewById(R.id.recyclerview_uav_select)).getRefreshableView();
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        // A holder for position 1 is created and bound by hand, with view type 0, so its image can
        // be clicked without a laid-out row.
        android.support.v7.widget.RecyclerView.ViewHolder second = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(second, 1);
        second.itemView.findViewById(R.id.ivDeviceImg).performClick();
        // The camera must move to UAV-5's track latitude.
        assertEquals(LAT + 0.01, map().getCameraPosition().target.latitude, 1e-6);
    }

    private android.view.View findFly() {
        // Null until the fly button exists and has a click listener.
        android.view.View v = activity.findViewById(R.id.rl_btn_fly);
        return v != null && v.hasOnClickListeners() ? v : null;
    }

    @Test
    public void civilAircraftNearbyAreShownWhenTheLayerIsOn() throws Exception {
        login("pilot-adsb");
        PrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_civil_aviation", true);
        // One aircraft 0.01° north and one 5° north; only the near one must become a marker.
        row("adsb", "FlyID", "CCA1234", "Lat", LAT + 0.01, "Lon", LNG, "Alt", 3000, "Direction", 90, "FType", "airplane");
        row("adsb", "FlyID", "FAR-1", "Lat", LAT + 5, "Lon", LNG);
        open();
        waitUntil(() -> map().getMapScreenMarkers().size() > 0);
        Marker aircraft = map().getMapScreenMarkers().get(0);
        assertEquals(1, map().getMapScreenMarkers().size());
        assertEquals(LAT + 0.01, aircraft.getPosition().latitude, 1e-6);
    }

    @Test
    public void layerSettingsSwitchToSatellite() throws Exception {
        open();
        click(R.id.ll_mapSet);
        ((RadioButton) activity.findViewById(R.id.rbtnSatellite)).performClick();
        idle();
        // Satellite mode must reach the map and be stored in map_type as 2.
        assertEquals(AMap.MAP_TYPE_SATELLITE, map().getMapType());
        assertEquals(2, PrefsUtils.getInt(activity, "map_type", 0));
    }

    @Test
    public void airspaceLayersComeFromTheWmsServer() throws Exception {
        open();
        waitUntil(() -> !server.requestsTo("/geoserver/ucarePg/wms").isEmpty());
        // The first WMS request must name the AirProhibit layer and the EPSG:3857 web-mercator
        // projection.
        String url = server.requestsTo("/geoserver/ucarePg/wms").get(0).getRequestLine();
        assertTrue(url, url.contains("ucarePg:AirProhibit") && url.contains("srs=EPSG:3857"));
    }

    @Test
    public void latLngGridIsDrawnWhenSwitchedOn() throws Exception {
        PrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_latlng_gridding", true);
        open();
        // Any Text overlay counts as the grid having been drawn.
        waitUntil(() -> {
            for (Object o : map().getOverlays()) if (o instanceof Text) return true;
            return false;
        });
    }

    @Test
    public void searchAPlaceOfTheMapsCityMovesTheMapThere() throws Exception {
        open();
        click(R.id.flow_search_view);
        // Search is started for a result with the map's city code; the returned place must move
        // the camera to its latitude.
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PoiSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("0756", search.getStringExtra("city_code"));
        PoiItemBean poi = new PoiItemBean();
        poi.setLatitude(23.1);
        poi.setLongitude(113.3);
        shadowOf(activity).receiveResult(search, android.app.Activity.RESULT_OK, new Intent().putExtra("poi", poi));
        waitUntil(() -> Math.abs(map().getCameraPosition().target.latitude - 23.1) < 1e-6);
    }

    @Test
    public void airplaneModeShowsTheBarThatOpensTheOfflineMap() throws Exception {
        open();
        assertFalse(shown(R.id.layout_air_mode));
        // Turning airplane mode on and broadcasting the change makes the bar appear; its click
        // starts AirPhoneActivity.
        Settings.System.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        activity.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        idle();
        assertTrue(shown(R.id.layout_air_mode));
        click(R.id.layout_air_mode);
        assertEquals(AirPhoneActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void everyDrawerItemOpensItsScreen() throws Exception {
        // Certification status "0" makes the identity item open a dialog before the authentication
        // screen.
        login("pilot-drawer").CertificationStatus = "0";
        open();
        click(R.id.iv_user);
        assertTrue(drawerOpens(GravityCompat.START));
        // Items are the header image plus every row of the list and the grid, each inflated fresh
        // by getView; ten screens are expected, in this order.
        List<View> items = new ArrayList<>();
        items.add(activity.findViewById(R.id.drawer_person_img_view));
        for (int id : new int[]{R.id.drawer_item_list_view, R.id.drawer_bottom_grid_view}) {
            AdapterView<?> rows = activity.findViewById(id);
            for (int i = 0; i < rows.getAdapter().getCount(); i++) items.add(rows.getAdapter().getView(i, null, rows));
        }
        Class<?>[] screens = {UserActivity.class, FlyPlanPersonActivity.class, TrackListActivity.class, FlyDeviceActivity.class,
                SettingsActivity.class, InsuranceActivity.class, LawsActivity.class, NewListActivity.class, AgentBuyActivity.class, ReportActivity.class};
        assertEquals(screens.length, items.size());
        // Clicks follow the order of screens, and started() reads the intents in that same order.
        for (int i = 0; i < screens.length; i++) {
            items.get(i).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        idle(); // lets ButterKnife's one-click-at-a-time filter reset
        click(R.id.drawer_identity_view);
        // The dialog's positive button starts the authentication screen.
        dialogWith(R.id.dialog_positive_view).findViewById(R.id.dialog_positive_view).performClick();
        assertEquals(MeAuthenticationActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void morePanelHoldsTheTabPages() throws Exception {
        // Two zones around the map centre, one at it and one 0.01° north, each with its own law
        // name.
        row("zones", "id", "Z-1", "name", "香洲禁飞区", "typeName", "禁飞区", "lat", LAT, "lng", LNG, "radius", 500, "lawName", "飞行管理条例");
        row("zones", "id", "Z-2", "name", "九洲港限制区", "typeName", "限制区", "lat", LAT + 0.01, "lng", LNG, "radius", 500, "lawName", "港口管理办法");
        open();
        // Waiting for the temperature gives the weather tile a value to compare with.
        waitUntil(() -> text(R.id.tv_realTime_t).endsWith("℃"));
        click(R.id.btn_more);
        assertTrue(shown(R.id.ll_more_panel));
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("飞享", tabs.getTabAt(3).getText().toString());
        // 实时天气 shows the map's weather and place at once
        waitUntil(() -> text(R.id.search_temp).equals(text(R.id.tv_realTime_t)));
        // See more starts the weather screen with the map's city id.
        click(R.id.text_see_more);
        assertEquals("101280704", started().getStringExtra("cityId"));
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.more_view_pager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // 飞行任务: the weather tile opens the weather of the map's district
        pager.setCurrentItem(2);
        idle();
        forgetTheLastClick(); // xUtils drops a second click within 300 ms
        pages.getItem(2).getView().findViewById(R.id.rl_weather).performClick();
        assertEquals("香洲区", started().getStringExtra("districtName"));
        // 图例: a swatch in the colour the map draws with, and the name
        android.view.ViewGroup legend = (android.view.ViewGroup) ((android.view.ViewGroup) pages.getItem(1).getView()).getChildAt(0);
        // The first child's background must be exactly 0xFF4EC400, and the second child's text the
        // drawing name.
        assertEquals(0xFF4EC400, ((android.graphics.drawable.ColorDrawable) legend.getChildAt(0).getBackground()).getColor());
        assertEquals("空域绘制", ((android.widget.TextView) legend.getChildAt(1)).getText().toString());
        // 飞行空域: the laws and airspaces around the map's centre; a chosen airspace zooms the map to it
        pager.setCurrentItem(4);
        // The law list must show two rows, matching the two zones seeded above.
        waitUntil(() -> pages.getItem(4).getView() != null && ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycler_law)).getAdapter().getItemCount() == 2);
        TabFlyingAirspaceFragment airspace = (TabFlyingAirspaceFragment) pages.getItem(4);
        // GeoJSON coordinates are longitude then latitude; the ring spans latitudes 23.1 to 23.3,
        // so zooming to it centres the camera near 23.2.
        airspace.onGeoClick("{\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[113.3,23.1],[113.5,23.1],[113.5,23.3],[113.3,23.1]]]}}");
        assertEquals(23.2, map().getCameraPosition().target.latitude, 1e-3);
    }

    @Test
    public void messagePageCountsEachKindAndOpensTheControlList() throws Exception {
        login("pilot-counts");
        for (int i = 0; i < 6; i++) {
            // MsgType is 1 + i / 2, so types 1, 2 and 3 get two messages each, and the push time's
            // day grows with i, which makes 通知5 the latest.
            row("messages", "MsgAccountId", "m" + i, "MsgType", String.valueOf(1 + i / 2), "Receiver", "pilot-counts",
                    "MsgTitle", "通知" + i, "MsgPushTime", "2026-12-0" + (i + 1) + "T09:00:00");
        }
        open();
        click(R.id.btn_more);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.more_view_pager)).setCurrentItem(5);
        // Each kind's counter must show 2.
        waitUntil(() -> activity.findViewById(R.id.tvMsgNumControl) != null && text(R.id.tvMsgNumControl).equals("2"));
        assertEquals("2", text(R.id.tvMsgNumSys));
        assertEquals("2", text(R.id.tvMsgNumPerson));
        click(R.id.rl_control);
        // The control list built from the started intent must hold two messages, the type-3 pair
        // with i of 4 and 5, and 通知5, the latest of them, must come first.
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class, started()).setup().get();
        MsgListAdapter rows = (MsgListAdapter) ((PullToRefreshRecyclerView) list.findViewById(R.id.recyclerviewmsglist)).getRefreshableView().getAdapter();
        waitUntil(() -> rows.getMessages() != null && rows.getMessages().size() == 2);
        assertEquals("通知5", rows.getMessages().get(0).MsgTitle);
    }

    @Test
    public void messageCentreNeedsALogin() throws Exception {
        open();
        // Without a login the message button starts the password login screen; after login the
        // same button starts the message centre.
        click(R.id.flow_msg_view);
        assertEquals(LoginPasswordActivity.class.getName(), started().getComponent().getClassName());
        login("pilot-msg");
        click(R.id.flow_msg_view);
        assertEquals(MsgCenterActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinASecondExits() throws Exception {
        open();
        // The first back press only shows the toast and keeps the screen; the second finishes it.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
