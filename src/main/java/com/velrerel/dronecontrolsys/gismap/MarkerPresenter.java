/*
 * Drives a map screen's drone marker layer. It polls fly data for the current device ids every
 * four seconds and redraws nearby and own markers, keeps per-flight coordinate tracks, and reacts
 * to EventBus events for selection, take-off, landing, camera follow and module visibility. The
 * constructor binds views, registers on EventBus, creates the request objects and schedules
 * refreshTask. The map controller arrives later through bindMapController, and the poll path uses
 * it without a null check, so it must be bound before the first poll answer. Each poll answer
 * first hands the previous round's markers to showOverlay and prunes tracks, then draws up to
 * seven in-bounds items one by one or groups eight or more per type. Icons load asynchronously
 * through Glide, and a view built before its bitmap arrives queries the icon list again.
 */
package com.velrerel.dronecontrolsys.gismap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.MAgentFlyParam;
import com.velrerel.dronecontrolsys.bean.MMarkerImg;
import com.velrerel.dronecontrolsys.bean.MMultPoint;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.bean.MOfflineFlyData;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.map.MapCallback;
import com.velrerel.dronecontrolsys.map.MapController;
import com.velrerel.dronecontrolsys.api.FlyDataRequest;
import com.velrerel.dronecontrolsys.api.HomePageDeviceListRequest;
import com.velrerel.dronecontrolsys.api.LandRequest;
import com.velrerel.dronecontrolsys.api.OfflineFlyDataRequest;
import com.velrerel.dronecontrolsys.api.OfflineFlyDataRequest2;
import com.velrerel.dronecontrolsys.api.TakeOffRequest;
import com.velrerel.dronecontrolsys.api.UavIconRequest;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.event.AccontLoginEvent;
import com.velrerel.dronecontrolsys.event.AgentDefEvent;
import com.velrerel.dronecontrolsys.event.AgentSelectEvent;
import com.velrerel.dronecontrolsys.event.ModuleEvent;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.MapViewHelper;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.AnimationDialog;
import com.velrerel.dronecontrolsys.widget.custom.AnimationLoadingDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 标记展示
 */

