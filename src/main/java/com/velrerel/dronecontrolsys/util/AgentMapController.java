/*
 * Keeps aircraft overlays on an AMap map in step with server responses and EventBus events. Each
 * fly-data response arrives in onSuccess(ArrayList): the previous refresh's markers and multipoint
 * overlays are cleared, flights are filtered to the visible region, and then they are drawn either
 * as single markers (seven or fewer) or as one multipoint overlay per aircraft type (more than
 * seven). Type names, icons and overlays come from the icon response, so types drawn before it
 * arrives have no name or picture. The device list supplies agentIds for pollAgentStatus and
 * starts the offline track request, whose points are put in front of the live points in
 * trackPoints; own aircraft extend those tracks as polylines.
 */
package com.velrerel.dronecontrolsys.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MAgentFlyParam;
import com.velrerel.dronecontrolsys.bean.MMarkerImg;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.bean.MOfflineFlyData;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.api.FlyDataRequest;
import com.velrerel.dronecontrolsys.api.HomePageDeviceListRequest;
import com.velrerel.dronecontrolsys.api.LandRequest;
import com.velrerel.dronecontrolsys.api.OfflineFlyDataRequest;
import com.velrerel.dronecontrolsys.api.OfflineFlyDataRequest2;
import com.velrerel.dronecontrolsys.api.TakeOffRequest;
import com.velrerel.dronecontrolsys.api.UavIconRequest;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.event.AgentDefEvent;
import com.velrerel.dronecontrolsys.event.AgentSelectEvent;
import com.velrerel.dronecontrolsys.network.AdsbApi;
import com.velrerel.dronecontrolsys.widget.custom.AnimationDialog;
import com.velrerel.dronecontrolsys.widget.custom.AnimationLoadingDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图上飞行器 Marker 的渲染和管理。
 *
 *  - 飞机实时 Marker 的创建和平移动画
 *  - 告警飞机 Marker
 *  - 按机型的海量点（MultiPointOverlay）显示
 *  - 本机飞行轨迹 Polyline
 *  - InfoWindow（点击 Marker 弹出飞机信息）
 *  - 起飞 / 降落指令
 */
