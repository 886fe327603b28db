package com.velrerel.dronecontrolsys;

import android.content.Intent;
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
import com.velrerel.dronecontrolsys.activity.PoiSearchActivity;
import com.velrerel.dronecontrolsys.bean.PoiItemBean;
import com.velrerel.dronecontrolsys.fragment.TabFlyingAirspaceFragment;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MAP-1..6, 12, 13, 15, 20..23: the map, its layers and the on-map controls. */
public class MapScreenTest extends MapScreenSupport {

    private Marker marker(String title) {
        for (Marker m : map().getMapScreenMarkers()) if (title.equals(m.getTitle())) return m;
        return null;
    }

    /** Lets the drawer's slide run (views are not drawn here, so its scroll is stepped by hand). */
    private boolean drawerOpens(int gravity) {
        DrawerLayout drawer = activity.findViewById(R.id.main_drawer_layout);
        for (int i = 0; i < 60 && !drawer.isDrawerOpen(gravity); i++) {
            drawer.computeScroll();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        return drawer.isDrawerOpen(gravity);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void map1_opensOnMyPositionWithItsAddress() throws Exception {
        open();
        assertEquals("珠海市,香洲区,情侣路", text(R.id.tv_realtime_name));
        assertEquals(LAT, map().getCameraPosition().target.latitude, 1e-6);
        assertTrue(text(R.id.tv_realname_latlng), text(R.id.tv_realname_latlng).contains("22°16'"));
    }

    @Test
    public void map2_myDronesAndNearbyDronesAreShown() throws Exception {
        login("pilot-drones");
        row("devices", "DeviceId", "UAV-1", "DeviceName", "巡检一号", "OwnerName", "pilot-drones", "DeviceStatus", "1");
        row("flyData", "FlyID", "UAV-1", "Lat", LAT + 0.001, "Lon", LNG, "FType", "1", "Time", "2026-12-15 08:00:00");
        row("flyData", "FlyID", "OTHER-9", "Lat", LAT - 0.002, "Lon", LNG, "FType", "1", "Time", "2026-12-15 08:00:00");
        row("flyData", "FlyID", "FAR-7", "Lat", LAT + 1, "Lon", LNG, "FType", "1", "Time", "2026-12-15 08:00:00");
        row("uavIcons", "icon", "http://img.example/uav/1.png", "type", "1", "name", "多旋翼");
        open();
        waitUntil(() -> marker("UAV-1") != null && marker("OTHER-9") != null);
        waitUntil(() -> server.requestsTo("/api/FlyData/GetFlyDataV2").size() > 3);
        assertEquals("2", text(R.id.devicenums)); // not the drone far away
        assertEquals(1, server.requestsTo("/api/SysParam/GetUavIcon").size()); // its icons are served
        assertEquals(6f, marker("UAV-1").getZIndex(), 0);
        assertEquals(5f, marker("OTHER-9").getZIndex(), 0);
    }

    @Test
    public void map3_deviceDrawerListsMyDronesAndTakesOff() throws Exception {
        login("pilot-list");
        JsonObject device = row("devices", "DeviceId", "UAV-2", "DeviceName", "测绘", "OwnerName", "pilot-list", "DeviceStatus", "1", "DeviceType", "1");
        open();
        click(R.id.device_position);
        assertTrue(drawerOpens(GravityCompat.END));
        waitUntil(() -> findFly() != null);
        findFly().performClick();
        waitUntil(() -> "2".equals(device.get("DeviceStatus").getAsString()));
    }

    private android.view.View findFly() {
        android.view.View v = activity.findViewById(R.id.rl_btn_fly);
        return v != null && v.hasOnClickListeners() ? v : null;
    }

    @Test
    public void map4_civilAircraftNearbyAreShownWhenTheLayerIsOn() throws Exception {
        login("pilot-adsb");
        PrefsUtils.putBoolean2(RuntimeEnvironment.getApplication(), "key_civil_aviation", true);
        row("adsb", "FlyID", "CCA1234", "Lat", LAT + 0.01, "Lon", LNG, "Alt", 3000, "Direction", 90, "FType", "airplane");
        row("adsb", "FlyID", "FAR-1", "Lat", LAT + 5, "Lon", LNG);
        open();
        waitUntil(() -> map().getMapScreenMarkers().size() > 0);
        Marker aircraft = map().getMapScreenMarkers().get(0);
        assertEquals(1, map().getMapScreenMarkers().size());
        assertEquals(LAT + 0.01, aircraft.getPosition().latitude, 1e-6);
    }

    @Test
    public void map5_layerSettingsSwitchToSatellite() throws Exception {
        open();
        click(R.id.ll_mapSet);
        ((RadioButton) activity.findViewById(R.id.rbtnSatellite)).performClick();
        idle();
        assertEquals(AMap.MAP_TYPE_SATELLITE, map().getMapType());
        assertEquals(2, PrefsUtils.getInt2(activity, "map_type", 0));
    }

    @Test
    public void map6_airspaceLayersComeFromTheWmsServer() throws Exception {
        open();
        waitUntil(() -> !server.requestsTo("/geoserver/ucarePg/wms").isEmpty());
        String url = server.requestsTo("/geoserver/ucarePg/wms").get(0).getRequestLine();
        assertTrue(url, url.contains("ucarePg:AirProhibit") && url.contains("srs=EPSG:3857"));
    }

    @Test
    public void map12_latLngGridIsDrawnWhenSwitchedOn() throws Exception {
        PrefsUtils.putBoolean2(RuntimeEnvironment.getApplication(), "key_latlng_gridding", true);
        open();
        waitUntil(() -> {
            for (Object o : map().getOverlays()) if (o instanceof Text) return true;
            return false;
        });
    }

    @Test
    public void map13_searchAPlaceMovesTheMapThere() throws Exception {
        open();
        click(R.id.flow_search_view);
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PoiSearchActivity.class.getName(), search.getComponent().getClassName());
        PoiItemBean poi = new PoiItemBean();
        poi.setLatitude(23.1);
        poi.setLongitude(113.3);
        shadowOf(activity).receiveResult(search, android.app.Activity.RESULT_OK, new Intent().putExtra("poi", poi));
        waitUntil(() -> Math.abs(map().getCameraPosition().target.latitude - 23.1) < 1e-6);
    }

    @Test
    public void map15_airplaneModeShowsTheBarThatOpensTheOfflineMap() throws Exception {
        open();
        assertFalse(shown(R.id.layout_air_mode));
        Settings.System.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        activity.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        idle();
        assertTrue(shown(R.id.layout_air_mode));
        click(R.id.layout_air_mode);
        assertEquals(AirPhoneActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void map20_everyDrawerItemOpensItsScreen() throws Exception {
        login("pilot-drawer").CertificationStatus = "0";
        open();
        click(R.id.iv_user);
        assertTrue(drawerOpens(GravityCompat.START));
        List<View> items = new ArrayList<>();
        items.add(activity.findViewById(R.id.drawer_person_img_view));
        for (int id : new int[]{R.id.drawer_item_list_view, R.id.drawer_bottom_grid_view}) {
            AdapterView<?> rows = activity.findViewById(id);
            for (int i = 0; i < rows.getAdapter().getCount(); i++) items.add(rows.getAdapter().getView(i, null, rows));
        }
        Class<?>[] screens = {UserActivity.class, FlyPlanPersonActivity.class, TrackListActivity.class, FlyDeviceActivity.class,
                SettingsActivity.class, InsuranceActivity.class, LawsActivity.class, NewListActivity.class, AgentBuyActivity.class, ReportActivity.class};
        assertEquals(screens.length, items.size());
        for (int i = 0; i < screens.length; i++) {
            items.get(i).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        idle(); // lets ButterKnife's one-click-at-a-time filter reset
        click(R.id.drawer_identity_view);
        dialogWith(R.id.dialog_positive_view).findViewById(R.id.dialog_positive_view).performClick();
        assertEquals(MeAuthenticationActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void map21_morePanelHoldsTheTabPages() throws Exception {
        open();
        click(R.id.btn_more);
        assertTrue(shown(R.id.ll_more_panel));
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertTrue(tabs.getTabCount() >= 5);
        assertEquals("飞享", tabs.getTabAt(3).getText().toString());
        // 飞行空域: a chosen airspace zooms the map to it
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.more_view_pager);
        TabFlyingAirspaceFragment airspace = (TabFlyingAirspaceFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(4);
        airspace.onGeoClick("{\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[113.3,23.1],[113.5,23.1],[113.5,23.3],[113.3,23.1]]]}}");
        assertEquals(23.2, map().getCameraPosition().target.latitude, 1e-3);
    }

    @Test
    public void map22_messageCentreNeedsALogin() throws Exception {
        open();
        click(R.id.flow_msg_view);
        assertEquals(LoginPasswordActivity.class.getName(), started().getComponent().getClassName());
        login("pilot-msg");
        click(R.id.flow_msg_view);
        assertEquals(MsgCenterActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void map23_backTwiceWithinASecondExits() throws Exception {
        open();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
