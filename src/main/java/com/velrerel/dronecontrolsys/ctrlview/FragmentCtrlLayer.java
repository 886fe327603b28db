/*
 * Wires the map screen's buttons, its two drawers and the "more" panel for one activity, and
 * starts a version check when constructed. Clicks open the user drawer, start the POI search for a
 * result, open the message centre or the login screen, or fill the right drawer with the device
 * list or the layer settings through the FragmentSwitcher. The panel's pager is built on its first
 * opening. Every opening then queries legal airspace around the map centre; the reply and the
 * page's selections come back through the LegalAirspaceCallback and AirFragmentCallBack methods.
 * The UpdateControl calls start and stop the device list refresh through EventBus events.
 */
package com.velrerel.dronecontrolsys.ctrlview;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.LoginPasswordActivity;
import com.velrerel.dronecontrolsys.activity.MsgCenterActivity;
import com.velrerel.dronecontrolsys.activity.PoiSearchActivity;
import com.velrerel.dronecontrolsys.api.AppVersionRequest;
import com.velrerel.dronecontrolsys.api.LegalAirspaceRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.MAppVersionModel;
import com.velrerel.dronecontrolsys.bean.MLegalAirspace;
import com.velrerel.dronecontrolsys.event.AgentDefEvent;
import com.velrerel.dronecontrolsys.event.AirFragmentCallBack;
import com.velrerel.dronecontrolsys.event.drawerLayoutOptionEvent;
import com.velrerel.dronecontrolsys.fragment.AgentFragment;
import com.velrerel.dronecontrolsys.fragment.MapLayerFragment;
import com.velrerel.dronecontrolsys.fragment.TabFlyFragment;
import com.velrerel.dronecontrolsys.fragment.TabFlyingAirspaceFragment;
import com.velrerel.dronecontrolsys.fragment.TabLegendDisplayFragment;
import com.velrerel.dronecontrolsys.fragment.TabMeFragment;
import com.velrerel.dronecontrolsys.fragment.TabMsgFragment;
import com.velrerel.dronecontrolsys.fragment.TabShareFragment;
import com.velrerel.dronecontrolsys.fragment.TabWeatherFragment;
import com.velrerel.dronecontrolsys.adapter.WeatherDialogPagerAdapter;
import com.velrerel.dronecontrolsys.base.MapMoreFragment;
import com.velrerel.dronecontrolsys.map.UpdateControl;
import com.velrerel.dronecontrolsys.util.AppUpgradeHelper;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 地图上的控制层：左侧抽屉（个人中心）、右侧抽屉（设备列表 / 图层设置）、地点搜索、消息中心、
 * "更多"面板（天气、图例、飞行任务、飞享、飞行空域、消息、我的页），以及启动时的版本检查。
 */