public class AgentMapController implements AMap.InfoWindowAdapter, AMap.OnMarkerClickListener,
		OfflineFlyDataRequest.OfflineFlyDataCallback, OfflineFlyDataRequest2.OfflineFlyDataCallback,
		HomePageDeviceListRequest.HomePageDeviceListCallback, LandRequest.LandListener,
		UavIconRequest.UavIconListener, FlyDataRequest.FlyDataCallback {

	/**
	 * Positional template with four placeholders, one per line.
	 */
	private static final String INFO_FORMAT = "%1$s\n%2$s\n%3$s\n%4$s";

	private Context context;
	private AMap aMap;

	/** 当前用户信息 */
	private MUserInfo userInfo;

	/** 设备 DeviceId 列表，逗号分隔 */
	private String agentIds = "";
	/** deviceId → 所有者名称 */
	private Map<String, String> ownerNames = new HashMap<>();
	/**
	 * Every id passed to focusOnAgent is appended here by plain concatenation, with no separator.
	 */
	private String pendingIds = "";
	/** 最近一次选中事件的 FlyID */
	private String selectedFlyId = "";

	// --- 飞机 POINT Marker 管理 ---

	/** flyId → 飞机实时 Marker */
	private Map<String, Marker> flyMarkerMap;
	/** flyId → 告警飞机 Marker */
	private Map<String, Marker> alarmMarkerMap;

	// --- 海量点（MultiPointOverlay）---

	/** 机型 → 海量点 Overlay（每个机型一层） */
	private Map<String, MultiPointOverlay> multiPointOverlays;
	/**
	 * Per-type options kept by createTypeOverlays, so showMultiPointFlys can give each type a
	 * fresh icon and a new overlay on every refresh.
	 */
	private Map<String, MultiPointOverlayOptions> multiPointOptions;
	/** flyType → 该类型离散点列表 */
	private Map<String, List<MultiPointItem>> multiPointItems;
	/** 附近飞机图标视图 */
	private View nearMarkerView;
	/**
	 * Icon view inside nearMarkerView, looked up once in initViews.
	 */
	private ImageView nearMarkerIcon;
	/** 点击海量点时显示的信息 Marker */
	private Marker nearMarker;
	/** nearMarker 对应的 FlyID */
	private String nearMarkerTitle;
	/**
	 * Own-aircraft markers created in the current refresh; clearFlyOverlays removes and empties
	 * them before the next draw.
	 */
	private List<Marker> flyMarkers;
	/**
	 * Markers for other aircraft drawn one by one in the current refresh; cleared together with
	 * flyMarkers.
	 */
	private List<Marker> nearMarkers;
	/**
	 * FlyIDs drawn as single other-aircraft markers in the last refresh; clearFlyOverlays hides
	 * their track lines before it empties this list.
	 */
	private List<String> nearFlyIds;

	/** InfoWindow Marker（点击飞机时弹出） */
	private Marker infoMarker;

	// --- 飞行数据 ---

	private ArrayList<MAgentFlyParam> nearbyFlys;
	/** flyId → 完整历史轨迹点列表（用于 Polyline 绘制） */
	private Map<String, List<LatLng>> trackPoints;
	/**
	 * Request objects created once in initControllers, each reporting back to this instance
	 * through its listener or callback.
	 */
	private HomePageDeviceListRequest deviceListLoader;
	private FlyDataRequest statusPoller;
	private UavIconRequest markerIconLoader;
	private OfflineFlyDataRequest flyDataLoader;
	private OfflineFlyDataRequest2 agentSaver;
	private LandRequest landCommander;
	private TakeOffRequest takeOffCommander;
	/**
	 * Time of the last flight drawn one by one in showNearFlys; updateAgentSelection records it as
	 * the start time for a later track request.
	 */
	private String flyTime;
	/** flyId → 历史轨迹 Polyline（用于在地图上绘制飞行路径） */
	Map<String, Polyline> trackLines;
	/**
	 * FlyID filter set by updateAlarmMarkers; when non-null, removeStaleMarkers hides every live
	 * marker whose FlyID is not a substring of it.
	 */
	private String agentFilter;
	/**
	 * Replaced by each parsed offline or selected-track response.
	 */
	private List<MOfflineFlyData> offlineFlyData;
	/**
	 * Stays true until the first offline track response, so onDeviceList asks for offline tracks
	 * only until one has arrived.
	 */
	private boolean offlineDataPending=true;

	/**
	 * Type to display name, filled by onLoaded; its keys decide which type overlays
	 * showMultiPointFlys rebuilds, and it is created as a LinkedHashMap, so the order follows the
	 * icon response.
	 */
	Map<String, String> typeNames;
	/**
	 * Filled later by Glide, so a type can have a name before its bitmap; the view builders query
	 * the icons again when a bitmap is still missing.
	 */
	Map<String, Bitmap> typeBitmaps;
	/**
	 * Shown for 2200 ms after a take-off success.
	 */
	private AnimationLoadingDialog successPopup;
	/**
	 * Shown for 2200 ms by showFailurePopup.
	 */
	private AnimationDialog failurePopup;

	/** 点击 Marker 时记录当前弹出 InfoWindow 的 flyId，再次点击同一个则关闭 */
	private String focusedFlyId;
	/**
	 * Last check state recorded for each FlyID by updateAgentSelection.
	 */
	private Map<String, Boolean> checkStates;
	/**
	 * Optional; every use checks it for null.
	 */
	private MarkerEventListener markerListener;
	/**
	 * These text views live inside the single infoWindowView, so getInfoWindow rewrites the same
	 * view for every marker.
	 */
	private TextView infoIdView;
	private TextView infoDataView;
	private TextView infoNameView;
	private View infoWindowView;
	// --- UI 反馈 ---
	private SpotsDialog loadingDialog;
	/**
	 * Created once in initViews.
	 */
	private BitmapDescriptor planeIcon;
	/**
	 * Icon for every new alarm marker.
	 */
	private BitmapDescriptor alarmPlaneIcon;
	/**
	 * FlyID to the fly time recorded when it was first selected, used as the start of the track
	 * request on a later selection.
	 */
	private ArrayMap<String, String> pendingTimes;

	/**
	 * Tapping a point in any type overlay reuses one nearMarker: it is created on the first tap,
	 * then moved, given a new icon and shown again; the card is built from the item snippet, which
	 * showMultiPointFlys fills with the flight JSON.
	 */
	private void bindMultiPointClick() {
		AMap.OnMultiPointClickListener listener = new AMap.OnMultiPointClickListener() {
			@Override
			public boolean onPointClick(MultiPointItem multiPointItem) {
				// The item title is the FlyID; keeping it lets showMultiPointFlys move the card
				// with that flight on later refreshes.
				nearMarkerTitle = multiPointItem.getTitle();
				if (nearMarker == null) {
					nearMarker = aMap.addMarker(new MarkerOptions().position(multiPointItem.getLatLng()).icon(BitmapDescriptorFactory.fromView(buildMarkerView(multiPointItem.getSnippet(),false))));
				} else {
					nearMarker.setPosition(multiPointItem.getLatLng());
					nearMarker.setIcon(BitmapDescriptorFactory.fromView(buildMarkerView(multiPointItem.getSnippet(),false)));
					nearMarker.setVisible(true);
				}
				// Returning true consumes the tap.
				return true;
			}
		};
		aMap.setOnMultiPointClickListener(listener);
	}


	/**
	 * initViews must run first: it creates the collections and views that the callbacks of the
	 * requests issued in initControllers write to.
	 */
	public AgentMapController(Context context, AMap aMap) {
		this.context = context;
		this.aMap = aMap;
		initViews();
		initControllers();
		bindMultiPointClick();
	}

	/**
	 * 初始化地图监听、集合和视图。
	 */
	private void initViews() {
		//用户信息
		userInfo= UCareApplication.getInstance().getUserInfo();
		//图标
		planeIcon = BitmapDescriptorFactory.fromResource(com.cloudcentury.ucare.zhuhai.R.mipmap.airplane);
		alarmPlaneIcon = BitmapDescriptorFactory.fromResource(com.cloudcentury.ucare.zhuhai.R.mipmap.ic_plane_alarm);
		//附近飞机图标 View
		nearMarkerView = View.inflate(context, com.cloudcentury.ucare.zhuhai.R.layout.layout_nearmarker_icon, null);
		nearMarkerIcon = (ImageView) nearMarkerView.findViewById(com.cloudcentury.ucare.zhuhai.R.id.icon_near_marker);
        //注册事件
		EventBus.getDefault().register(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		// Every collection is created here, before any request callback can reach it.
		trackLines = new HashMap<String, Polyline>();
		typeBitmaps = new HashMap<String, Bitmap>();
		checkStates = new HashMap<>();
		flyMarkerMap = new HashMap<>();
		alarmMarkerMap = new HashMap<>();
		trackPoints = new LinkedHashMap<>();
		nearbyFlys = new ArrayList<>();
		multiPointOverlays = new HashMap<>();
		multiPointOptions = new HashMap<>();
		multiPointItems = new HashMap<>();
		flyMarkers = new ArrayList<>();
		nearMarkers = new ArrayList<>();
		nearFlyIds = new ArrayList<>();
		offlineFlyData = new ArrayList<>();
		pendingTimes = new ArrayMap<String, String>();
		//弹框
		successPopup = new AnimationLoadingDialog(context);
		failurePopup = new AnimationDialog(context);
		//InfoWindow 视图
		infoWindowView = LayoutInflater.from(context).inflate(com.cloudcentury.ucare.zhuhai.R.layout.item_group_list, null);
		infoNameView = (TextView) infoWindowView.findViewById(com.cloudcentury.ucare.zhuhai.R.id.near_marker_name);
		infoDataView = (TextView) infoWindowView.findViewById(com.cloudcentury.ucare.zhuhai.R.id.near_marker_data);
		infoIdView = (TextView) infoWindowView.findViewById(com.cloudcentury.ucare.zhuhai.R.id.near_marker_id);
        //机型 → 名称
		typeNames = new LinkedHashMap<String, String>();
	}

	/**
	 * Connects each request object to this instance. The icon query is issued only for a logged-in
	 * user; the device list is not requested here, only on a refresh event or after a take-off or
	 * landing success.
	 */
	private void initControllers() {
		markerIconLoader = new UavIconRequest();
		markerIconLoader.setListener(this);
		//获取图片
		if (UCareApplication.getInstance().isUserLogin()) {
			markerIconLoader.queryUavIcons();
		}
		//查询无人机
		statusPoller = new FlyDataRequest();
		statusPoller.setCallback(this);
		//查询无人机离线的轨迹
		flyDataLoader = new OfflineFlyDataRequest(context);
		flyDataLoader.setCallback(this);
		//查询选中飞行物的轨迹
		agentSaver = new OfflineFlyDataRequest2(context);
		agentSaver.setListener(this);
		//降落
		landCommander = new LandRequest();
		landCommander.setListener(this);
		//起飞
		takeOffCommander = new TakeOffRequest();
		// TakeOffCallback's onSuccess/onFailure(String) would clash with the fly-data callbacks.
		takeOffCommander.setCallback(new TakeOffRequest.TakeOffCallback() {
			@Override
			public void onSuccess(String msg) {
				onTakeOffSuccess(msg);
			}

			@Override
			public void onFailure(String msg) {
				onTakeOffFailure(msg);
			}
		});
		//请求登录后的飞行设备
		deviceListLoader = new HomePageDeviceListRequest(context);
		deviceListLoader.setListener(this);
	}

	/**
	 * Only the agentIds value "refresh_device_list" reloads the list, and unlike refreshDevices it
	 * does not check login; onAgentDefReciver receives the same AgentDefEvent too.
	 */
	@Subscribe
	public void onReceiveMainActivity(AgentDefEvent agentDefEvent) {
		if (agentDefEvent.getAgentIds().equals("refresh_device_list")) {
			deviceListLoader.requestHomePageDevices();
		}
	}


	/**
	 * 按 JSON 列表更新飞机实时 Marker：已有的平移动画到新位置，新的则创建。
	 *
	 * @param flyParams MAgentFlyParam 的 JSON 数组
	 */
	private void updateFlyMarkers(String flyParams) {
		// An unparsable (null) or empty list leaves every marker as it is.
		ArrayList<MAgentFlyParam> params = DroneDataUtils.parseJsonArray(MAgentFlyParam.class, flyParams);
		if (aMap == null || params == null || params.size() <= 0) {
			return;
		}
		for (MAgentFlyParam fly : params) {
			// Below zoom 8 the loop stops at the first flight, so nothing is moved or created, but
			// the stale-marker pass below still runs.
			if (aMap.getCameraPosition().zoom < 8.0f) {//缩放级别过小时不再更新
				break;
			}
			if (flyMarkerMap.get(fly.FlyID) != null) {
				// The cast truncates before negation: Direction 90.7 gives an angle of -90.
				flyMarkerMap.get(fly.FlyID).setRotateAngle(-(int) fly.Direction);
				TranslateAnimation animate = new TranslateAnimation(new LatLng(fly.Lat, fly.Lon));
				animate.setInterpolator(new LinearInterpolator());
				// A linear 7000 ms glide from the current position to the new fix.
				animate.setDuration(7000);
				flyMarkerMap.get(fly.FlyID).setAnimation(animate);
				flyMarkerMap.get(fly.FlyID).setVisible(true);
				flyMarkerMap.get(fly.FlyID).setIcon(BitmapDescriptorFactory.fromResource(com.cloudcentury.ucare.zhuhai.R.mipmap.airplane));
				flyMarkerMap.get(fly.FlyID).startAnimation();
				// Leaves the marker's stored position at the new fix after the animation has
				// started.
				flyMarkerMap.get(fly.FlyID).setPosition(new LatLng(fly.Lat, fly.Lon));
			} else {//新的飞行物
				// New live markers carry only the FlyID as snippet and no title, so onMarkerClick
				// consumes taps on them without opening a window.
				Marker flyMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(fly.Lat, fly.Lon))
						.icon(BitmapDescriptorFactory.fromResource(com.cloudcentury.ucare.zhuhai.R.mipmap.airplane))
						.zIndex(5.0f).anchor(0.5f,0.5f)
						.snippet(fly.FlyID));
				flyMarker.setRotateAngle(-(int) fly.Direction);
				flyMarkerMap.put(fly.FlyID, flyMarker);
			}
		}
		// The whole JSON text is passed, so the stale test is a substring match against it.
		removeStaleMarkers(flyParams);
	}


	/**
	 * 移除 FlyID 不在 keepIds 中的 Marker，并隐藏不在 agentFilter 中的 Marker。
	 *
	 * @param keepIds 包含需保留 FlyID 的 JSON 字符串
	 */
	private void removeStaleMarkers(String keepIds) {
		// A marker is kept when its FlyID appears anywhere in keepIds; for example, keepIds
		// containing "AB123" also keeps a marker keyed "AB12". Markers not kept are removed from
		// the map and dropped through the iterator, which allows deletion while iterating.
		Iterator<Map.Entry<String, Marker>> iterator = flyMarkerMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Marker> entry = iterator.next();
			if (!keepIds.contains(entry.getKey())) {
				flyMarkerMap.get(entry.getKey()).remove();
				flyMarkerMap.get(entry.getKey()).destroy();
				iterator.remove();
			}
			// With a null agentFilter nothing is hidden here; once updateAlarmMarkers sets one,
			// each marker whose FlyID is not a substring of it is hidden.
			if (agentFilter != null && !agentFilter.contains(entry.getKey())) {
				entry.getValue().setVisible(false);
			}
		}
	}



	/**
	 * Stores the filter and removes every alarm marker from both the map and alarmMarkerMap, so
	 * updateAlarmMarkers takes its animation branch only when one FlyID appears twice in the same
	 * list.
	 */
	private void setFilterAndClearAlarms(String filter) {
		agentFilter = filter;
		for (Map.Entry<String, Marker> entry : alarmMarkerMap.entrySet()) {
			entry.getValue().remove();
		}
		alarmMarkerMap.clear();
	}

	/**
	 * 已登录时刷新设备列表。
	 */
	private void refreshDevices() {
        // Requests the list only when a user is logged in.
        if (UCareApplication.getInstance().isUserLogin()) {
            deviceListLoader.requestHomePageDevices();
        }
    }



	/**
	 * 收到飞行数据：通知数量、清理旧覆盖物并重新绘制视野内的飞机。
	 */
	@Override
	public void onSuccess(ArrayList<MAgentFlyParam> flyParams) {
		// The count is for the whole response, before filtering to the visible region.
		if (markerListener != null && flyParams != null) {
			markerListener.onCountChanged(flyParams.size());
		}
		// The list is turned into JSON so clearFlyOverlays can test track-line FlyIDs by
		// substring.
		clearFlyOverlays(DroneDataUtils.toJson(flyParams));
		// Clearing must come first: drawing fills nearFlyIds, flyMarkers and nearMarkers again,
		// and clearFlyOverlays empties them.
		showNearbyFlys(flyParams);
	}

	/**
	 * Destroyed overlays stay in multiPointOverlays until showMultiPointFlys puts new ones, so its
	 * per-type null check still passes; the item lists are emptied but stay registered per type
	 * for reuse.
	 */
	private void clearFlyOverlays(String keepIds) {
		for (Map.Entry<String, MultiPointOverlay> entry : multiPointOverlays.entrySet()) {
			entry.getValue().remove();
			entry.getValue().destroy();
		}
		for (Map.Entry<String, List<MultiPointItem>> entry : multiPointItems.entrySet()) {
			entry.getValue().clear();
		}
		for (Marker marker : flyMarkers) {
			marker.remove();
			marker.destroy();
		}
		for (Marker marker : nearMarkers) {
			marker.remove();
			marker.destroy();
		}
		// A track line whose FlyID is not in keepIds is removed; a line drawn for a single other
		// aircraft last time is hidden; every other line is shown.
		Iterator<Map.Entry<String, Polyline>> iterator = trackLines.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Polyline> entry = iterator.next();
			if (!keepIds.contains(entry.getKey())) {
				entry.getValue().remove();
				iterator.remove();
			} else if (nearFlyIds.contains(entry.getKey())) {
				entry.getValue().setVisible(false);
			} else {
				entry.getValue().setVisible(true);
			}
		}
		nearFlyIds.clear();
		flyMarkers.clear();
		nearMarkers.clear();
	}

	/**
	 * 显示视野内的飞机。
	 */
	private void showNearbyFlys(ArrayList<MAgentFlyParam> flyParams) {
		// Empty input leaves the map as clearFlyOverlays left it.
		if (aMap == null || flyParams == null || flyParams.size() <= 0) {
			return;
		}
		ArrayList<MAgentFlyParam> visibleFlys = filterVisibleFlys(flyParams);
		showNearFlys(visibleFlys);
	}

	/**
	 * Returns the shared nearbyFlys list, refilled on each call, so a caller must not keep it
	 * across refreshes.
	 */
	private ArrayList<MAgentFlyParam> filterVisibleFlys(ArrayList<MAgentFlyParam> flyParams) {
		// Bounds come from the view's farLeft and nearRight corners.
		LatLngBounds bounds = getVisibleBounds();
		nearbyFlys.clear();
		for (MAgentFlyParam pos : flyParams) {
			LatLng posLatLng = new LatLng(pos.Lat, pos.Lon);
			if (bounds.contains(posLatLng)) {
				nearbyFlys.add(pos);
			}
		}
		return nearbyFlys;
	}

	/**
	 * 超过 7 架时按机型用海量点显示，否则逐个显示 Marker。
	 *
	 * @param flyParams 需要显示的飞机参数列表
	 */
	private void showNearFlys(ArrayList<MAgentFlyParam> flyParams) {
		// For example, 8 visible flights use the type overlays, while 7 are drawn as single
		// markers.
		if (flyParams.size() > 7) {
			showMultiPointFlys(flyParams);
		} else {
			// Leaving overlay mode hides the tapped-point card and forgets its FlyID.
			if (nearMarker != null) {
				nearMarker.setVisible(false);
				nearMarkerTitle = "";
			}
			for (MAgentFlyParam fly : flyParams) {
				// After the loop flyTime holds the Time of the last flight in the list.
				flyTime = fly.Time;
				if (fly.IsOwn) {
					showFlyMarker(fly);
				} else {
					showNearFly(fly);
				}
			}
		}
	}

	private void showMultiPointFlys(ArrayList<MAgentFlyParam> flyParams) {
		// The "key_near_device" preference defaults to true; when false, only own aircraft are
		// added to the overlays.
		boolean isShow = PrefsUtils.getBoolean(context, "key_near_device", true);
		String flyIds = DroneDataUtils.toJson(flyParams);
		// The tapped-point card is hidden when its FlyID is not a substring of the current list's
		// JSON.
		if (nearMarker != null && !flyIds.contains(nearMarkerTitle)) {
			nearMarker.setVisible(false);
			nearMarkerTitle = "";
		}
		for (MAgentFlyParam pos : flyParams) {
			MultiPointItem multiPointItem = new MultiPointItem(new LatLng(pos.Lat, pos.Lon));
			multiPointItem.setTitle(pos.FlyID);
			multiPointItem.setSnippet(DroneDataUtils.toJson(pos));
			// Keeps the card on its flight, even when that flight is dropped from the overlays
			// below.
			if (nearMarker != null && nearMarkerTitle.equals(pos.FlyID)) {
				nearMarker.setPosition(new LatLng(pos.Lat, pos.Lon));
				nearMarker.setIcon(BitmapDescriptorFactory.fromView(buildMarkerView(DroneDataUtils.toJson(pos),false)));
			}
			MultiPointOverlay overlay = multiPointOverlays.get(pos.FType);
			if (overlay == null) {
				// A flight whose FType has no overlay is skipped.
				continue;
			}
			// && binds tighter than ||, so a flight is dropped when it is not own and near devices
			// are hidden, or when its type is empty.
			if (!pos.IsOwn && !isShow || TextUtils.isEmpty(pos.FType)) {
				continue;
			}
			multiPointItems.get(pos.FType).add(multiPointItem);
		}

		// One new overlay per known type name, each with that type's current icon and item list;
		// every typeNames key has options, because onLoaded fills names and createTypeOverlays
		// fills options from the same response.
		for (Map.Entry<String, String> entry : typeNames.entrySet()) {
			MultiPointOverlayOptions typePoints = multiPointOptions.get(entry.getKey());
			typePoints.icon(BitmapDescriptorFactory
					.fromView(buildNearMarkerView(entry.getKey())));
			MultiPointOverlay typeOverlay = aMap.addMultiPointOverlay(typePoints);
			typeOverlay.setItems(multiPointItems.get(entry.getKey()));
			multiPointOverlays.put(entry.getKey(), typeOverlay);
		}
	}

	/**
	 * Each other aircraft gets a type-icon marker with FlyID title, flight JSON snippet and zIndex
	 * 5, which makes it open the InfoWindow on tap. If its FlyID was focused before the refresh,
	 * the window opens again on the new marker. The local nearMarker hides the field of the same
	 * name, which stays untouched.
	 */
	private void showNearFly(MAgentFlyParam fly) {
		boolean isShow = PrefsUtils.getBoolean(context, "key_near_device", true);
		if (isShow) {
			LatLng position = new LatLng(fly.Lat, fly.Lon);
			Marker nearMarker = aMap.addMarker(new MarkerOptions().position(position)
					.icon(BitmapDescriptorFactory.fromView(buildNearMarkerView(fly.FType)))
					.zIndex(5.0f).anchor(0.5f,0.5f)
					.snippet(DroneDataUtils.toJson(fly)).title(fly.FlyID));
			if (focusedFlyId != null && focusedFlyId.equals(fly.FlyID)) {
				nearMarker.showInfoWindow();
				infoMarker = nearMarker;
			}
			nearFlyIds.add(fly.FlyID);
			nearMarkers.add(nearMarker);
		}
	}

	/**
	 * 绘制本机飞机 Marker，并记录和绘制飞行轨迹 Polyline。
	 */
	private void showFlyMarker(MAgentFlyParam fly) {
		Marker flyMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(fly.Lat, fly.Lon))
				.zIndex(6.0f)
				.snippet(DroneDataUtils.toJson(fly))
				.title(fly.FlyID)
				.icon(BitmapDescriptorFactory.fromView(buildMarkerView(DroneDataUtils.toJson(fly),true)))
				.anchor(0.5f, 0.9f));
		flyMarkers.add(flyMarker);
		if (trackPoints.get(fly.FlyID) != null) {
			trackPoints.get(fly.FlyID).add(new LatLng(fly.Lat, fly.Lon));
			if (PrefsUtils.getBoolean(context,"map_location_controls_enabled",true)) {
				if (trackLines.get(fly.FlyID) != null) {
					// An existing line is extended by reading its options, adding the point and
					// writing them back; the trackPoints list is not read for it.
					PolylineOptions lineOptions = trackLines.get(fly.FlyID).getOptions();
					lineOptions.add(new LatLng(fly.Lat, fly.Lon));
					trackLines.get(fly.FlyID).setVisible(true);
					trackLines.get(fly.FlyID).setOptions(lineOptions);
				} else {
					// A new line is built from the whole point list, so history put in front by
					// the offline response is drawn as well.
					Polyline line = aMap.addPolyline(new PolylineOptions().addAll(trackPoints.get(fly.FlyID)).width(7f).zIndex(5.5f).color(ContextCompat.getColor(context, com.cloudcentury.ucare.zhuhai.R.color.blue_02A7EF)));
					trackLines.put(fly.FlyID, line);
				}
			} else {
				for (Map.Entry<String, Polyline> entry : trackLines.entrySet()) {
					entry.getValue().setVisible(false);
				}
			}
		} else {
			List<LatLng> posPoints = new ArrayList<>();
			posPoints.add(new LatLng(fly.Lat, fly.Lon));
			trackPoints.put(fly.FlyID, posPoints);
		}
	}

	/**
	 * 构建飞机 Marker 的信息卡片视图。
	 *
	 * @return 信息卡片 View，传给 BitmapDescriptorFactory.fromView(view)
	 */
	public View buildMarkerView(String flyPrams,boolean isShow) {
		View markerView = View.inflate(context, com.cloudcentury.ucare.zhuhai.R.layout.layout_markerview, null);
		MAgentFlyParam fly = DroneDataUtils.fromJson(MAgentFlyParam.class, flyPrams);
		String markerName = "";
		String markerId = fly.FlyID;
		String markerData = "高度:" + fly.getAlt() + " 速度:" + fly.getSpeed() + " 航向:" + fly.getDirection();
		if (markerId != null) {
			TextView ivId = (TextView) markerView.findViewById(com.cloudcentury.ucare.zhuhai.R.id.my_marker_id);
			ivId.setText(markerId);
		}
		if (fly.DataSource != null) {
			markerName += fly.DataSource + "|";
		} else if (ownerNames.get(fly.FlyID) != null) {
			markerName = ownerNames.get(fly.FlyID) + "|";
		}
		if (fly.FType != null) {
			markerName += typeNames.get(fly.FType);
		} else {
			markerName += "Agent";
		}
		TextView ivName = (TextView) markerView.findViewById(com.cloudcentury.ucare.zhuhai.R.id.my_marker_name);
		ivName.setText(markerName);
		if (markerData != null) {
			TextView ivData = (TextView) markerView.findViewById(com.cloudcentury.ucare.zhuhai.R.id.my_marker_data);
			ivData.setText(markerData);
		}
		// Only own-aircraft cards (isShow true) get an icon; a missing bitmap starts a new icon
		// query, and each response clears and rebuilds the type tables and overlays in onLoaded.
		if (fly.FType != null&&isShow) {
			ImageView ivIcon = (ImageView) markerView.findViewById(com.cloudcentury.ucare.zhuhai.R.id.icon_my_marker);
			if (typeBitmaps.get(fly.FType) != null) {
				ivIcon.setImageBitmap(typeBitmaps.get(fly.FType));
			} else {
				markerIconLoader.queryUavIcons();
			}
		}
		return markerView;
	}

	/**
	 * 构建附近飞机的机型图标视图。
	 */
	public View buildNearMarkerView(String fType) {
		// Same missing-bitmap query as buildMarkerView; a null type leaves the icon as inflated.
		View markerView = View.inflate(context, com.cloudcentury.ucare.zhuhai.R.layout.layout_nearmarker_icon, null);
		if (fType != null) {
			ImageView markerIcon = (ImageView) markerView.findViewById(com.cloudcentury.ucare.zhuhai.R.id.icon_near_marker);
			if (typeBitmaps.get(fType) != null) {
				markerIcon.setImageBitmap(typeBitmaps.get(fType));
			} else {
				markerIconLoader.queryUavIcons();
			}
		}
		return markerView;
	}

	/**
	 * Clears only the live markers from updateFlyMarkers; clearFlyOverlays handles the per-refresh
	 * markers and overlays.
	 */
	public void clearFlyMarkers() {
		for (Map.Entry<String, Marker> entry : flyMarkerMap.entrySet()) {
			entry.getValue().remove();
			entry.getValue().destroy();
		}
		flyMarkerMap.clear();
	}

	/**
	 * Takes alarm markers off the map but leaves their entries in alarmMarkerMap;
	 * setFilterAndClearAlarms also empties the map.
	 */
	public void removeAlarmMarkers() {
		for (Map.Entry<String, Marker> entry : alarmMarkerMap.entrySet()) {
			entry.getValue().remove();
		}
	}

	/**
	 * 取消上一次请求，并按当前设备列表重新请求飞行数据。
	 */
	public void pollAgentStatus() {
		// agentIds is the comma-separated list from onDeviceList, or the value last passed to
		// updateAgentSelection.
		if (statusPoller != null) {
			statusPoller.cancelRequest();
			statusPoller.getFlyData(agentIds);
		}
	}

	/**
	 * onMarkerTapped gets taps on zIndex-4 markers; onCountChanged gets the full flight count of
	 * each fly-data response.
	 */
	public interface MarkerEventListener {
		void onMarkerTapped(Marker marker);

		void onCountChanged(int count);
	}


	/**
	 * 按位置查询附近飞行器，结果用于更新飞机实时 Marker；错误被忽略。
	 *
	 * @param latLng     查询中心
	 * @param areaRadius 查询范围
	 */
	public void queryFlyByLocation(LatLng latLng, String areaRadius) {
		// Longitude is sent before latitude, both as decimal text; the ResultExt JSON goes to
		// updateFlyMarkers and errors are dropped.
		AdsbApi.getAdsbFlyData(latLng.longitude + "", latLng.latitude + "", areaRadius)
				.subscribe(new rx.functions.Action1() {
					@Override
					public void call(Object o) {
						handleResult((BaseModel) o);
					}

					public void handleResult(BaseModel baseModel) {
						if (baseModel.ResultExt != null) {
							updateFlyMarkers(baseModel.ResultExt);
						}
					}
				}, new rx.functions.Action1() {
					@Override
					public void call(Object o) {
						handleError((Throwable) o);
					}

					public void handleError(Throwable throwable) {
					}
				});
	}

	/**
	 * getInfoWindow always returns the whole window view, so this content hook returns null.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Marker 点击：zIndex 为 4 的交给 markerListener；
	 * 带标题且 zIndex 为 5 的附近飞机 Marker 切换 InfoWindow，再次点击同一个则关闭。
	 *
	 * @param marker 被点击的 Marker
	 * @return 始终为 true，事件已消费
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Exact float comparison works because marker zIndex values come from literals such as
		// 5.0f.
		if (marker.getZIndex() == 4.0f) {
			if (markerListener != null) {
				markerListener.onMarkerTapped(marker);
			}
		} else if (!TextUtils.isEmpty(marker.getTitle()) && marker.getZIndex() == 5.0f) {//附近飞机 Marker
			if (infoMarker != null) {
				// Substring test: a focused "AB123" also closes on a tap on "AB12"; after
				// clearSelection focusedFlyId is "", so the next tap opens a window.
				if (focusedFlyId.contains(marker.getTitle())) {
					marker.hideInfoWindow();
					focusedFlyId = "";
				} else {
					marker.showInfoWindow();
					focusedFlyId = marker.getTitle();
				}
			} else {
				marker.showInfoWindow();
				focusedFlyId = marker.getTitle();
			}
			// Last tapped marker, which clearSelection hides.
			infoMarker = marker;
		}
		return true;
	}

	/**
	 * 离线轨迹数据返回：把历史点插到各设备轨迹前面。
	 *
	 * @param result 接口返回的 MOfflineFlyData JSON 数组
	 */
	@Override
	public void onSuccess(String result) {
		// Each device's history goes in front of its live points, so positions seen before the
		// response stay at the end; clearing offlineDataPending stops onDeviceList from asking
		// again.
		offlineFlyData = DroneDataUtils.parseJsonArray(MOfflineFlyData.class, result);
		for (MOfflineFlyData offlineData : offlineFlyData) {
			String deviceId = offlineData.getDeviceId();
			List<MOfflineFlyData.FlyInfoDataListEntity> dataList = offlineData.getFlyInfoDataList();
			// This local list hides the field, hence the this. prefix below.
			List<LatLng> trackPoints = new ArrayList<LatLng>();
			for (MOfflineFlyData.FlyInfoDataListEntity flyInfoData : dataList) {
				LatLng posPoint = new LatLng(flyInfoData.getLat(), flyInfoData.getLon());
				trackPoints.add(posPoint);
			}
			if (this.trackPoints.get(deviceId) != null) {
				this.trackPoints.get(deviceId).addAll(0, trackPoints);
			} else {
				this.trackPoints.put(deviceId, trackPoints);
			}
		}
		offlineDataPending = false;
	}




	/**
	 * 设备列表返回：记录 DeviceId 与所有者名称（供 buildMarkerView 显示），
	 * 离线轨迹尚未加载时按设备列表请求离线轨迹。
	 *
	 * @param result 设备列表
	 */
	@Override
	public void onDeviceList(ArrayList<MMyDeviceInfo> result) {
		// For devices "A" and "B" the builder holds ",A,B" and agentIds becomes "A,B"; an empty
		// list gives "". The owner names replace the old ones.
		StringBuilder agentIdsBuilder = new StringBuilder();
		ownerNames.clear();
		for (MMyDeviceInfo deviceInfo : result) {
			agentIdsBuilder.append(",");
			agentIdsBuilder.append(deviceInfo.DeviceId);
			ownerNames.put(deviceInfo.DeviceId, deviceInfo.OwnerName);
		}
		agentIds = TextUtils.isEmpty(agentIdsBuilder) ? "" : agentIdsBuilder.substring(1);
		if (offlineDataPending) {
			flyDataLoader.requestOfflineFlyData(agentIds, "0");
		}
	}

	/**
	 * Agent 选中状态变化事件。
	 */
	@Subscribe
	public void onAgentSelect(AgentSelectEvent selectEvent) {
		// The event carries the device ids, the check state and the FlyID.
		updateAgentSelection(selectEvent.getAgentIds(), selectEvent.isCheckState(), selectEvent.getFlyId());
    }

    /**
     * Requires that a marker has been tapped at least once, because infoMarker is used without a
     * null check.
     */
    public void clearSelection() {
        infoMarker.hideInfoWindow();
        focusedFlyId = "";
        if (nearMarker != null) {
            nearMarker.setVisible(false);
        }
        nearMarkerTitle = "";
    }

	/**
	 * 按事件标签处理起飞、降落和定位到飞行器，其他标签忽略。
	 */
	@Subscribe
	public void onAgentDefReciver(AgentDefEvent agentDefEvent) {
		// Here agentIds carries the target ids; tags other than the three below are ignored.
		String agentIds = agentDefEvent.getAgentIds();
		switch (agentDefEvent.getTag()) {
			case "onTakeOffClick":
				takeOff(agentIds);
				break;
			case "onLandClick":
				land(agentIds);
				break;
			case "onIvClick":
				focusOnAgent(agentIds);
				break;
		}
	}

	/**
	 * 记录选中状态；取消选中时移除该飞行器的轨迹线。
	 * 选中且已有记录的时间时请求该飞行器的轨迹，否则记录当前飞行时间。
	 *
	 * @param agentIds        设备 ID 列表
	 * @param checkState      是否选中
	 * @param selectedFlyId   选中的飞行器 FlyID
	 */
	public void updateAgentSelection(String agentIds, boolean checkState, String selectedFlyId) {
		// Deselection removes the FlyID's track line from the map and from trackLines;
		// showFlyMarker builds a new one from trackPoints on a later sighting.
		if (selectedFlyId != null && !selectedFlyId.isEmpty()) {
			checkStates.put(selectedFlyId, checkState);
			if (!checkState && trackLines != null && trackLines.get(selectedFlyId) != null)
				trackLines.remove(selectedFlyId).remove();
		}
		// Replaces the device list built by onDeviceList, so the next pollAgentStatus uses the
		// event's ids.
		this.agentIds = agentIds;
		// A null argument keeps the previous selectedFlyId, but the pendingTimes lookup below uses
		// the argument.
		if (selectedFlyId != null) {
			this.selectedFlyId = selectedFlyId;
		}
		if (this.selectedFlyId != null && !this.selectedFlyId.equals("")) {
			// A selection of a FlyID without a recorded time only records flyTime. Later
			// selections request the track from the time recorded for this FlyID.
			if (checkState && pendingTimes.get(selectedFlyId) != null) {
				agentSaver.requestOfflineFlyData(selectedFlyId, pendingTimes.get(selectedFlyId));
			} else {
				// Deselection also comes here and replaces the recorded time with the current
				// flyTime.
				pendingTimes.put(selectedFlyId, flyTime);
			}
		}
	}



	/**
	 * The loading dialog stays up until onLandSuccess or onLandError hides it.
	 */
	public void land(String agentIds) {
		showLoading();
		landCommander.land(agentIds);
	}

	/**
	 * The loading dialog stays up until the take-off callback hides it.
	 */
	public void takeOff(String agentIds) {
		showLoading();
		takeOffCommander.takeOff(agentIds);
	}

	/**
	 * Moves the camera, keeping the zoom, to the first stored point of that FlyID, the oldest
	 * offline point when history was put in front; with no points the camera stays.
	 */
	public void focusOnAgent(String agentIds) {
		pendingIds += agentIds;
		if (trackPoints.size() > 0 && trackPoints.get(agentIds) != null) {
			float zoom = aMap.getCameraPosition().zoom;
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(trackPoints.get(agentIds).get(0).latitude,
					trackPoints.get(agentIds).get(0).longitude),zoom));
		}
	}

	/**
	 * The dialog is created on first use and shown again after that.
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
	 * Hides the dialog, shows the server message, refreshes the device list when logged in and
	 * shows the AnimationDialog for 2200 ms.
	 */
	@Override
	public void onLandSuccess(String result) {
		hideLoading();
		SystemUtils.showToast(context, result);
		refreshDevices();
		showFailurePopup();
	}

	/**
	 * new Handler() uses the calling thread's Looper, so this must run on a thread that has one,
	 * such as the main thread.
	 */
	private void showSuccessPopup() {
		successPopup.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				successPopup.dismiss();
			}
		}, 2200);
	}

	private void showFailurePopup() {
		failurePopup.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				failurePopup.dismiss();
			}
		}, 2200);
	}

	/**
	 * An error only shows the message; the device list is not refreshed.
	 */
	@Override
	public void onLandError(String error) {
		hideLoading();
		SystemUtils.showToast(context, error);
	}

	/**
	 * Reached through the anonymous TakeOffCallback set in initControllers.
	 */
	public void onTakeOffSuccess(String result) {
		hideLoading();
		SystemUtils.showToast(context, result);
		refreshDevices();
		showSuccessPopup();
	}

	public void onTakeOffFailure(String error) {
		hideLoading();
		SystemUtils.showToast(context, error);
	}

	/**
	 * 更新告警飞机 Marker：已有的平移动画到新位置，新的用告警图标创建。
	 *
	 * @param flyParams 告警飞机参数列表
	 * @param type      用于过滤实时 Marker 的 FlyID 字符串
	 */
	public void updateAlarmMarkers(ArrayList<MAgentFlyParam> flyParams, String type) {
		// type becomes agentFilter and affects live markers at the next removeStaleMarkers pass;
		// alarm markers get zIndex 5 but no title, so taps open no window.
		if (aMap == null || flyParams == null || flyParams.size() <= 0) {
			return;
		}
		setFilterAndClearAlarms(type);
		for (MAgentFlyParam fly : flyParams) {
			if (alarmMarkerMap.get(fly.FlyID) != null) {
				alarmMarkerMap.get(fly.FlyID).setRotateAngle(-(int) fly.Direction);
				TranslateAnimation animate = new TranslateAnimation(new LatLng(fly.Lat, fly.Lon));
				animate.setInterpolator(new LinearInterpolator());
				// Alarm markers glide for 3500 ms, half the 7000 ms of live markers.
				animate.setDuration(3500);
				alarmMarkerMap.get(fly.FlyID).setAnimation(animate);
				alarmMarkerMap.get(fly.FlyID).startAnimation();
				alarmMarkerMap.get(fly.FlyID).setPosition(new LatLng(fly.Lat, fly.Lon));
			} else {
				Marker flyMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(fly.Lat, fly.Lon)).icon(alarmPlaneIcon).zIndex(5.0f).anchor(0.5f,0.5f).snippet(fly.FlyID));
				flyMarker.setRotateAngle(-(int) fly.Direction);
				alarmMarkerMap.put(fly.FlyID, flyMarker);
			}
		}
	}

	/**
	 * 获取当前可见区域的坐标范围，用于过滤视野内飞机。
	 *
	 * @return 由可见区域左上角和右下角构成的 LatLngBounds
	 */
	public LatLngBounds getVisibleBounds() {
		// Only the farLeft and nearRight corners go into the bounds; on an unrotated map they are
		// opposite corners of the view.
		VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
		LatLng farLeft = visibleRegion.farLeft;
		LatLng nearRight = visibleRegion.nearRight;
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(farLeft);
		builder.include(nearRight);
		return builder.build();
	}

	/**
	 * Pass null to stop callbacks; every use checks for null.
	 */
	public void setMarkerListener(MarkerEventListener listener) {
		markerListener = listener;
	}

	/**
	 * 构建点击 Marker 后弹出的 InfoWindow 视图。
	 *
	 * 数据来源：Marker snippet 中的 MAgentFlyParam JSON
	 *
	 * 显示字段：
	 *  - infoIdView：FlyID
	 *  - infoDataView：高度 / 速度 / 航向
	 *  - infoNameView：DataSource 和机型名称
	 *
	 * @param marker 被点击的飞机 Marker
	 * @return InfoWindow 视图
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// The snippet must hold flight JSON; onMarkerClick opens windows only for titled zIndex-5
		// markers, which are those from showNearFly. Unlike buildMarkerView, the name never falls
		// back to the owner name.
		MAgentFlyParam fly = DroneDataUtils.fromJson(MAgentFlyParam.class, marker.getSnippet());
		String infoName = "";
		String infoId = fly.FlyID;
		String infoData = "高度:" + fly.getAlt() + " 速度:" + fly.getSpeed() + " 航向:" + fly.getDirection();
		if (infoId != null) {
			infoIdView.setText(infoId + "");
		}
		if (fly.DataSource != null) {
			infoName += fly.DataSource + "|";
		}
		if (fly.FType != null) {
			infoName += typeNames.get(fly.FType);
		} else {
			infoName += "Agent";
		}
		infoNameView.setText(infoName);
		if (infoData != null) {
			infoDataView.setText(infoData);
		}
		return infoWindowView;
	}

	/**
	 * 选中飞行物的轨迹数据返回：把轨迹点追加到各设备轨迹末尾。
	 *
	 * @param flyParams 接口返回的 MOfflineFlyData JSON 数组
	 */
	@Override
	public void onData(String flyParams) {
		// Unlike the offline response, points are appended at the end and offlineDataPending is
		// left as it is; an existing track line is not rebuilt from them.
		offlineFlyData = DroneDataUtils.parseJsonArray(MOfflineFlyData.class, flyParams);
		for (MOfflineFlyData offlineData : offlineFlyData) {
			String deviceId = offlineData.getDeviceId();
			List<MOfflineFlyData.FlyInfoDataListEntity> dataList = offlineData.getFlyInfoDataList();
			List<LatLng> trackPoints = new ArrayList<LatLng>();
			for (MOfflineFlyData.FlyInfoDataListEntity flyInfoData : dataList) {
				LatLng posPoint = new LatLng(flyInfoData.getLat(), flyInfoData.getLon());
				trackPoints.add(posPoint);
			}
			if (this.trackPoints.get(deviceId) != null) {
				this.trackPoints.get(deviceId).addAll(trackPoints);
			} else {
				this.trackPoints.put(deviceId, trackPoints);
			}
		}
	}


	/**
	 * Glide delivers bitmaps later, so typeNames is complete when this returns while typeBitmaps
	 * is still filling.
	 */
	@Override
	public void onLoaded(ArrayList<MMarkerImg> markerImgs) {
		typeBitmaps.clear();
		typeNames.clear();
		for (MMarkerImg markerImg : markerImgs) {
			Glide.with(context).load(markerImg.icon).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
					typeBitmaps.put(markerImg.type, resource);
				}
			});
			typeNames.put(markerImg.type, markerImg.name);
		}
		createTypeOverlays(markerImgs);
	}

	/**
	 * For each type the old overlay is destroyed and an empty centred overlay added, and the item
	 * list and options are reset; types absent from this response keep their old entries.
	 */
	private void createTypeOverlays(ArrayList<MMarkerImg> markerImgs) {
		for (MMarkerImg markerImg : markerImgs) {
			MultiPointOverlayOptions polyOption = new MultiPointOverlayOptions();
			polyOption.anchor(0.5f, 0.5f);
			MultiPointOverlay oldOverlay = multiPointOverlays.get(markerImg.type);
			if (oldOverlay != null) {
				oldOverlay.remove();
				oldOverlay.destroy();
			}
			MultiPointOverlay overlay = aMap.addMultiPointOverlay(polyOption);
			ArrayList<MultiPointItem> typePoints = new ArrayList<MultiPointItem>();
			multiPointItems.put(markerImg.type, typePoints);
			multiPointOptions.put(markerImg.type, polyOption);
			multiPointOverlays.put(markerImg.type, overlay);
		}
	}

	/**
	 * Failures are ignored; the map keeps what it last drew.
	 */
	@Override
	public void onFailure(String error) {

	}

	/**
	 * Errors are ignored as well.
	 */
	@Override
	public void onError(String error) {

	}
}