public class MarkerPresenter implements MapCallback,
        OfflineFlyDataRequest.OfflineFlyDataCallback,
        OfflineFlyDataRequest2.OfflineFlyDataCallback,
        HomePageDeviceListRequest.HomePageDeviceListCallback,
        LandRequest.LandListener,
        UavIconRequest.UavIconListener,
        FlyDataRequest.FlyDataCallback {
  private static final String infoFormat = "%1$s\n%2$s\n%3$s\n%4$s";

  private Context context;

  private MUserInfo userInfo;
  /**
   * Last non-null flyId given to selectAgent; while it is empty, selectAgent stops before touching
   * flyTimes.
   */
  private String lastFlyId;
  /**
   * FlyID whose near marker shows as selected: addNearMarker reapplies it to each rebuilt marker,
   * onOverlayClick toggles it and onCoordinateChanged resets it to empty.
   */
  private String selectedFlyId;
  /**
   * Stays true until onSuccess(String) has merged history, so every device list that arrives
   * before then repeats the history request.
   */
  private boolean initialLoad = true; // 是否是初次加载标志
  /**
   * Time of the last item drawn in the ungrouped path; selectAgent stores it as a flight's start
   * time.
   */
  private String lastFlyTime;// 最近的飞行时间
  /**
   * Sent with every poll: rebuilt by onDeviceList, replaced as a whole by selectAgent and emptied
   * on logout.
   */
  private String deviceIds = ""; // 当前选中设备Id
  /**
   * Rebuilt from each device list; createMyMarkerView uses the owner name as a prefix when
   * DataSource is empty.
   */
  private Map<String, String> ownerNames = new HashMap<String, String>();// 设备主Id 和名称集合
  private String accumulatedIds = ""; // 当前缓存视野设备Id
  private Object selectedMarker; // 选中信息窗口的标记
  private Object multiPointMarker; // 多合一展示标记
  private String multiPointTitle; // 多合一展示标记内容
  private View nearIconView; // 标记的图片view
  private ImageView nearIconImage;

  private MapController mapController; // 地图控制器
  /**
   * Points are {lat, lon}; live points are appended, onSuccess(String) prepends history and onData
   * appends detailed segments.
   */
  private Map<String, List<double[]>> flyTracks; // 自身Id和坐标点集合
  private List<Object> ownMarkers; // 自身标记
  private List<Object> otherMarkers; // 视野内其他标记
  private List<String> otherFlyIds; // 视野内其他标记的Id
  /**
   * Track overlay per FlyID; an entry leaves only when its id no longer appears in a poll answer.
   */
  Map<String, Object> flyMarkers; // 自身标记和轨迹
  private Map<String, Object> typeMarkers; // 分组后的标记
  private Map<String, Object> typeMarkerBases; // 分组后的base标记
  /**
   * Lists are created in initTypeMarkers and emptied at the start of each poll answer, so a type
   * missing from the last icon list never gets grouped markers.
   */
  private Map<String, List<Object>> typeMarkerGroups; // 分组后的标记
  float[] anchorOffset = {0.5f, 0.5f}; // 图标的中心点偏移值
  /**
   * Filled asynchronously by Glide after onLoaded, so a type can be named in markerNames before
   * its bitmap exists.
   */
  Map<String, Bitmap> markerBitmaps; // 标记类型和 图标集合
  /**
   * Insertion order follows the icon list, and groupNearbyMarkers walks the types in that order.
   */
  Map<String, String> markerNames; // 标记类型和名称集合
  /**
   * Last check state per FlyID from selectAgent; an id with no entry counts as checked when track
   * visibility is decided.
   */
  Map<String, Boolean> checkStates; // Id和多选状态集合
  /**
   * FlyID to the start time used for the detailed track request.
   */
  private ArrayMap<String, String> flyTimes; // ID和开始回放时间集合
  private List<MOfflineFlyData> offlineFlyData;
  private Handler handler;

  private LinearLayout locationButton;
  private CardView deviceCountCard;
  private CardView locationCard;
  private TextView nameView;
  private TextView dataView;
  private TextView idView;

  private HomePageDeviceListRequest deviceLoader;
  private TakeOffRequest agentLandLoader;
  private LandRequest agentDetailLoader;
  private TextView deviceCountView;
  private SpotsDialog loadingDialog;
  private AnimationDialog refreshDialog;
  private AnimationLoadingDialog successDialog;

  private UavIconRequest imageLoader;
  private FlyDataRequest nearbyLoader;
  private OfflineFlyDataRequest2 flyDataLoader;
  private OfflineFlyDataRequest agentListLoader;
  private View groupItemView;

  /**
   * Reused by every filterInBounds call; the list it returns is this same instance.
   */
  private ArrayList<MAgentFlyParam> nearbyParams;

  /**
   * The context must be an Activity, since views are looked up on it. Polling starts one second
   * after construction, whether or not a map controller has been bound yet.
   */
  public MarkerPresenter(Context context) {
    this.context = context;
    bindViews((Activity) this.context);
    initFields();
    initLoaders();
    handler.postDelayed(refreshTask, 1000);
  }

  private void bindViews(Activity activity) {
    deviceCountView = activity.findViewById(R.id.devicenums);
    locationButton = (LinearLayout) activity.findViewById(R.id.rl_location);
    locationButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        centerOnLocation();
      }
    });
    locationCard = (CardView) activity.findViewById(R.id.cd_location);
    deviceCountCard = activity.findViewById(R.id.ll_devicenums);
  }

  private void initFields() {
    userInfo = UCareApplication.getInstance().getUserInfo();
    markerNames = new LinkedHashMap<>();
    checkStates = new HashMap<>();
    lastFlyId = "";
    nearIconView = View.inflate(context, R.layout.layout_nearmarker_icon, null);
    nearIconImage = (ImageView) nearIconView.findViewById(R.id.icon_near_marker);
    // Registration also keeps refreshTask rescheduling, because that loop checks isRegistered.
    EventBus.getDefault().register(this);
    flyTracks = new LinkedHashMap<>();
    nearbyParams = new ArrayList<>();
    typeMarkers = new HashMap<>();
    typeMarkerBases = new HashMap<>();
    typeMarkerGroups = new HashMap<>();
    markerBitmaps = new HashMap<>();
    flyMarkers = new HashMap<>();
    otherFlyIds = new ArrayList<>();
    ownMarkers = new ArrayList<>();
    otherMarkers = new ArrayList<>();
    handler = new Handler();
    offlineFlyData = new ArrayList<>();
    flyTimes = new ArrayMap<>();
    successDialog = new AnimationLoadingDialog(context);
    refreshDialog = new AnimationDialog(context);
    // One shared view is inflated here and refilled by every createInfoView call.
    groupItemView = LayoutInflater.from(context).inflate(R.layout.item_group_list, null);
    nameView = (TextView) groupItemView.findViewById(R.id.near_marker_name);
    dataView = (TextView) groupItemView.findViewById(R.id.near_marker_data);
    idView = (TextView) groupItemView.findViewById(R.id.near_marker_id);
  }

  private void initLoaders() {
    imageLoader = new UavIconRequest();
    imageLoader.setListener(this);
    // Icons are queried only for a logged-in user; onError repeats the query under the same
    // condition.
    if (UCareApplication.getInstance().isUserLogin()) {
      imageLoader.queryUavIcons();
    }
    nearbyLoader = new FlyDataRequest();
    nearbyLoader.setCallback(this);
    agentListLoader = new OfflineFlyDataRequest(context);
    agentListLoader.setCallback(this);
    flyDataLoader = new OfflineFlyDataRequest2(context);
    flyDataLoader.setListener(this);
    agentDetailLoader = new LandRequest();
    agentDetailLoader.setListener(this);
    agentLandLoader = new TakeOffRequest();
    // TakeOffCallback's onSuccess/onFailure(String) would clash with the fly-data callbacks: answer through onTakeOffSuccess/onTakeOffFailure.
    agentLandLoader.setCallback(new TakeOffRequest.TakeOffCallback() {
      @Override
      public void onSuccess(String msg) {
        onTakeOffSuccess(msg);
      }

      @Override
      public void onFailure(String msg) {
        onTakeOffFailure(msg);
      }
    });
    deviceLoader = new HomePageDeviceListRequest(context);
    deviceLoader.setListener(this);
    // Runs last, after agentListLoader exists, because onDeviceList may call it.
    loadDevices();
  }

  /**
   * Reschedules itself whatever the outcome, until the screen's destroy unregisters this layer.
   * pollNearby does nothing while logged out.
   */
  private Runnable refreshTask = new Runnable() {
    @Override
    public void run() {
      pollNearby();
      if (EventBus.getDefault().isRegistered(MarkerPresenter.this)) {
        // The next poll is scheduled 4000 ms after this one starts, whether or not the previous
        // answer has arrived; pollNearby cancels the previous request first.
        handler.postDelayed(this, 4000);
      }
    }
  };

  /**
   * EventBus delivers each AgentDefEvent to both this method and onAgentDefReciver. This one acts
   * only when getAgentIds holds the refresh marker, and it reloads devices without the login check
   * that loadDevices applies.
   */
  @Subscribe
  public void onReceiveMainActivity(AgentDefEvent event) {
    String tag = event.getAgentIds();
    if(tag.equals("refresh_device_list")){
      deviceLoader.requestHomePageDevices();
    }
  }

  private void loadDevices() {
    if (UCareApplication.getInstance().isUserLogin()) {
      deviceLoader.requestHomePageDevices();
    }
  }

  /**
   * Moves the camera to the last known location at the current zoom. It returns without moving
   * when there is no controller, no location, or a latitude of exactly 0.
   */
  public void centerOnLocation() {

    if (mapController == null) {
      return;
    }
    Location location = mapController.getLastLocation();
    if (location == null) {
      return;
    }
    if (location.getLatitude() == 0) {
      return;
    }
    float minPan = mapController.getZoom();
    mapController.moveCameraTo(location.getLatitude(), location.getLongitude(), minPan);
  }

  /**
   * Poll answer. The count shows every returned item, including those outside the visible bounds.
   */
  @Override
  public void onSuccess(ArrayList<MAgentFlyParam> response) {
    if (response != null) {
      deviceCountView.setText("" + response.size());
    }
    // Order matters: removeStaleMarkers reads last round's otherFlyIds before clearing it, and
    // showNearby then refills it.
    removeStaleMarkers(DroneDataUtils.toJson(response));
    showNearby(response);
  }

  /**
   * Takes the serialized poll answer. A track is kept or dropped by a text search in it, so a key
   * is kept whenever its text occurs anywhere in the JSON.
   */
  private void removeStaleMarkers(String response) {
    for (Map.Entry<String, Object> entry : typeMarkers.entrySet()) {
      // The previous round's grouped, own and nearby markers are each passed to showOverlay; the
      // lists are cleared at the end so the next round rebuilds them.
      mapController.showOverlay(entry.getValue());
    }

    for (Map.Entry<String, List<Object>> entry : typeMarkerGroups.entrySet()) {
      entry.getValue().clear();
    }

    for (Object object : ownMarkers) {
      mapController.showOverlay(object);
    }
    for (Object object : otherMarkers) {
      mapController.showOverlay(object);
    }

    Iterator<Map.Entry<String, Object>> iterator = flyMarkers.entrySet().iterator();
    while (iterator.hasNext()) { // 去除不在缓存的自己的标记
      Map.Entry<String, Object> entry = iterator.next();
      if (!response.contains(entry.getKey())) {
        mapController.showOverlay(entry.getValue());
        iterator.remove();
      } else { // 更改标记的可见状态
        // An id that was drawn as another user's marker last round has its track hidden.
        if (otherFlyIds.contains(entry.getKey())) {
          mapController.setOverlayEnabled(entry.getValue(), false);
        } else {
          // Own tracks show unless selectAgent recorded an unchecked state for that id.
          if (checkStates.get(entry.getKey()) == null || checkStates.get(entry.getKey())) {
            mapController.setOverlayEnabled(entry.getValue(), true);
          } else {
            mapController.setOverlayEnabled(entry.getValue(), false);
          }
        }
      }
    }

    otherFlyIds.clear();
    ownMarkers.clear();
    otherMarkers.clear();
  }

  private void showNearby(ArrayList<MAgentFlyParam> items) {
    // A null or empty answer draws nothing, leaving the layer without the markers that were just
    // cleared.
    if (items != null && items.size() > 0) {
      showNearbyMarkers(filterInBounds(items));
    }
  }

  private ArrayList<MAgentFlyParam> filterInBounds(ArrayList<MAgentFlyParam> items) {
    nearbyParams.clear();
    for (MAgentFlyParam param : items) {
      double[] coords = {param.Lat, param.Lon};
      if (mapController.isInsideBounds(coords)) {
        nearbyParams.add(param);
      }
    }
    return nearbyParams;
  }

  private void showNearbyMarkers(ArrayList<MAgentFlyParam> items) {
    // Eight or more in-bounds items switch to grouped display, and seven or fewer are drawn one by
    // one; for example 8 items go to groupNearbyMarkers while 7 get individual markers.
    if (items.size() > 7) {
      groupNearbyMarkers(items);
    } else {
      // Individual display hides the multi-point card and clears its title.
      if (multiPointMarker != null) {
        mapController.setOverlayEnabled(multiPointMarker, false);
        multiPointTitle = "";
      }
      for (MAgentFlyParam param : items) {
        // Overwritten on each item, so it ends as the Time of the last item in the list.
        lastFlyTime = param.Time;
        if (param.IsOwn) {
          addOwnMarker(param);
        } else {
          addNearMarker(param);
        }
      }
    }
  }

  private void groupNearbyMarkers(ArrayList<MAgentFlyParam> items) {
    // Other users' devices are grouped only while this preference is on (default on); own devices
    // are grouped either way.
    boolean isChecked = PrefsUtils.getBoolean(context, "key_near_device", true);
    String response = DroneDataUtils.toJson(items);
    // The card is hidden when its FlyID no longer occurs in the serialized items; otherwise the
    // loop moves it to the matching item and redraws its view.
    if (multiPointMarker != null && !response.contains(multiPointTitle)) {
      mapController.setOverlayEnabled(multiPointMarker, false);
      multiPointTitle = "";
    }

    for (MAgentFlyParam param : items) {
      if (multiPointMarker != null) {
        if (multiPointTitle.equals(param.FlyID)) {
          mapController.moveOverlayTo(multiPointMarker, param.getLat(), param.getLon());
          mapController.setOverlayView(multiPointMarker, createMyMarkerView(DroneDataUtils.toJson(param), false));
        }
      }
      if (param.IsOwn || isChecked) {
        if (!TextUtils.isEmpty(param.FType)) {
          // Types with no group list, meaning types not in the last icon list handled by
          // initTypeMarkers, are skipped.
          if (typeMarkerGroups.get(param.FType) != null) {
            double[] coords = {param.Lat, param.Lon};
            Object markerObject = mapController.addTextAt(coords, param.FlyID, DroneDataUtils.toJson(param));
            typeMarkerGroups.get(param.FType).add(markerObject);
          }
        }
      }
    }
    // For each known type, the type icon is attached to its base, and the resulting overlay is
    // linked to that type's markers and stored in typeMarkers. The next poll answer hands it to
    // showOverlay.
    for (Map.Entry<String, String> entry : markerNames.entrySet()) {
      Object base = typeMarkerBases.get(entry.getKey());
      Object markers = mapController.attachInfoView(base, createNearMarkerIcon(entry.getKey()));
      Object find = mapController.findOverlay(markers);
      mapController.linkOverlays(find, typeMarkerGroups.get(entry.getKey()));
      typeMarkers.put(entry.getKey(), find);
    }
  }

  /**
   * With the near-device preference off, nothing is drawn and the id is not recorded in
   * otherFlyIds.
   */
  private void addNearMarker(MAgentFlyParam param) {
    if (PrefsUtils.getBoolean(context, "key_near_device", true)) {
      Object nearMarker = mapController.addViewMarker(param.Lat, param.Lon,
          createNearMarkerIcon(param.FType), anchorOffset);
      // Near markers use 5, own markers 6 and tracks 5.5.
      mapController.setOverlayScale(nearMarker, 5);
      mapController.setOverlayTitle(nearMarker, DroneDataUtils.toJson(param));
      mapController.setOverlayLabel(nearMarker, param.FlyID);
      // Markers are rebuilt every poll, so a selection made by FlyID is reapplied to the new
      // marker, and selectedMarker moves to it.
      if (selectedFlyId != null && selectedFlyId.equals(param.FlyID)) {
        mapController.selectOverlay(nearMarker);
        selectedMarker = nearMarker;
      }
      otherFlyIds.add(param.FlyID);
      otherMarkers.add(nearMarker);
    }
  }

  /**
   * The own marker is anchored near its bottom. The first point for an id only starts its list.
   * Example: poll 1 for F1 stores [p1]; poll 2 appends p2 and, with no overlay yet, draws a
   * two-point segment; poll 3 moves the existing overlay.
   */
  private void addOwnMarker(MAgentFlyParam item) {
    Object marker = mapController.addViewMarker(item.Lat, item.Lon,
        createMyMarkerView(DroneDataUtils.toJson(item), true), new float[]{0.5f, 0.9f});
    mapController.setOverlayScale(marker, 6);
    mapController.setOverlayTitle(marker, DroneDataUtils.toJson(item));
    mapController.setOverlayLabel(marker, item.FlyID);
    ownMarkers.add(marker);
    if (flyTracks.get(item.FlyID) != null) {
      flyTracks.get(item.FlyID).add(new double[]{item.Lat, item.Lon});
      // With this preference off, points are still recorded, but every track overlay is hidden.
      if (PrefsUtils.getBoolean(context, "map_location_controls_enabled", true)) {
        if (flyMarkers.get(item.FlyID) != null) {
          // For an existing track, its position object is shifted by the new point and bound back
          // to the overlay, which is enabled again.
          Object object = mapController.getOverlayPosition(flyMarkers.get(item.FlyID));
          Object flyMarker = mapController.moveOverlayRelative(object, item.Lat, item.Lon);
          mapController.setOverlayEnabled(flyMarkers.get(item.FlyID), true);
          mapController.bindOverlay(flyMarkers.get(item.FlyID), flyMarker);
        } else {
          // Blue line, width 7.
          Object path = mapController.addTrackSegment(flyTracks.get(item.FlyID),
              ContextCompat.getColor(context, R.color.blue_02A7EF), 7);
          mapController.setOverlayScale(path, 5.5f);
          flyMarkers.put(item.FlyID, path);
        }
      } else {
        for (Map.Entry<String, Object> entry : flyMarkers.entrySet()) {
          mapController.setOverlayEnabled(entry.getValue(), false);
        }
      }
    } else {
      List<double[]> location = new ArrayList<>();
      location.add(new double[]{item.Lat, item.Lon});
      flyTracks.put(item.FlyID, location);
    }
  }

  /**
   * Builds an own-device view from a JSON snippet of an MAgentFlyParam. The name is source|type
   * when DataSource is set, otherwise owner|type from ownerNames, otherwise just the type name; a
   * null FType gives Agent. For example DataSource S and a type named Quad give S|Quad.
   */
  public View createMyMarkerView(String snippet, boolean showIcon) {
    View view = View.inflate(context, R.layout.layout_markerview, null);
    TextView markerId = (TextView) view.findViewById(R.id.my_marker_id);
    TextView markerName = (TextView) view.findViewById(R.id.my_marker_name);
    TextView markerData = (TextView) view.findViewById(R.id.my_marker_data);
    MAgentFlyParam param = DroneDataUtils.fromJson(MAgentFlyParam.class, snippet);
    String name = "";
    String id = param.FlyID;
    String data = "高度:" + param.getAlt() + " " + "速度:" + param.getSpeed() + " " + "航向:" + param.getDirection();
    if (id != null) {
      markerId.setText(id);
    }
    if (!TextUtils.isEmpty(param.DataSource)) {
      name = param.DataSource + "|";
    } else if (!TextUtils.isEmpty(ownerNames.get(param.FlyID))) {
      name = ownerNames.get(param.FlyID) + "|";
    }
    if (param.FType != null) {
      name = name + markerNames.get(param.FType);
    } else {
      name = name + "Agent";
    }
    markerName.setText(name);
    if (data != null) {
      markerData.setText(data);
    }
    if (param.FType != null && showIcon) {
      ImageView markerIcon = (ImageView) view.findViewById(R.id.icon_my_marker);
      // Until Glide has delivered this type's bitmap, each view built here asks for the icon list
      // again, which restarts loading in onLoaded.
      if (markerBitmaps.get(param.FType) != null) {
        markerIcon.setImageBitmap(markerBitmaps.get(param.FType));
      } else {
        // 下载图片
        imageLoader.queryUavIcons();
      }
    }
    return view;
  }

  /**
   * Takes a type key, not JSON; a null key gives a view without an icon and sends no query.
   */
  public View createNearMarkerIcon(String snippet) {
    View view = View.inflate(context, R.layout.layout_nearmarker_icon, null);
    if (snippet != null) {
      ImageView markerIcon = (ImageView) view.findViewById(R.id.icon_near_marker);
      if (markerBitmaps.get(snippet) != null) {
        markerIcon.setImageBitmap(markerBitmaps.get(snippet));
      } else {
        // 下载图片
        imageLoader.queryUavIcons();
      }
    }
    return view;
  }

  /**
   * Does nothing while logged out. Otherwise it cancels the previous request before sending
   * deviceIds, which may be empty.
   */
  public void pollNearby() {
    if (UCareApplication.getInstance().isUserLogin() && nearbyLoader != null) {
      nearbyLoader.cancelRequest();
      nearbyLoader.getFlyData(deviceIds);
    }
  }

  /**
   * History answer: each device's points go in front of any live points already collected, so the
   * live points stay at the end. Clearing initialLoad stops onDeviceList from requesting history
   * again.
   */
  @Override
  public void onSuccess(String response) {
    offlineFlyData = DroneDataUtils.parseList(MOfflineFlyData.class, response);
    for (MOfflineFlyData param : offlineFlyData) {
      String deviceId = param.getDeviceId();
      List<MOfflineFlyData.FlyInfoDataListEntity> entityList = param.getFlyInfoDataList();
      List<double[]> offlineDatas = new ArrayList<double[]>();
      for (MOfflineFlyData.FlyInfoDataListEntity datas : entityList) {
        double[] coordinates = new double[]{datas.getLat(), datas.getLon()};
        offlineDatas.add(coordinates);
      }
      if (flyTracks.get(deviceId) != null) {
        flyTracks.get(deviceId).addAll(0, offlineDatas);
      } else {
        flyTracks.put(deviceId, offlineDatas);
      }
    }
    initialLoad = false;
  }

  @Override
  public void onDeviceList(ArrayList<MMyDeviceInfo> items) {
    StringBuilder ids = new StringBuilder();
    ownerNames.clear();
    for (MMyDeviceInfo item : items) {
      ids.append(",").append(item.DeviceId);
      ownerNames.put(item.DeviceId, item.OwnerName);
    }
    // Example: devices D1 and D2 give ,D1,D2, and substring(1) leaves D1,D2; an empty list gives
    // an empty string.
    deviceIds = TextUtils.isEmpty(ids) ? "" : ids.substring(1);
    // History is requested from 0 only until the first history answer clears initialLoad.
    if (initialLoad) {
      agentListLoader.requestOfflineFlyData(deviceIds, "0");
    }
  }

  @Subscribe
  public void onAgentSelect(AgentSelectEvent event) {
    selectAgent(event.getAgentIds(), event.isCheckState(), event.getFlyId());
  }

  /**
   * Dispatches on getTag and passes the agent id string on. Unknown tags are ignored.
   */
  @Subscribe
  public void onAgentDefReciver(AgentDefEvent event) {
    String tag = event.getAgentIds();
    switch (event.getTag()) {
      case "onTakeOffClick":
        onTakeOffRequest(tag);
        break;
      case "onLandClick":
        onLandRequest(tag);
        break;
      case "onIvClick":
        onIvRequest(tag);
        break;
    }
  }

  /**
   * Records the check state and adopts the given device ids for polling. It then stores a start
   * time or requests the detailed track. Example: with flyTimes empty, checking F1 stores
   * lastFlyTime under F1; checking F1 again requests its track from that time. Unchecking
   * overwrites the stored time.
   */
  public void selectAgent(String deviceId, boolean isCheck, String flyId) {
    // 多选判断
    if (flyId != null && !flyId.isEmpty()) {
      checkStates.put(flyId, isCheck);
    }
    this.deviceIds = deviceId; // 重新获取缓存的Id值
    if (flyId != null) {
      lastFlyId = flyId;
    }
    // Returns only after deviceIds has already been replaced.
    if (lastFlyId == null || lastFlyId.equals("")) {
      return;
    }
    if (!isCheck || flyTimes.size() <= 0) { // 无开始时间则简略
      flyTimes.put(flyId, lastFlyTime);
    } else { // 获取详细飞行轨迹
      flyDataLoader.requestOfflineFlyData(flyId, flyTimes.get(flyId));
    }
  }

  /**
   * The spinner stays until onLandSuccess or onLandError hides it.
   */
  public void onLandRequest(String flyTag) {
    showLoading();
    agentDetailLoader.land(flyTag);
  }

  /**
   * The spinner stays until onTakeOffSuccess or onTakeOffFailure hides it.
   */
  public void onTakeOffRequest(String flyTag) {
    showLoading();
    agentLandLoader.takeOff(flyTag);
  }

  /**
   * Centres on index 0 of the flight's track at the current zoom; that point comes before any live
   * points, since history is prepended. Ids without a track are ignored.
   */
  public void onIvRequest(String flyId) { // 视角跟随接口
    accumulatedIds = accumulatedIds + flyId;
    if (flyTracks.size() > 0 && flyTracks.get(flyId) != null) {
      float minPan = mapController.getZoom();
      mapController.moveCameraTo(flyTracks.get(flyId).get(0)[0], flyTracks.get(flyId).get(0)[1], minPan);
    }
  }

  /**
   * Created through SystemUtils on first use and reused afterwards; hideLoading does nothing
   * before then.
   */
  private void showLoading() {
    if (loadingDialog == null) {
      loadingDialog = SystemUtils.showSpotsDialog(context);
    } else {
      loadingDialog.show();
    }
  }

  private void hideLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  /**
   * Reloads devices, then shows the refresh dialog, which closes after 2.2 s.
   */
  @Override
  public void onLandSuccess(String msg) {
    hideLoading();
    SystemUtils.showToast(context, msg);
    loadDevices();
    showRefreshDialog();
  }

  /**
   * The dialog closes after 2200 ms through a Handler bound to the calling thread's Looper.
   */
  private void showSuccessDialog() {
    successDialog.show();
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        successDialog.dismiss();
      }
    }, 2_200);
  }

  private void showRefreshDialog() {
    refreshDialog.show();
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        refreshDialog.dismiss();
      }
    }, 2_200);
  }

  @Override
  public void onLandError(String error) {
    hideLoading();
    SystemUtils.showToast(context, error);
  }

  /**
   * Reached through the anonymous TakeOffCallback set in initLoaders.
   */
  public void onTakeOffSuccess(String msg) {
    hideLoading();
    SystemUtils.showToast(context, msg);
    loadDevices();
    showSuccessDialog();
  }

  public void onTakeOffFailure(String error) {
    hideLoading();
    SystemUtils.showToast(context, error);
  }

  /**
   * Detailed-track answer: points are appended after those already held for each device, where
   * onSuccess(String) prepends instead.
   */
  @Override
  public void onData(String response) {
    offlineFlyData = DroneDataUtils.parseList(MOfflineFlyData.class, response);
    for (MOfflineFlyData param : offlineFlyData) {
      String deviceId = param.getDeviceId();
      List<MOfflineFlyData.FlyInfoDataListEntity> entityList = param.getFlyInfoDataList();
      List<double[]> offlineDatas = new ArrayList<double[]>();
      for (MOfflineFlyData.FlyInfoDataListEntity datas : entityList) {
        double[] coordinates = new double[]{datas.getLat(), datas.getLon()};
        offlineDatas.add(coordinates);
      }
      if (flyTracks.get(deviceId) != null) {
        flyTracks.get(deviceId).addAll(offlineDatas);
      } else {
        flyTracks.put(deviceId, offlineDatas);
      }
    }
  }

  /**
   * Both maps are cleared first, so bitmaps are missing until each Glide load completes, while
   * names are stored at once in list order. Without a map controller, onError queries the icons
   * again, so loading repeats until the controller is bound.
   */
  @Override
  public void onLoaded(ArrayList<MMarkerImg> items) { // 图片下载完成后显示标记
    markerBitmaps.clear();
    markerNames.clear();
    for (MMarkerImg markerImg : items) {
      Glide.with(context).load(markerImg.icon).asBitmap().into(new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
          // Runs later, once Glide has the bitmap.
          markerBitmaps.put(markerImg.type, bitmap);
        }
      });
      markerNames.put(markerImg.type, markerImg.name);
    }
    if (mapController == null) { // 地图控制器尚未初始化 延迟加载
      onError("");
    } else {
      initTypeMarkers(items); // 系统图标 图片下载设置显示
    }
  }

  /**
   * Gives each type a fresh base, overlay and empty group list, replacing any from an earlier icon
   * list.
   */
  private void initTypeMarkers(ArrayList<MMarkerImg> items) {
    for (MMarkerImg markerImg : items) {
      Object objects = mapController.createBounds(anchorOffset);
      Object markers = mapController.findOverlay(objects);
      List<Object> itemList = new ArrayList<>();
      typeMarkerGroups.put(markerImg.type, itemList);
      typeMarkerBases.put(markerImg.type, objects);
      typeMarkers.put(markerImg.type, markers);
    }
  }

  @Override
  public void onError(String error) {
    if (UCareApplication.getInstance().isUserLogin()) {
      imageLoader.queryUavIcons();
    }
  }

  @Override
  public void onFailure(String error) {

  }

  /**
   * onLoaded defers the per-type setup until this has run.
   */
  @Override
  public void bindMapController(Context context, MapController mapController) {
    this.mapController = mapController;
  }

  @Override
  public void unbindMapController(Context context, MapController mapController) {
    this.mapController = mapController;
  }

  /**
   * The first call creates the card anchored at 0.5, 0.8; later calls move it, attach a fresh view
   * and enable it again. groupNearbyMarkers follows the item whose FlyID equals the stored title.
   */
  @Override
  public void showMultiPoint(Context context, MMultPoint multPoint) {
    if (multPoint == null) {
      return;
    }
    multiPointTitle = multPoint.getTitle();

    if (multiPointMarker == null) {
      multiPointMarker = mapController.addViewMarker(multPoint.getLatlng()[0], multPoint.getLatlng()[1],
          createMyMarkerView(multPoint.getSnippet(), false), new float[]{0.5f, 0.8f});
    } else {
      mapController.moveOverlayTo(multiPointMarker, multPoint.getLatlng()[0], multPoint.getLatlng()[1]);
      mapController.attachInfoView(multiPointMarker, createMyMarkerView(multPoint.getSnippet(), false));
      mapController.setOverlayEnabled(multiPointMarker, true);
    }
  }

  @Override
  public void onLocationChanged(Context context, Location location) {

  }

  @Override
  public void onControllerAttached(MapController mapController) {

  }

  /**
   * Acts only on overlays with a non-empty title and a rotation of exactly 5. Clicking the
   * selected flight again clears it, and any other such click selects; in both cases
   * selectedMarker becomes the clicked overlay.
   */
  @Override
  public void onOverlayClick(Object overlay) {
    float rotation = mapController.getOverlayRotation(overlay);
    String title = mapController.getOverlayTitle(overlay);
    if (!TextUtils.isEmpty(title) && rotation == 5) {
      if (selectedMarker != null) {
        if (selectedFlyId.contains(title)) {
          mapController.clearOverlay(overlay);
          selectedFlyId = "";
        } else {
          mapController.selectOverlay(overlay);
          selectedFlyId = title;
        }
      } else {
        mapController.selectOverlay(overlay);
        selectedFlyId = title;
      }
      selectedMarker = overlay;
    }
  }

  @Override
  public void onOverlayLongPress(Object overlay) {

  }

  @Override
  public void onOverlayDrag(Object overlay) {

  }

  @Override
  public void onMapReleased() {

  }

  @Override
  public void onMapLoaded() {

  }

  @Override
  public void onMapTapped(double lat, double lng) {

  }

  /**
   * Any tap on the map drops the selection and hides the multi-point card.
   */
  @Override
  public void onCoordinateChanged(double[] coords) {
    if (selectedMarker != null) {
      mapController.clearOverlay(selectedMarker);
    }
    // Set to empty rather than null, so onOverlayClick's contains call still runs on the next
    // click, and an empty id never contains a non-empty title, so that click selects.
    selectedFlyId = "";
    if (multiPointMarker != null) {
      mapController.setOverlayEnabled(multiPointMarker, false);
    }
    multiPointTitle = "";
  }

  @Override
  public void onMarkerInfoShown(String docId,
      String type,
      String model,
      String motorn,
      String region,
      String snippet,
      String url) {

  }

  /**
   * Refills and returns the one shared groupItemView, so each call overwrites the text set by the
   * previous one. Unlike createMyMarkerView, the name has no owner-name fallback.
   */
  @Override
  public View createInfoView(String snippet) {
    MAgentFlyParam param = DroneDataUtils.fromJson(MAgentFlyParam.class, snippet);
    String name = "";
    String id = param.FlyID;
    String data = "高度:" + param.getAlt() + " " + "速度:" + param.getSpeed() + " " + "航向:" + param.getDirection();
    if (id != null) {
      idView.setText("" + id);
    }
    if (!TextUtils.isEmpty(param.DataSource)) {
      name = param.DataSource + "|";
    }
    if (param.FType != null) {
      name = name + markerNames.get(param.FType);
    } else {
      name = name + "Agent";
    }
    nameView.setText(name);
    if (data != null) {
      dataView.setText(data);
    }
    return groupItemView;
  }

  @Subscribe
  public void onAccentLogin(AccontLoginEvent event) {
    // Only logout is handled here; pollNearby also sends nothing while logged out.
    if (event.isLogout) {
      deviceIds = "";
    }
  }

  /**
   * 处理模块的显示/隐藏
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleModuleEvent(ModuleEvent event) {
    // Type 1 shows the location button, type 3 hides it together with the device count card, and
    // other types are ignored.
    switch (event.getType()) {
      case 1:
        MapViewHelper.showViews(new View[] { locationButton });
        break;
      case 3:
        MapViewHelper.hideViews(new View[] { deviceCountCard, locationButton });
        break;
    }
  }
}