public class FragmentCtrlLayer implements View.OnClickListener, UpdateControl, AppVersionRequest.AppVersionCallback, AirFragmentCallBack,
        LegalAirspaceRequest.LegalAirspaceCallback {
    /**
     * The host activity receives the chosen search place under this code in its onActivityResult.
     */
    public static final int REQUEST_CODE_POI = 1;

    /**
     * Implemented by the host, which places one of the two fragments into the right drawer. This
     * class creates both instances once and passes them again on every opening.
     */
    public interface FragmentSwitcher {
        void switchFragments(AgentFragment agentFragment, MapLayerFragment mapLayerFragment, boolean showAgent);
    }

    private final Activity activity;
    private final FragmentSwitcher switcher;
    private final DrawerLayout drawerLayout;
    /**
     * Created together with this object and reused on every opening, so their state lasts across
     * openings.
     */
    private final AgentFragment agentFragment = new AgentFragment();
    private final MapLayerFragment mapLayerFragment = new MapLayerFragment();
    /**
     * Records which fragment the right drawer holds. The drawer-open listener reads it to decide
     * whether to start the device list refresh.
     */
    private boolean agentShown;
    /**
     * Held in a field because it is both a pager page and the receiver of legal airspace replies
     * and search text.
     */
    private final TabFlyingAirspaceFragment airspacePage = new TabFlyingAirspaceFragment();
    /**
     * One request is reused for every panel opening; its callback is set at the end of the
     * constructor.
     */
    private final LegalAirspaceRequest legalRequest = new LegalAirspaceRequest();

    public FragmentCtrlLayer(Activity activity, FragmentSwitcher switcher) {
        this.activity = activity;
        this.switcher = switcher;
        // The activity's layout must already be set, because the views found here and below are
        // used without null checks.
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.main_drawer_layout);
        // The right drawer starts locked closed so it cannot be swiped open before openRightDrawer
        // fills it. Nothing here locks it again afterwards.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // 设备列表打开时开始每 4 秒刷新
                if (drawerView.getId() == R.id.main_right_drawer_layout && agentShown) {
                    // Posted only for the device list; the layer settings page, opened in the same
                    // drawer, gets no start event.
                    EventBus.getDefault().post(new drawerLayoutOptionEvent("true", "agent"));
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Every close of the right drawer posts the stop event, whichever fragment it
                // held. stopUpdates posts the same event.
                if (drawerView.getId() == R.id.main_right_drawer_layout) {
                    EventBus.getDefault().post(new drawerLayoutOptionEvent("false", "close"));
                }
            }
        });
        // Every one of these ids must exist in the layout, or setting the listener throws.
        int[] ids = {R.id.iv_user, R.id.flow_search_view, R.id.flow_msg_view, R.id.device_position, R.id.ll_mapSet, R.id.btn_more};
        for (int id : ids) {
            activity.findViewById(id).setOnClickListener(this);
        }
        // The version check runs once per construction. Its reply arrives in
        // onSuccess(MAppVersionModel) or onAppVersionError.
        AppVersionRequest versionRequest = new AppVersionRequest();
        versionRequest.setListener(this);
        versionRequest.requestLatestVersion();
        // Set before any query can be sent, since queries start only from toggleMorePanel.
        legalRequest.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.flow_search_view:
                Intent intent = new Intent(activity, PoiSearchActivity.class);
                // Passes the saved location city name and code; null is passed for either one when
                // no value is saved.
                intent.putExtra("city", PrefsUtils.getString(activity, "location_city", null));
                intent.putExtra("city_code", PrefsUtils.getString(activity, "location_cityCode", null));
                activity.startActivityForResult(intent, REQUEST_CODE_POI);
                break;
            case R.id.flow_msg_view:
                // Logged-out users go to the login screen instead of the message centre.
                if (UCareApplication.getInstance().isUserLogin()) {
                    activity.startActivity(new Intent(activity, MsgCenterActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, LoginPasswordActivity.class));
                }
                break;
            case R.id.device_position:
                // true puts the device list in the right drawer; false puts the layer settings
                // there.
                openRightDrawer(true);
                break;
            case R.id.ll_mapSet:
                openRightDrawer(false);
                break;
            case R.id.btn_more:
                toggleMorePanel();
                break;
        }
    }

    private void toggleMorePanel() {
        View panel = activity.findViewById(R.id.ll_more_panel);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.more_view_pager);
        // The adapter null check means pages and tabs are built only on the first toggle; later
        // toggles just show or hide the panel.
        if (pager.getAdapter() == null) {
            airspacePage.setCallback(this);
            // Pages pair with titles by index. titles[i] is used only for pages that are not
            // MapMoreFragment. The first two titles are null, so those tabs get no text unless
            // their pages take the custom-view branch.
            List<Fragment> pages = new ArrayList<Fragment>(Arrays.asList(new TabWeatherFragment(), new TabLegendDisplayFragment(),
                    new TabFlyFragment(), new TabShareFragment(), airspacePage, new TabMsgFragment(), new TabMeFragment()));
            String[] titles = {null, null, "飞行任务", "飞享", "飞行空域", "消息", "我的"};
            WeatherDialogPagerAdapter adapter = new WeatherDialogPagerAdapter(activity,
                    ((FragmentActivity) activity).getSupportFragmentManager(), pages);
            pager.setAdapter(adapter);
            TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
            // setupWithViewPager creates one tab per page, so getTabAt(i) below has a tab for
            // every index.
            tabs.setupWithViewPager(pager);
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i) instanceof MapMoreFragment) {
                    tabs.getTabAt(i).setCustomView(adapter.getTabView(i));
                } else {
                    tabs.getTabAt(i).setText(titles[i]);
                }
            }
        }
        // Flips visibility. Both GONE and INVISIBLE count as hidden and become VISIBLE, so a panel
        // left INVISIBLE elsewhere opens on the next click.
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // The query runs on every opening and never on closing, so the page reflects the map
        // centre at the moment the panel opened.
        if (panel.getVisibility() == View.VISIBLE) {
            // 飞行空域页：地图中心 2 km 内的空域及其法规
            LatLng center = ((MapView) activity.findViewById(R.id.map)).getMap().getCameraPosition().target;
            // The airspace page takes the text of the realtime name label as its search text.
            airspacePage.setSearchText(((TextView) activity.findViewById(R.id.tv_realtime_name)).getText().toString());
            // Builds a GeoJSON point Feature by string concatenation, with longitude first as
            // GeoJSON requires and a radius of 2000. For example, a centre at 22.27 N, 113.57 E
            // gives coordinates [113.57,22.27].
            legalRequest.requestGeoQuery("{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":["
                    + center.longitude + "," + center.latitude + "]},\"properties\":{\"radius\":2000}}", null);
        }
    }

    @Override
    public void onSuccess(ArrayList<MLegalAirspace> data) {
        // The page is updated whenever a reply arrives, even if the panel was closed in the
        // meantime.
        airspacePage.updateLegalAirspace(data);
    }

    @Override
    public void onFailure(String msg) {
    }

    /**
     * 飞行空域页选中空域时：地图缩放到该空域（-2 为未知的几何类型，没有坐标）。
     */
    @Override
    public void callbackSpace(LatLngBounds.Builder builder, int num) {
        // Any other num, negative values included, moves the camera. 60 is the padding in pixels
        // kept around the bounds.
        if (num != -2) {
            MapView mapView = (MapView) activity.findViewById(R.id.map);
            mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 60));
        }
    }

    private void openRightDrawer(boolean showAgent) {
        // Stored before switching, so the drawer-open listener sees which fragment is now shown.
        agentShown = showAgent;
        switcher.switchFragments(agentFragment, mapLayerFragment, showAgent);
        // Lifts the lock set in the constructor before opening; the drawer stays unlocked from
        // then on.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
        drawerLayout.openDrawer(GravityCompat.END);
    }

    /**
     * 回到地图时：登录后刷新设备列表。
     */
    @Override
    public void startUpdates() {
        // Only logged-in users get the refresh event; when logged out, returning to the map posts
        // nothing.
        if (UCareApplication.getInstance().isUserLogin()) {
            EventBus.getDefault().post(new AgentDefEvent("refresh_device_list", ""));
        }
    }

    /**
     * 离开地图时停止设备列表轮询。
     */
    @Override
    public void stopUpdates() {
        // Posts the same stop event as closing the right drawer, whether or not the drawer is
        // open.
        EventBus.getDefault().post(new drawerLayoutOptionEvent("false", "close"));
    }

    @Override
    public void pauseUpdates() {
    }

    @Override
    public void resumeUpdates() {
    }

    @Override
    public void onSuccess(MAppVersionModel appVersion) {
        // Nothing is shown when shouldPromptUpgrade declines. Otherwise checkAndShowUpgrade runs
        // first, then showUpgradeDialog.
        if (AppUpgradeHelper.shouldPromptUpgrade(activity, appVersion)) {
            AppUpgradeHelper.checkAndShowUpgrade(activity, appVersion);
            AppUpgradeHelper.showUpgradeDialog(activity, appVersion);
        }
    }

    @Override
    public void onAppVersionError(String statusMsg) {
    }
}
