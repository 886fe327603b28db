/*
 * Hosts the main map screen. It builds a MapManager over the layout's MapView and registers a
 * fixed set of map layer presenters on it, plus a grid layer that is also held directly for
 * lifecycle calls. Lifecycle callbacks drive the controllers: resume starts fragment-layer
 * updates, stop ends them, and destroy pauses the widget and releases every registered listener
 * before the base class tears down. Activity results either recenter the map on a chosen POI or
 * forward plan info over EventBus. A module-state field, shared between the back-button handler
 * and an EventBus subscriber, decides whether back presses reach the double-press exit.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.maps.MapView;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.MapManager;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.PoiItemBean;
import com.velrerel.dronecontrolsys.ctrlview.AirModeWidget;
import com.velrerel.dronecontrolsys.ctrlview.FragmentCtrlLayer;
import com.velrerel.dronecontrolsys.event.ModuleEvent;
import com.velrerel.dronecontrolsys.event.ModuleStateEvent;
import com.velrerel.dronecontrolsys.event.PlanPersonEvent;
import com.velrerel.dronecontrolsys.fragment.AgentFragment;
import com.velrerel.dronecontrolsys.fragment.MapLayerFragment;
import com.velrerel.dronecontrolsys.gismap.AgentLayerPresenter;
import com.velrerel.dronecontrolsys.gismap.AircraftLayerPresenter;
import com.velrerel.dronecontrolsys.gismap.AirSpaceDrawPresenter;
import com.velrerel.dronecontrolsys.gismap.AirspaceMapPresenter;
import com.velrerel.dronecontrolsys.gismap.LatLngGridLayer;
import com.velrerel.dronecontrolsys.gismap.MarkerPresenter;
import com.velrerel.dronecontrolsys.gismap.NoFlyZonePresenter;
import com.velrerel.dronecontrolsys.gismap.PlanExecController;
import com.velrerel.dronecontrolsys.gismap.RealtimeWeatherPresenter;
import com.velrerel.dronecontrolsys.map.MapCallback;
import com.velrerel.dronecontrolsys.map.UpdateControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * 地图主界面
 */
public class AirModeActivity extends BaseFragmentActivity implements FragmentCtrlLayer.FragmentSwitcher {
    private MapView mapView;
    private MapManager mapEventHandler;
    private MapCallback mapController;

    private static final int REQUEST_POI = 1;
    private UpdateControl layerPresenter;
    private UpdateControl layerController;
    /**
     * Holds the last module type received through handleModuleEvent. It starts at 0, and
     * onBackPressed runs the exit logic only while it is 0 or 1.
     */
    private int moduleState = 0;
    /**
     * Set by the first back press and cleared 1000 ms later; a second press while it is set
     * finishes the activity.
     */
    private boolean exitPending = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_mode);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);  //必须要写
        x.view().inject(this);
        // The controllers are built here, after the MapView has been created and views injected,
        // because MapManager wraps that MapView.
        initControllers();
        //将 assets 中的 style.data 复制到应用文件目录
        copyStyleAsset(this);
    }

    /**
     * Listeners are added to MapManager in this order and stay there until releaseListeners in
     * onDestroy. The grid layer is also kept in mapController, so onResume and onPause can call it
     * directly as well as through MapManager.
     */
    private void initControllers() {
        layerController = new FragmentCtrlLayer(this, this);
        layerPresenter = new AirModeWidget(this);
        //UI模块
        mapEventHandler = new MapManager(this, mapView);
        mapController = new LatLngGridLayer(this);

        mapEventHandler.addListener(new AircraftLayerPresenter(this));       //飞机图层
        mapEventHandler.addListener(new AgentLayerPresenter(this));
        mapEventHandler.addListener(new MarkerPresenter(this));              //marker
        mapEventHandler.addListener(new AirspaceMapPresenter(this));         //空域
        mapEventHandler.addListener(new NoFlyZonePresenter(this));           //禁飞区
        mapEventHandler.addListener(new RealtimeWeatherPresenter(this));     //气象
        mapEventHandler.addListener(new AirSpaceDrawPresenter(this));
        mapEventHandler.addListener(new PlanExecController(this));           //执行计划
        mapEventHandler.addListener(mapController);
    }


    @Override
    protected void onResume() {
        super.onResume();
        layerController.startUpdates();
        mapController.onMapReleased();

    }

    @Override
    protected void onStop() {
        super.onStop();
        layerController.stopUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapController.onMapLoaded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            switch (requestCode) {
                case REQUEST_POI:
                    PoiItemBean poiItem = data.getParcelableExtra("poi");
                    if (null != poiItem) {
                        // Recenters at a fixed zoom of 17, whatever the current zoom is.
                        mapEventHandler.moveCameraTo(poiItem.getLatitude(), poiItem.getLongitude(), 17.0F);
                    }
                    break;
            }
        }
        // Checked independently of requestCode, so any child screen returning result code 1503
        // with a planInfo extra has that text republished as a PlanPersonEvent with type 3.
        if (resultCode == 1503) {
            String planInfo = data.getStringExtra("planInfo");
            if (planInfo != null) {
                EventBus.getDefault().post(new PlanPersonEvent(planInfo, 3));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the activity and its views still exist.
        layerPresenter.pauseUpdates();
        mapEventHandler.releaseListeners();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only states 0 and 1 reach the exit logic; in any other state the press only resets the
        // module state below.
        if (moduleState == 1 || moduleState == 0) {
            handleBackPress();
        }
        // Posted on every back press. When it is delivered to handleModuleEvent, the state becomes
        // 1, so a press in state 2 moves to state 1 and the next two quick presses can exit.
        EventBus.getDefault().post(new ModuleStateEvent(1));
    }

    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            SystemUtils.showToast(this, getString(R.string.hint_of_exit));
            // The delayed reset gives a 1000 ms window: a press at 0 s shows the hint, a press at
            // 0.6 s finishes, and a press at 1.2 s shows the hint again.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    exitPending = false;
                }
            }, 1000);
        } else {
            finish();
        }
    }

    /**
     * Copies the bundled asset to getFilesDir()/style.data in one read, using a buffer sized by
     * available(), and deletes any earlier copy first. IO errors are only printed, so a failure
     * leaves the screen running without a fresh file; both streams are closed in finally.
     */
    private void copyStyleAsset(Context context) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open("style.data");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            String path = context.getFilesDir().getAbsolutePath();
            File file = new File(path + "/" + "style.data");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            out = new FileOutputStream(file);
            out.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 记录模块状态并转发为 ModuleEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleModuleEvent(ModuleStateEvent event) {
        // Stores the type so onBackPressed can see it, then re-broadcasts the same value as a
        // ModuleEvent for other subscribers.
        moduleState = event.getType();
        EventBus.getDefault().post(new ModuleEvent(moduleState));
    }

    @Override
    public void switchFragments(AgentFragment agentFragment, MapLayerFragment mapLayerFragment, boolean settingsOpen) {
    }
}
