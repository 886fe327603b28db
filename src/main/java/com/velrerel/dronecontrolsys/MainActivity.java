/*
 * Hosts the map screen. It forwards lifecycle calls to the AMap MapView, wires a set of presenters
 * to a MapManager as listeners, and switches the two right-drawer fragments when FragmentCtrlLayer
 * asks. On creation it also copies the style.data asset into app-private storage. EventBus events
 * carry mode changes, search results and logout into and out of the activity. The moduleState
 * value, updated from ModuleStateEvent, decides whether the back key may close the screen after a
 * double press.
 */
package com.velrerel.dronecontrolsys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.amap.api.maps.MapView;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.MapManager;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.map.MapCallback;
import com.velrerel.dronecontrolsys.map.UpdateControl;
import com.velrerel.dronecontrolsys.bean.PoiItemBean;
import com.velrerel.dronecontrolsys.ctrlview.AirModeWidget;
import com.velrerel.dronecontrolsys.ctrlview.FragmentCtrlLayer;
import com.velrerel.dronecontrolsys.gismap.NoFlyZonePresenter;
import com.velrerel.dronecontrolsys.gismap.MapSnapshotPresenter;
import com.velrerel.dronecontrolsys.gismap.AircraftLayerPresenter;
import com.velrerel.dronecontrolsys.gismap.PlanExecController;
import com.velrerel.dronecontrolsys.gismap.AirspaceMapPresenter;
import com.velrerel.dronecontrolsys.gismap.AirSpaceDrawPresenter;
import com.velrerel.dronecontrolsys.gismap.RealtimeWeatherPresenter;
import com.velrerel.dronecontrolsys.gismap.MarkerPresenter;
import com.velrerel.dronecontrolsys.gismap.LatLngGridLayer;
import com.velrerel.dronecontrolsys.event.AccontLoginEvent;
import com.velrerel.dronecontrolsys.event.LogoutToCloseMainPageEvent;
import com.velrerel.dronecontrolsys.event.ModuleEvent;
import com.velrerel.dronecontrolsys.event.ModuleStateEvent;
import com.velrerel.dronecontrolsys.event.PlanPersonEvent;
import com.velrerel.dronecontrolsys.event.SearchPointEvent;
import com.velrerel.dronecontrolsys.fragment.AgentFragment;
import com.velrerel.dronecontrolsys.fragment.MapLayerFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class MainActivity extends BaseFragmentActivity implements FragmentCtrlLayer.FragmentSwitcher {
    /**
     * This request code's result carries a PoiItemBean under the extra named poi.
     */
    private static final int REQUEST_CODE_POI = 1;
    private MapView mapView;
    private UpdateControl drawerHelper;
    //地图管理器
    private MapManager mapController;
    private MapCallback moduleHelper;
    private UpdateControl fragmentController;
    //当前所处功能模式
    private int moduleState = 0;
    //退出悬停标志。操作双击退出逻辑
    private boolean exitPending = false;
    /**
     * This stays true until the first switchFragments call adds both fragments.
     */
    private boolean firstShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_mode);

        mapView = (MapView) findViewById(R.id.map);
        // The MapView gets onCreate with the saved state before any other use. Its resume, pause,
        // save and destroy calls follow the activity's own below.
        mapView.onCreate(savedInstanceState);
        x.view().inject(this);

        initControllers();
        //复制地图渲染文件
        copyStyleDataToFiles(this);
    }

    private void initControllers() {
        //采用碎片管理器
        fragmentController = new FragmentCtrlLayer(this, this);
        drawerHelper = new AirModeWidget(this);
        // MapManager takes the MapView, so it must be built after mapView is found in onCreate.
        mapController = new MapManager(this, mapView);
        moduleHelper = new LatLngGridLayer(this);

        // The presenters are added in this order, with moduleHelper last, and the manager releases
        // them all in onDestroy.
        mapController.addListener(new AircraftLayerPresenter(this));
        mapController.addListener(new MapSnapshotPresenter(this));
        mapController.addListener(new MarkerPresenter(this));
        mapController.addListener(new AirspaceMapPresenter(this));
        mapController.addListener(new NoFlyZonePresenter(this));
        mapController.addListener(new RealtimeWeatherPresenter(this));
        mapController.addListener(new AirSpaceDrawPresenter(this));
        mapController.addListener(new PlanExecController(this));
        mapController.addListener(moduleHelper);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Updates start here and stop in onStop, so they also run while the activity is paused but
        // still visible.
        fragmentController.startUpdates();
        moduleHelper.onMapReleased();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragmentController.stopUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        moduleHelper.onMapLoaded();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs once after onCreate and is paired with pauseUpdates in onDestroy.
        drawerHelper.resumeUpdates();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The POI check and the plan check below are independent. One result triggers both if its
        // request code is 1 and its result code is 1503.
        if (data != null) {
            if (requestCode == REQUEST_CODE_POI) {
                PoiItemBean poi = data.getParcelableExtra("poi");
                if (poi != null) {
                    //接收到一个poi
                    EventBus.getDefault().post(new SearchPointEvent(poi));
                }
            }
        }
        //航飞 航线文件发送
        if (resultCode == 1503 && data != null) {
            // A result with code 1503 and a planInfo string is rebroadcast as a PlanPersonEvent. A
            // missing string is ignored.
            String planInfo = data.getStringExtra("planInfo");
            if (planInfo != null) {
                EventBus.getDefault().post(new PlanPersonEvent(planInfo, 3));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The listeners are released while the map is still alive, and super.onDestroy runs last.
        drawerHelper.pauseUpdates();
        mapController.releaseListeners();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only modes 0 and 1 go through the exit check. In any other mode, back does not close the
        // screen.
        if (moduleState == 1 || moduleState == 0) {
            handleBackExit();
        }
        // This is posted on every back press, even one that starts finishing. handleModuleEvent
        // turns it into the new moduleState and a ModuleEvent.
        EventBus.getDefault().post(new ModuleStateEvent(1));
    }

    //双击退出逻辑处理
    private void handleBackExit() {
        // For example, a first press shows the hint and arms the flag. A second press within 1000
        // ms finishes the activity, while a press after the timer has cleared the flag starts the
        // cycle again.
        if (!exitPending) {
            exitPending = true; // 第一次按
            SystemUtils.showToast(this, getString(R.string.hint_of_exit));
            //1000毫秒后 置非退出状态
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1000);
        } else {
            finish();
        }
    }


    private void copyStyleDataToFiles(Context context) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open("style.data");
            // The buffer is sized by available() and filled by one read call, so the whole asset
            // is held in memory before writing.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);

            //拷贝样式文件到手机存储目录
            String privateDir = context.getFilesDir().getAbsolutePath();
            File privateFile = new File(privateDir + "/style.data");
            // Any older copy is deleted and recreated, so each launch overwrites the file with the
            // asset's contents.
            if (privateFile.exists()) {
                privateFile.delete();
            }
            privateFile.createNewFile();
            outputStream = new FileOutputStream(privateFile);
            outputStream.write(buffer);

        } catch (IOException e) {
            // Failures are only logged, and the activity carries on without the copied file.
            e.printStackTrace();
        } finally {
            // Either stream may still be null if opening failed, so each is closed only when set.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void switchFragments(AgentFragment droneListFragment, MapLayerFragment mapLayerFragment, boolean tag) {
        //用于管理碎片
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Both fragments go into the same container only on the first call. Later calls just hide
        // one and show the other, so the same two instances must be passed each time.
        if (firstShow) {
            ft.add(R.id.main_right_drawer_layout, droneListFragment);
            ft.add(R.id.main_right_drawer_layout, mapLayerFragment);
            firstShow = false;
        }
        // A tag of true shows droneListFragment, and false shows mapLayerFragment.
        if (tag) {
            ft.hide(mapLayerFragment);
            ft.show(droneListFragment);
        } else {
            ft.hide(droneListFragment);
            ft.show(mapLayerFragment);
        }
        ft.commit();
    }


    /**
     * 模式切换事件订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleModuleEvent(ModuleStateEvent moduleStateEvent) {
        // Stores the mode that onBackPressed checks, then rebroadcasts it as a ModuleEvent for
        // other subscribers.
        moduleState = moduleStateEvent.getType();
        EventBus.getDefault().post(new ModuleEvent(moduleState));
    }

    /**
     * 退出登录时通知地图管理器
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handLoginOut(AccontLoginEvent accontLoginEvent) {
        // On logout the map drops what the user's session drew.
        if (accontLoginEvent.isLogout) {
            // Events with isLogout false leave the map untouched.
            mapController.startTracking();
        }
    }

    /**
     * 退出登录（或会话失效）时关闭主页，登录成功后会重新打开
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeOnLogout(LogoutToCloseMainPageEvent event) {
        finish();
    }
}
