/*
 * Shows live aircraft as rotated markers on the map and, separately, the aircraft from airspace
 * alarms as an alarm list plus alarm-icon markers. A handler runnable polls every 4000 ms. Each
 * poll requests aircraft near the map center only while the "key_civil_aviation" preference is on,
 * the user is logged in and zoom is above 8; otherwise it clears the live markers. EventBus events
 * start and stop polling, switch modules and deliver alarm payloads; alarms are handled only while
 * the module type is 3. The alarm string kept from the last payload also makes matching aircraft
 * in the live poll use the alarm icon. Polling does nothing until bindMapController supplies the
 * controller.
 */
package com.velrerel.dronecontrolsys.gismap;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.AirspaceAlarmAdapter;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MAgentFlyParam;
import com.velrerel.dronecontrolsys.bean.MMultPoint;
import com.velrerel.dronecontrolsys.bean.MWebSocInfo;
import com.velrerel.dronecontrolsys.event.AiralarmEvent;
import com.velrerel.dronecontrolsys.event.MapControllCivilAviationEvent;
import com.velrerel.dronecontrolsys.event.ModuleEvent;
import com.velrerel.dronecontrolsys.map.MapCallback;
import com.velrerel.dronecontrolsys.map.MapController;
import com.velrerel.dronecontrolsys.network.AdsbApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class AircraftLayerPresenter implements MapCallback {
    private Context context;
    private MapController mapController;
    private Handler handler = new Handler();
    /**
     * Live aircraft overlays keyed by FlyID; an entry is added on first sight and removed when its
     * id no longer appears in a poll response.
     */
    private Map<String, Object> markers;// 空中航空器标记
    private int eventType;//模块事件type
    /**
     * Raw JSON of the last alarm payload, searched with contains() for FlyIDs, so any substring
     * match counts as alarmed.
     */
    private String strAlarmtarget;//告警数据
    /**
     * Alarm overlays keyed by FlyID, kept apart from the live markers so a poll never removes
     * them.
     */
    private Map<String, Object> markers1; //告警航空器标记
    private View alarmLayout; //告警列表
    private AirspaceAlarmAdapter alarmAdapter;
    /**
     * 航空器图层，管理图层显示隐藏切换
     */
    public AircraftLayerPresenter(Context context) {
        this.context=context;
        // Registration comes before initLayers because the runnable only reposts itself while this
        // object is registered.
        EventBus.getDefault().register(this);
        initLayers();
        // The context must be an Activity whose layout is already set, since the alarm views are
        // looked up in it.
        initAlarmList((Activity) context);
    }
    private void initAlarmList(Activity activity) {
        alarmLayout = activity.findViewById(R.id.ll_airspace_search);
        RecyclerView alarmList = (RecyclerView) activity.findViewById(R.id.rv_airspace_search);
        alarmList.setLayoutManager(new LinearLayoutManager(activity));
        alarmAdapter = new AirspaceAlarmAdapter(activity);
        alarmList.setAdapter(alarmAdapter);
    }
    private void initLayers(){
        markers = new HashMap<>();
        markers1 = new HashMap<>();
        // If the preference is already on, the first poll runs 500 ms after construction.
        boolean ads_b = PrefsUtils.getBoolean(context, "key_civil_aviation", false);
        if (ads_b) {
            handler.postDelayed(runnable, 500L);
        }
    }

    @Override
    public void bindMapController(Context context, MapController mapController) {
        this.mapController=mapController;
    }

    private Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            refreshAircraft();
            // The runnable reposts itself every 4000 ms until removeCallbacks, or until the
            // screen's destroy unregisters this layer. Each extra postDelayed starts another
            // chain alongside it.
            if (EventBus.getDefault().isRegistered(AircraftLayerPresenter.this)) {
                handler.postDelayed(this, 4000L);
            }
        }
    };
    /**
     * 定时刷新接口返回的空中航空器信息
     */
    private void refreshAircraft() {
        // Returning here still lets the runnable repost, so polling resumes by itself once a
        // controller is bound.
        if (mapController == null) {
            return;
        }
        boolean ads_b = PrefsUtils.getBoolean(context, "key_civil_aviation", false);
        if (ads_b && UCareApplication.getInstance().isUserLogin()) {
            // The check is strict, so at exactly zoom 8.0 the markers are cleared rather than
            // refreshed.
            if (mapController.getZoom() > 8.0F) {
                double[] extent = mapController.getTargetCenter();
                // The search radius comes from calculateDistance over the extent from
                // getTargetCenter and is sent as a string.
                requestAlarmInfo(mapController.getCenter(), String.valueOf(DroneDataUtils.calculateDistance(extent)));
            } else {
                clearAlarmMarkers();
            }
        } else {
            clearAlarmMarkers();
        }
    }
    /**
     * 请求接口获取实时空中航空器信息
     */
    public void requestAlarmInfo(double[] center,String distance) {
        // Index 1 of center is passed before index 0. Errors go to the empty handler, so a failed
        // request changes nothing and the next poll tries again.
        AdsbApi.getAdsbFlyData(String.valueOf(center[1]), String.valueOf(center[0]),distance)
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel BaseModel) {
                        if (BaseModel.ResultExt != null) {
                            updateAircraftFromJson(BaseModel.ResultExt);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * 清除地图上的空中航空器航迹标记
     */
    public void clearAlarmMarkers() {
        if (mapController == null)
            return;
        // Each live overlay is handed to showOverlay and the map is then emptied, so the next
        // successful poll recreates every marker with addLabeledMarker.
        Iterator iterator = markers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            mapController.showOverlay(entry.getValue());
        }
        markers.clear();
    }

    /**
     * 根据返回的空中航空器信息更新地图上的标记
     */
    private void updateAircraftFromJson(String result) {

        if (mapController == null)
            return;
        ArrayList<MAgentFlyParam> mFlyParams = (ArrayList<MAgentFlyParam>) DroneDataUtils.parseJsonArray(MAgentFlyParam.class, result);
        // A null or empty result returns before removeStaleMarkers, so the previous markers stay
        // on the map.
        if (mFlyParams == null || mFlyParams.size()<=0)
            return;
        for (MAgentFlyParam param : mFlyParams) {
            // Zoom is re-read on each aircraft; a break skips the rest of the list, but
            // removeStaleMarkers still runs afterwards.
            if (mapController.getZoom() < 8.0F)
                break;
            int resId = R.mipmap.airplane;
            if (strAlarmtarget != null && strAlarmtarget.contains(param.FlyID))
                resId = R.mipmap.ic_plane_alarm;
            if (markers.get(param.FlyID) == null) {
                float[] anchors = new float[] { 0.5F, 0.5F };
                Object temp = mapController.addLabeledMarker(param.Lat, param.Lon, resId, anchors, 5F, param.FlyID);
                // The heading is negated and truncated toward zero; for example, Direction 90.7
                // gives a rotation of -90.
                mapController.setOverlayRotation(temp, -(int) param.Direction);
                markers.put(param.FlyID, temp);
            } else {
                Object temp = markers.get(param.FlyID);
                mapController.setOverlayRotation(temp, -(int) param.Direction);
                // Known aircraft are moved with animateOverlayTo, which also receives the current
                // icon, so a plane can switch to the alarm icon when an alarm names it.
                mapController.animateOverlayTo(temp,param.Lat, param.Lon, true, resId);
            }
        }
        removeStaleMarkers(result);
    }

    /**
     * 更新地图上的航迹标记时，从map中移除已经不包含的标记
     */
    private void removeStaleMarkers(String result) {

        Iterator iterator = markers.entrySet().iterator();
        do {
            if (!iterator.hasNext())
                break;
            Map.Entry entry = (Map.Entry) iterator.next();
            // The key is checked as a substring of the raw response, not against the parsed list,
            // so an id that appears anywhere in the text keeps its marker.
            if (!result.contains((String) entry.getKey())) {
                Object temp = markers.get(entry.getKey());
                mapController.showOverlay(temp);
                // Removal through the iterator avoids a ConcurrentModificationException while
                // walking markers.
                iterator.remove();
            }
        } while (true);
    }

   /**
    * The string argument is not read. Entries stay in markers1, so showFlights later finds these
    * ids again and animates them instead of adding new overlays.
    */
   private void clearFlightMarkers(String airCraftInfo){
       Iterator iterator1 = markers1.entrySet().iterator();
       while (iterator1.hasNext()) {
           Map.Entry entry = (Map.Entry) iterator1.next();
           mapController.showOverlay(entry.getValue());
       }
   }
    /*
    * 用告警图标标出地图上的航空器
    * **/
    public void showFlights(ArrayList<MAgentFlyParam> flyParams,String strAlarmtargets) {
        // Uses mapController without a null check; it is reached from onLayerChangeEvent, which
        // has already called mapController.
        if (flyParams == null || flyParams.size()<=0)
            return;
        clearFlightMarkers(strAlarmtargets);
        for (MAgentFlyParam param : flyParams) {
            if (markers1.get(param.FlyID) == null) {
                float[] anchors = new float[] { 0.5F, 0.5F };
                Object temp = mapController.addLabeledMarker(param.Lat, param.Lon, R.mipmap.ic_plane_alarm, anchors, 5F, param.FlyID);
                mapController.setOverlayRotation(temp, -(int) param.Direction);
                markers1.put(param.FlyID, temp);
            } else {
                Object temp = markers1.get(param.FlyID);
                mapController.setOverlayRotation(temp, -(int) param.Direction);
                mapController.animateOverlayTo(temp,param.Lat, param.Lon, true, R.mipmap.ic_plane_alarm);
            }
        }
    }


    /**
     * With no thread mode given, this runs on the posting thread. Each true event starts another
     * 500 ms post, while removeCallbacks cancels every pending post of the runnable.
     */
    @Subscribe
    public void onMapCivilAviationEvent(MapControllCivilAviationEvent e) {
        if (e.flag) {
            handler.postDelayed(runnable, 500L);
        } else {
            handler.removeCallbacks(runnable);
            clearAlarmMarkers();
        }
    }
    /*
     * 模块切换事件
     * 非空域告警模块时清空告警数据
     * **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleModuleEvent(ModuleEvent tagCallback) {
        eventType = tagCallback.getType();
        // Any module other than 3 drops the alarm string, hides the list and empties the alarm
        // markers.
        if (eventType != 3) {
            strAlarmtarget = "";
            alarmLayout.setVisibility(View.GONE);
            if (mapController != null) {
                clearFlightMarkers(strAlarmtarget);
                markers1.clear();
            }
        }
    }

    /*
     * 空域告警数据
     * 空域告警模块下记录告警数据
     * **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLayerChangeEvent(AiralarmEvent layerChangeEvent) {

        // This local shadows the field; the field is only overwritten when the event is accepted
        // below.
        String strAlarmtarget = layerChangeEvent.getAlarmStr();

        if (strAlarmtarget != null && eventType == 3) {

            this.strAlarmtarget = strAlarmtarget;

            // The payload is parsed as an MWebSocInfo, whose content field holds the aircraft JSON
            // array.
            MWebSocInfo spaceAlarm = DroneDataUtils.fromJson(MWebSocInfo.class, strAlarmtarget);

            ArrayList<MAgentFlyParam> mAgentFlyParams = (ArrayList<MAgentFlyParam>) DroneDataUtils.parseJsonArray(MAgentFlyParam.class, spaceAlarm.content);
            // 计划点附近的航空器：告警列表（到达本机位置的预计时间）和告警标记
            if (mAgentFlyParams == null || mAgentFlyParams.size() == 0) {
                alarmLayout.setVisibility(View.GONE);
            } else {
                Location location = mapController.getLastLocation();
                // Without a last known location, the adapter receives null in place of a LatLng.
                alarmAdapter.setLocation(location == null ? null : new LatLng(location.getLatitude(), location.getLongitude()));
                alarmAdapter.setFlights(mAgentFlyParams);
                alarmAdapter.notifyDataSetChanged();
                alarmLayout.setVisibility(View.VISIBLE);
                showFlights(mAgentFlyParams, strAlarmtarget);
            }
        }
    }

    @Override
    public void onLocationChanged(Context context, Location location) {
        // Location updates are ignored beyond this null check; the remaining MapCallback hooks
        // below are no-ops for this layer.
        if (location == null)
            return;

    }
    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMapTapped(double lat, double lng) {

    }

    @Override
    public void onControllerAttached( MapController mapController) {

    }

    @Override
    public void onOverlayClick(Object overlay) {

    }

    @Override
    public void onOverlayLongPress(Object overlay) {

    }

    @Override
    public void onOverlayDrag(Object overlay) {

    }

    @Override
    public void onMarkerInfoShown(String address, String type, String approTime, String connected, String lastReportTime, String batt, String lastWriteDroneUploadTime) {

    }

    @Override
    public void onCoordinateChanged(double[] coordinates) {

    }

    @Override
    public void onMapReleased() {

    }

    @Override
    public void unbindMapController(Context context, MapController mapController) {

    }

    @Override
    public View createInfoView(String msg) {
        return null;
    }

    @Override
    public void showMultiPoint(Context context, MMultPoint data) {

    }
}
