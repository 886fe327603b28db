/*
 * Wraps an AMap map view for a drone-control screen. It sets up the map, centres the camera on the
 * device location, and turns map events into calls on an agent airspace controller, a grid
 * controller, a flight-drawing presenter and a MapCallback. Two Handler loops run from
 * construction: one polls agent status every 4 s, and one queries civil-aviation flights around
 * the view every 8 s. The flight query pauses while the camera moves and resumes 1 s after it
 * stops. GeoJSON strings are drawn as three separately tracked overlay groups (feature shapes,
 * range shapes, POI markers), each with its own clear method, while MapStateListener objects are
 * notified through onMapReady and onMapChanged. setMapCallback must be called before location or
 * camera events arrive, because those paths use the callback without a null check.
 */
package com.velrerel.dronecontrolsys.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.SeekBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.VisibleRegion;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.MAgentFlyParam;
import com.velrerel.dronecontrolsys.bean.MGeoJsonStr;
import com.velrerel.dronecontrolsys.bean.MGeoQueryJson;
import com.velrerel.dronecontrolsys.bean.MProperties;
import com.velrerel.dronecontrolsys.bean.MRangeQuery;
import com.velrerel.dronecontrolsys.event.LocationEvent;
import com.velrerel.dronecontrolsys.event.MapControllCivilAviationEvent;
import com.velrerel.dronecontrolsys.event.MapControllDefEvent;
import com.velrerel.dronecontrolsys.event.MapScaleEvent;
import com.velrerel.dronecontrolsys.util.AgentMapController;
import com.velrerel.dronecontrolsys.util.CreateFlightPresenter;
import com.velrerel.dronecontrolsys.util.DensityUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.ImageUtils;
import com.velrerel.dronecontrolsys.util.MapGridController;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.MapLayerDialog;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * initMap registers this instance for the AMap camera, click, load, drag and location events, so
 * one object receives every map event. It also receives agent marker taps from the airspace
 * controller and layer changes from the layer dialog.
 */
public class AmapDisplayController
        implements AMap.OnCameraChangeListener, AMap.OnMapClickListener,
        AMap.OnMapLoadedListener, AMap.OnMarkerDragListener, AMap.OnMyLocationChangeListener,
        MapController, AgentMapController.MarkerEventListener, MapLayerDialog.LayerListener {

    private MapView mapView;

    private AMap aMap;

    /**
     * Stays true until the first non-null location fix, which onMyLocationChange uses to recentre
     * the camera exactly once.
     */
    private boolean firstLocation = true;

    /**
     * Filled by setStateListener. destroy() walks it in insertion order, so a listener added twice
     * is notified twice.
     */
    private List<MapStateListener> layers;

    private Activity activity;

    /**
     * Draws agent, alarm and flight markers; used by both periodic runnables, by map clicks and by
     * the public agent methods.
     */
    private AgentMapController airspaceManager;

    private MapCallback mapCallback;

    /**
     * Icon that moveToPoint gives to centerMarker when it has to create it.
     */
    private BitmapDescriptor searchIcon;

    /**
     * Style built in initMap and kept so that onMyLocationChange can restore its location type and
     * interval.
     */
    private MyLocationStyle myLocationStyle;
    /**
     * 关键字
     */
    private String keyword = "";

    /**
     * Single search marker shared by showSearchMarker and moveToPoint; while it is non-null,
     * moveToPoint moves it instead of adding another.
     */
    private Marker centerMarker;

    /**
     * Flight-drawing presenter: camera events pause and resume its drawing, and map clicks and
     * marker drags are forwarded to it.
     */
    private CreateFlightPresenter markerController;

    /**
     * Handler() binds to the Looper of the constructing thread, so the constructor must run on a
     * Looper thread, normally the main thread.
     */
    private Handler refreshHandler = new Handler();

    /**
     * Kept apart from refreshHandler so that onCameraChange can cancel only the flight query with
     * removeCallbacks.
     */
    private Handler queryHandler = new Handler();

    /**
     * Shapes from the drawFeature* methods. clearFeatures removes them on each map click, each
     * marker tap and each drawFeatureGeoJson call.
     */
    private ArrayList<Polygon> featurePolygons = new ArrayList();

    private ArrayList<Polyline> featurePolylines = new ArrayList();

    private ArrayList<Circle> featureCircles = new ArrayList();

    /**
     * Markers added by drawRangeGeoJson; only clearPoiMarkers removes them.
     */
    private ArrayList<Marker> poiMarkers = new ArrayList();

    /**
     * Shapes from drawGeoJson, together with the next two lists; only clearRangeOverlays removes
     * them.
     */
    private ArrayList<Polygon> rangePolygons = new ArrayList();

    private ArrayList<Polyline> rangePolylines = new ArrayList();

    private ArrayList<Circle> rangeCircles = new ArrayList();

    /**
     * Places POI markers above the ground overlay (0.1) and range polylines (0.2) but below
     * feature polylines and polygons (9).
     */
    public static final int POI_Z_INDEX = 4;

    /**
     * Draws the latitude/longitude grid; this class tells it about refreshes, pauses, scale
     * changes and the final zoom.
     */
    private MapGridController gridManager;

    private static final String LOG_TAG = "i";

    private MapLayerDialog layerDialog;

    /**
     * Custom style file applied whenever a non-satellite type is chosen, by both setMapType and
     * applyMapStyle.
     */
    String stylePath = "/data/user/0/com.cloudcentury.ucare.zhuhai/files/style.data";

    /**
     * Polls agent status every 4 s, with the first run posted 1 s after construction.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop for good once the activity is finishing.
            if (activity.isFinishing()) {
                return;
            }
            refreshAirspaceData();
            // Reposting from inside run keeps a single self-renewing chain rather than a
            // fixed-rate timer.
            refreshHandler.postDelayed(this, 4000);
        }
    };

    /**
     * Queries flights in view every 8 s. onCameraChange cancels the pending run and
     * onCameraChangeFinish reposts it with a 1 s delay.
     */
    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity.isFinishing()) {
                return;
            }
            queryAirspaceInView();
            queryHandler.postDelayed(this, 8000);
        }
    };


    /**
     * initMap must run first, because every later step reads aMap.
     */
    public AmapDisplayController(Activity activity, MapView mapView, SeekBar zoomSeekBar) {
        // Registering here is what makes the @Subscribe methods below receive EventBus events.
        EventBus.getDefault().register(this);
        this.mapView = mapView;
        this.activity = activity;
        initMap(mapView);
        layers = new ArrayList<MapStateListener>();
        // The options object is reused by parseCoordinates, which overwrites its image and bounds
        // on each call. Adding an overlay now gives the first parseCoordinates call something to
        // remove.
        overlayOptions = new GroundOverlayOptions();
        overlay = aMap.addGroundOverlay(overlayOptions);
        airspaceManager = new AgentMapController(activity, aMap);
        airspaceManager.setMarkerListener(this);
        gridManager = new MapGridController(activity, aMap);
        markerController = new CreateFlightPresenter(activity, mapView, aMap, zoomSeekBar);
        refreshHandler.postDelayed(refreshRunnable, 1000);
        queryHandler.postDelayed(queryRunnable, 1000);
        searchIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_search_marker);
    }


    @Override
    public void setMapType(int mapType) {
        // A value of 2 gives satellite imagery. Any other value, including 0, gives the normal map
        // with the custom style file enabled.
        if (mapType == 2) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            aMap.setCustomMapStylePath(stylePath);
            aMap.setMapCustomEnable(true);
        }
    }

    @Override
    public void setStateListener(MapStateListener mapListener) {
        // Appends without a duplicate check.
        layers.add(mapListener);
    }

    @Override
    public void addStateListener(MapStateListener mapListener) {
        // Adds nothing: it only calls onMapChanged on a listener already registered through
        // setStateListener, and ignores unknown ones.
        if (layers.contains(mapListener)) {
            mapListener.onMapChanged(this);
        }
    }


    /**
     * Polls only while a user is logged in; otherwise the runnable still reschedules but does
     * nothing on that tick.
     */
    private void refreshAirspaceData() {
        if (UCareApplication.getInstance().isUserLogin()) {
            airspaceManager.pollAgentStatus();
        }
    }

    /**
     * Flights are requested around the camera target only when the civil-aviation preference is
     * on, a user is logged in and the zoom is above 8. In every other case the existing flight
     * markers are cleared, so zooming out to 8 or less empties them.
     */
    private void queryAirspaceInView() {
        boolean showFlight = PrefsUtils.getBoolean(activity, "key_civil_aviation", false);
        if (showFlight && UCareApplication.getInstance().isUserLogin()) {
            float zoom = aMap.getCameraPosition().zoom;
            if (zoom > 8) {
                VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
                LatLng center = aMap.getCameraPosition().target;
                // farLeft to nearRight is the screen diagonal in metres. Dividing by 2000 gives
                // half of it in kilometres, so a 12,000 m diagonal yields 6.0, which is sent as
                // "6.0".
                float distance = AMapUtils.calculateLineDistance(visibleRegion.farLeft, visibleRegion.nearRight) / 2000;
                airspaceManager.queryFlyByLocation(center, String.valueOf(distance));
            } else {
                airspaceManager.clearFlyMarkers();
            }
        } else {
            airspaceManager.clearFlyMarkers();
        }
    }

    /**
     * Runs once at the end of initMap using the saved "map_type" preference and the same rule as
     * setMapType: 2 means satellite, and anything else means the custom style.
     */
    private void applyMapStyle() {
        if (activity != null) {
            int type = PrefsUtils.getInt(activity, "map_type", 0);
            if (type == 2) {
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            } else {
                aMap.setCustomMapStylePath(stylePath);
                aMap.setMapCustomEnable(true);
            }
        }
    }

    /**
     * aMap is re-read from mapView if null, and the grid is refreshed only when the gridding
     * preference is on.
     */
    public void startGridding() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        boolean isShowLatLng = PrefsUtils.getBoolean(activity, "key_latlng_gridding", false);
        if (isShowLatLng) {
            gridManager.refresh();
        }
    }

    /**
     * Pauses the grid only under the same preference that startGridding checks.
     */
    public void stopGridding() {
        boolean isShowLatLng = PrefsUtils.getBoolean(activity, "key_latlng_gridding", false);
        if (isShowLatLng) {
            gridManager.pauseGrid();
        }
    }

    public void showAgentFlights(ArrayList<MAgentFlyParam> agentAlarms, String droneSN) {
        airspaceManager.updateAlarmMarkers(agentAlarms, droneSN);
    }

    @Override
    public void clear() {
        // Recentres on the device location and keeps the current zoom. getCenter returns (0,0)
        // without a fix, so a zero latitude falls back to the last saved location strings. If the
        // saved latitude is empty, the camera is left where it is.
        float zoom = aMap.getCameraPosition().zoom;
        LatLng latLng = getCenter();
        if (latLng.latitude != 0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        } else {
            String latitude = PrefsUtils.getString(activity, "location_latitude", "");
            String longitude = PrefsUtils.getString(activity, "location_longitude", "");
            if (!TextUtils.isEmpty(latitude)) {
                // The longitude string is parsed whenever the latitude string is non-empty, so
                // both must have been saved together as numbers.
                LatLng latLng1 = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng1, zoom));
            }
        }
    }

    /**
     * 缩放事件
     *
     * @param scaleEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleScaleEvent(MapScaleEvent scaleEvent) {
        // Each event steps the zoom by exactly one level around the camera target, not the device
        // location: true zooms in and false zooms out.
        float zoom;
        if (scaleEvent.getTpye()) {
            zoom = aMap.getCameraPosition().zoom + 1.0f;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getLocation(), zoom));
        } else {
            zoom = aMap.getCameraPosition().zoom - 1.0f;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getLocation(), zoom));
        }
    }

    @Override
    public float getZoomLevel() {
        // Returns AMap's ground distance per screen pixel, not the camera zoom level; the value
        // grows as the map zooms out.
        return aMap.getScalePerPixel();
    }

    @Override
    public LatLng getCenter() {
        // (0,0) stands for "no fix"; clear() depends on this by comparing the latitude with 0.
        Location location = aMap.getMyLocation();
        if (location == null) {
            return new LatLng(0, 0);
        }
        LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
        return center;
    }

    @Override
    public LatLng getLocation() {
        // The camera target is the point at the screen centre. getCenter, by contrast, returns the
        // device location.
        CameraPosition cameraPosition = aMap.getCameraPosition();
        LatLng currentLocation = cameraPosition.target;
        return currentLocation;
    }

    @Override
    public double[] getCoordinates() {
        VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
        // The near-left to far-right diagonal is passed through DroneDataUtils.extendSegment, and
        // its two returned points are packed as [lat0, lng0, lat1, lng1], the layout
        // parseCoordinates reads.
        ArrayList<LatLng> points = DroneDataUtils.extendSegment(visibleRegion.nearLeft, visibleRegion.farRight);
        LatLng nearLatLng = points.get(0);
        LatLng farLatLng = points.get(1);
        double coord[] = new double[4];
        coord[0] = nearLatLng.latitude;
        coord[1] = nearLatLng.longitude;
        coord[2] = farLatLng.latitude;
        coord[3] = farLatLng.longitude;
        return coord;
    }

    @Override
    public VisibleRegion getVisibleRegion() {
        VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
        return visibleRegion;
    }

    GroundOverlayOptions overlayOptions;

    GroundOverlay overlay;

    /**
     * Replaces the single ground overlay. The previous one is removed, then the image at filePath
     * is placed in bounds whose southwest corner is coord[0..1] and northeast corner is
     * coord[2..3].
     */
    @Override
    public Object parseCoordinates(String filePath, double[] coord) {
        if (overlay != null) {
            overlay.remove();
            overlay.destroy();
        }
        overlayOptions.image(BitmapDescriptorFactory.fromPath(filePath));
        LatLng point1 = new LatLng(coord[0], coord[1]);
        LatLng point2 = new LatLng(coord[2], coord[3]);
        LatLngBounds latLngBounds = new LatLngBounds(point1, point2);
        overlayOptions.positionFromBounds(latLngBounds);
        overlay = aMap.addGroundOverlay(overlayOptions);
        // z-index 0.1 keeps the image beneath range polylines (0.2), POI markers (4) and feature
        // shapes (9).
        overlay.setZIndex(0.1f);
        return overlay;
    }

    @Override
    public Object animateCamera(double lat, double lng, double radius, int fillColor, int strockWidth, int strockColor) {
        // Adds a circle of the given radius in metres around (lat, lng) and returns it, so the
        // caller can later hand it to setMarker for removal.
        CircleOptions circleOptions = new CircleOptions().center(new LatLng(lat, lng))
                .radius(radius)
                .fillColor(fillColor)
                .strokeWidth(strockWidth)
                .strokeColor(strockColor);
        Circle circle = aMap.addCircle(circleOptions);
        return circle;
    }

    @Override
    public Object calculateDistance(double lon, double lat, int resoutId, float[] anchor) {
        // The first argument becomes the LatLng latitude and the second the longitude. anchor
        // needs at least two values: x, then y, as fractions of the icon size.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(lon, lat))
                .icon(BitmapDescriptorFactory.fromResource(resoutId))
                .anchor(anchor[0], anchor[1]);
        Marker marker = aMap.addMarker(markerOptions);
        return marker;
    }

    @Override
    public AMap getAMap() {
        return aMap;
    }

    @Override
    public void setMarker(Object mapObject) {
        // Removes any overlay type produced by the methods above. Null and unsupported types fall
        // through every branch and are ignored.
        if (mapObject != null && mapObject instanceof GroundOverlay) {
            GroundOverlay groundOverlay = (GroundOverlay) mapObject;
            groundOverlay.remove();
        } else if (mapObject != null && mapObject instanceof Marker) {
            Marker marker = (Marker) mapObject;
            marker.remove();
        } else if (mapObject != null && mapObject instanceof Circle) {
            Circle circle = (Circle) mapObject;
            circle.remove();
        } else if (mapObject != null && mapObject instanceof Polygon) {
            Polygon polygon = (Polygon) mapObject;
            polygon.remove();
        } else if (mapObject != null && mapObject instanceof Polyline) {
            Polyline polyline = (Polyline) mapObject;
            polyline.remove();
        } else if (mapObject != null && mapObject instanceof Text) {
            Text text = (Text) mapObject;
            text.remove();
        }
    }

    @Override
    public void destroy() {
        // Releases nothing on the map: it calls onMapReady(activity, this, false) on every
        // listener in order. It also runs on each camera stop and each onRefresh.
        for (int i = 0; i < layers.size(); i++) {
            MapStateListener layer = layers.get(i);
            layer.onMapReady(activity, this, false);
        }
    }

    @Override
    public void removeStateListener(MapStateListener mapListener) {
        // Calls onMapReady with true on a registered listener but leaves it in the list, so later
        // destroy() calls still reach it.
        if (layers.contains(mapListener)) {
            mapListener.onMapReady(activity, this, true);
        }
    }

    /**
     * Configures the map once from the constructor: a translucent blue accuracy circle, location
     * updates every 30 s, north-up view with rotation and tilt gestures off, zoom 13 and a scale
     * bar. It also registers this instance for location, camera, click, drag and load events.
     */
    private void initMap(MapView mapView) {
        aMap = mapView.getMap();
        aMap.setTrafficEnabled(false);
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.argb(50, 0, 0, 180));
        myLocationStyle.radiusFillColor(Color.argb(30, 0, 0, 180));
        myLocationStyle.strokeWidth(1.0f);
        myLocationStyle.interval(30 * 1000);//设置定位间隔
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);// 是否可触发定位并显示定位层
        aMap.setOnMyLocationChangeListener(this);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        // This later false call wins, so the built-in location button stays hidden while the
        // location layer itself remains enabled.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setLogoBottomMargin(250);
        aMap.showBuildings(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);//设置地图可不可以任意旋转
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);//控制地图的缩放按钮
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));// 地图缩放到13级别
        aMap.showIndoorMap(false);//设置地图是否默认显示室内地图。
        aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerDragListener(this);
        aMap.setOnMapLoadedListener(this);
        // Applied last so that the saved map type decides the final appearance.
        applyMapStyle();
    }

    /**
     * 定位变化时回调
     *
     * @param location
     */
    @Override
    public void onMyLocationChange(Location location) {
        if (location == null) {
            return;
        }
        // Only the first non-null fix recentres the camera, so later fixes never pull the view
        // away from where the user has panned.
        if (firstLocation) {
            clear();
            firstLocation = false;
        }
        // Forwarded on every non-null fix; the callback must already be set by this point.
        mapCallback.onLocationChanged(location);
        // The location type and 30 s interval from initMap are checked on every fix, and
        // setMyLocationStyle is called only when one of them has drifted.
        if (myLocationStyle != null) {
            if (myLocationStyle.getMyLocationType() != 5) {
                myLocationStyle.myLocationType(5);
                aMap.setMyLocationStyle(myLocationStyle);
            }

            if (myLocationStyle.getInterval() != 30 * 1000) {
                myLocationStyle.interval(30 * 1000);
                aMap.setMyLocationStyle(myLocationStyle);
            }
        }
    }


    /**
     * Handles LocationEvent by recentring through clear(). MAIN mode delivers it on the UI thread,
     * where the map calls must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAccountLogoutEvent(LocationEvent locationEvent) {
        clear();
    }

    /**
     * 清空地图并添加搜索标记
     */
    public void showSearchMarker() {
        if (aMap != null) {
            // aMap.clear() removes every overlay on the map, including those still held in the
            // tracking lists and the ground overlay. A fresh search marker is then added without a
            // position.
            aMap.clear();
        }
        centerMarker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_search_marker)));
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Fires repeatedly while the camera moves. The pending flight query is cancelled so it
        // does not run mid-gesture, the grid hears of the scale change, flight drawing is paused
        // and each new centre goes to the callback.
        Log.d(LOG_TAG, "onCameraChange");
        if (queryHandler != null) {
            queryHandler.removeCallbacks(queryRunnable);
        }
        gridManager.onScaleChanged();
        markerController.endDrawing();
        mapCallback.onCenterChanged(cameraPosition.target);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // When the camera stops, listeners receive onMapReady(false), the flight query is
        // rescheduled 1 s out, drawing resumes, the callback gets the final centre and the grid
        // gets the final zoom.
        Log.d(LOG_TAG, "onCameraChangeFinish" + cameraPosition.target);
        destroy();
        queryHandler.postDelayed(queryRunnable, 1000);
        markerController.beginDrawing();
        mapCallback.onCenterSet(cameraPosition.target, cameraPosition.isAbroad);
        boolean showFlight = PrefsUtils.getBoolean(activity, "key_civil_aviation", false);
        onScreenOnChanged(showFlight);
        gridManager.onZoomChanged(cameraPosition.zoom);
    }

    /**
     * Fits the bounds with 60 px padding; ultimate does not change the result.
     */
    public void moveToBounds(LatLngBounds.Builder builder, int ultimate) {
        if (ultimate == 0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 60));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 60));

        }
    }

    /**
     * focusCenter true zooms to 17, and false keeps the current zoom. The one search marker is
     * moved there, or created bottom-anchored at latLng if it does not exist yet.
     */
    public void moveToPoint(LatLng latLng, boolean focusCenter) {
        float zoom = focusCenter ? 17.0f : aMap.getCameraPosition().zoom;
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        if (centerMarker != null) {
            centerMarker.setPosition(latLng);
        } else {
            centerMarker = aMap.addMarker(new MarkerOptions().icon(searchIcon)
                    .anchor(0.5f, 1).position(latLng));
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A plain click queries with a null keyword, whereas onMarkerTapped passes the marker
        // title through the same path.
        queryPointInfo(latLng, null);
        if (markerController != null) {
            markerController.onMapClicked(latLng);
        }
        airspaceManager.clearSelection();
    }

    /**
     * Clears feature shapes, converts the clicked point to screen pixels and describes the visible
     * region as "nearX,nearY,farX,farY". These four values come from lonLatToMercator applied to
     * the near-left and far-right corners.
     */
    private void queryPointInfo(LatLng latLng, String keyword) {
        clearFeatures();
        Projection projection = aMap.getProjection();
        Point point = projection.toScreenLocation(latLng);
        VisibleRegion visibleRegion = projection.getVisibleRegion();
        LatLng nearLeft = visibleRegion.nearLeft;
        LatLng farRight = visibleRegion.farRight;
        double[] nearPoint = DroneDataUtils.lonLatToMercator(nearLeft.longitude, nearLeft.latitude);
        double[] farPoint = DroneDataUtils.lonLatToMercator(farRight.longitude, farRight.latitude);
        String bounds = nearPoint[0] + "," + nearPoint[1] + "," + farPoint[0] + "," + farPoint[1];
        mapCallback.onPointQuery(bounds, point, keyword, latLng);
    }

    /**
     * Each shape is removed from the map before the lists are emptied, so after a clear the lists
     * hold nothing still drawn.
     */
    private void clearFeatures() {
        for (Circle circle : featureCircles) {
            circle.remove();
        }
        for (Polygon polygon : featurePolygons) {
            polygon.remove();
        }
        for (Polyline polyline : featurePolylines) {
            polyline.remove();
        }
        featureCircles.clear();
        featurePolygons.clear();
        featurePolylines.clear();
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // Drag start and end are forwarded to the presenter; intermediate drag moves are ignored.
        if (markerController != null) {
            markerController.onMarkerDragStart(marker);
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        if (markerController != null) {
            markerController.onMarkerDragEnd(marker);
        }
    }

    @Override
    public void onMapLoaded() {
        // Hands the presenter to the callback only when both exist, then lets the presenter treat
        // the finished load as a finished camera move.
        if (mapCallback != null && markerController != null) {
            mapCallback.onMapMarkerReady(markerController);
        }
        if (markerController != null) {
            markerController.onCameraChangeFinish();
        }
    }

    public void setMapCallback(MapCallback callback) {
        mapCallback = callback;
    }

    /**
     * Without a thread mode, EventBus delivers this on the posting thread. A "mapType" flag
     * applies the value parsed as an integer (2 is satellite); a non-numeric value throws
     * NumberFormatException. Any other flag refreshes the grid and notifies listeners.
     */
    @Subscribe
    public void onLayerChangeEvent(MapControllDefEvent event) {
        if (!TextUtils.isEmpty(event.getFlag()) && event.getFlag().equals("mapType")) {
            setMapType(Integer.valueOf(event.getValue()));
        } else {
            onRefresh();
        }
    }

    @Subscribe
    public void onMapCivilAviationEvent(MapControllCivilAviationEvent event) {
        // Passes the event's flag to onScreenOnChanged.
        onScreenOnChanged(event.flag);
    }

    @Override
    public void onRefresh() {
        // Redraws the grid first, then sends onMapReady(false) to every listener through
        // destroy().
        gridManager.refresh();
        destroy();
    }

    /**
     * Draws range overlays for one GeoJSON feature and fits the camera to them. Empty input does
     * nothing, and earlier range overlays stay until clearRangeOverlays is called.
     */
    public void drawGeoJson(String geoBounds) {
        if (!TextUtils.isEmpty(geoBounds)) {
            MGeoJsonStr cells = DroneDataUtils.fromJson(MGeoJsonStr.class, geoBounds);
            if (cells.geometry != null) {
                drawGeometryBounds(cells.geometry, cells.properties);
            }
        }
    }

    /**
     * Adds POI markers for Point or MultiPoint geometry, tagging each with the feature properties
     * and the query. Markers accumulate until clearPoiMarkers is called.
     */
    public void drawRangeGeoJson(String geoBounds, MRangeQuery query) {
        if (!TextUtils.isEmpty(geoBounds)) {
            MGeoJsonStr cells = DroneDataUtils.fromJson(MGeoJsonStr.class, geoBounds);
            if (cells.geometry != null) {
                drawGeometryWithQuery(cells.geometry, cells.properties, query);
            }
        }
    }

    /**
     * GeoJSON stores longitude first, so index 1 becomes latitude and index 0 longitude. The casts
     * need every coordinate to be a Double, and types other than Point and MultiPoint add nothing.
     */
    public void drawGeometryWithQuery(MGeoQueryJson geoBounds, MProperties query, MRangeQuery rangeQuery) {
        String type = geoBounds.type;
        if (TextUtils.equals("Point", type)) {
            ArrayList coords = geoBounds.coordinates;
            LatLng latLng = new LatLng(((Double) coords.get(1)).doubleValue(),
                    ((Double) coords.get(0)).doubleValue());
            addPoiMarker(latLng, query, rangeQuery);
        } else if (TextUtils.equals("MultiPoint", type)) {
            ArrayList coords = geoBounds.coordinates;
            for (int i = 0; i < coords.size(); i++) {
                LatLng latLng = new LatLng(((Double) ((ArrayList) coords.get(i)).get(1)).doubleValue(),
                        ((Double) ((ArrayList) coords.get(i)).get(0)).doubleValue());
                addPoiMarker(latLng, query, rangeQuery);
            }
        }
    }

    /**
     * Unlike drawGeoJson, this clears the existing feature shapes before drawing and does not move
     * the camera.
     */
    public void drawFeatureGeoJson(String geoBounds) {
        if (!TextUtils.isEmpty(geoBounds)) {
            clearFeatures();
            MGeoJsonStr cells = DroneDataUtils.fromJson(MGeoJsonStr.class, geoBounds);
            if (cells.geometry != null) {
                drawFeatureGeometry(cells.geometry, cells.properties);
            }
        }
    }

    /**
     * Point and MultiPoint become one circle per point. LineString becomes one polyline, and
     * MultiLineString becomes one polyline per line.
     */
    public void drawFeatureGeometry(MGeoQueryJson geoBounds, MProperties properties) {
        String type = geoBounds.type;
        if (TextUtils.equals("Point", type)) {
            ArrayList coords = geoBounds.coordinates;
            LatLng latLng = new LatLng(((Double) coords.get(1)).doubleValue(),
                    ((Double) coords.get(0)).doubleValue());
            drawFeatureCircle(latLng, properties);
        } else if (TextUtils.equals("MultiPoint", type)) {
            ArrayList coords = geoBounds.coordinates;
            for (int i = 0; i < coords.size(); i++) {
                LatLng latLng = new LatLng(((Double) ((ArrayList) coords.get(i)).get(1)).doubleValue(),
                        ((Double) ((ArrayList) coords.get(i)).get(0)).doubleValue());
                drawFeatureCircle(latLng, properties);
            }
        } else if (TextUtils.equals("LineString", type)) {
            ArrayList coords = geoBounds.coordinates;
            ArrayList<LatLng> listLatLng = new ArrayList<>();
            for (int i = 0; i < coords.size(); i++) {
                LatLng latLng = new LatLng(((Double) ((ArrayList) coords.get(i)).get(1)).doubleValue(),
                        ((Double) ((ArrayList) coords.get(i)).get(0)).doubleValue());
                listLatLng.add(latLng);
            }
            drawFeaturePolyline(listLatLng, properties);
        } else if (TextUtils.equals("MultiLineString", type)) {
            ArrayList coords = geoBounds.coordinates;
            ArrayList<LatLng> listLatLng;
            for (int i = 0; i < coords.size(); i++) {
                listLatLng = new ArrayList<LatLng>();
                for (int j = 0; j < ((ArrayList) coords.get(i)).size(); j++) {
                    LatLng latLng = new LatLng(((Double) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(1)).doubleValue(),
                            ((Double) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(0)).doubleValue());
                    listLatLng.add(latLng);
                }
                drawFeaturePolyline(listLatLng, properties);
            }
        } else if (TextUtils.equals("Polygon", type)) {
            // All rings of a Polygon, outer ring and holes alike, are concatenated into one point
            // list. A 5-point outer ring with a 4-point hole is therefore drawn as a single
            // 9-point outline.
            ArrayList coords = geoBounds.coordinates;
            ArrayList<LatLng> listLatLng = new ArrayList<>();
            for (int i = 0; i < coords.size(); i++) {
                for (int j = 0; j < ((ArrayList) coords.get(i)).size(); j++) {
                    LatLng latLng = new LatLng(((Double) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(1)).doubleValue(),
                            ((Double) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(0)).doubleValue());
                    listLatLng.add(latLng);
                }
            }
            drawFeaturePolygon(listLatLng, properties);
        } else if (TextUtils.equals("MultiPolygon", type)) {
            // Each member of a MultiPolygon becomes its own polygon, with its rings concatenated
            // in the same way.
            ArrayList coords = geoBounds.coordinates;
            for (int i = 0; i < coords.size(); i++) {
                ArrayList<LatLng> listLatLng = new ArrayList<>();
                for (int j = 0; j < ((ArrayList) coords.get(i)).size(); j++) {
                    for (int k = 0; k < ((ArrayList) ((ArrayList) coords.get(i)).get(j)).size(); k++) {
                        LatLng latLng = new LatLng(((Double) ((ArrayList) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(k)).get(1)).doubleValue(),
                                ((Double) ((ArrayList) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(k)).get(0)).doubleValue());
                        listLatLng.add(latLng);
                    }
                }
                drawFeaturePolygon(listLatLng, properties);
            }
        }
    }

    /**
     * Walks geometries the same way as drawFeatureGeometry, but uses fixed range styles and
     * collects every point into a LatLngBounds builder. The camera then fits all points with 20 px
     * padding.
     */
    public void drawGeometryBounds(MGeoQueryJson geoBounds, MProperties properties) {
        String type = geoBounds.type;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (TextUtils.equals("Point", type)) {
            ArrayList coords = geoBounds.coordinates;
            // Only point geometries use properties, for the circle radius; lines and polygons
            // ignore them.
            drawRangeCircle(new LatLng(((Double) coords.get(1)).doubleValue(),
                    ((Double) coords.get(0)).doubleValue()), properties);
            builder.include(new LatLng(((Double) coords.get(1)).doubleValue(),
                    ((Double) coords.get(0)).doubleValue()));
        } else if (TextUtils.equals("LineString", type)) {
            ArrayList coords = geoBounds.coordinates;
            ArrayList<LatLng> listLatLng = new ArrayList<>();
            for (int i = 0; i < coords.size(); i++) {
                LatLng latLng = new LatLng(((Double) ((ArrayList) coords.get(i)).get(1)).doubleValue(),
                        ((Double) ((ArrayList) coords.get(i)).get(0)).doubleValue());
                listLatLng.add(latLng);
                builder.include(new LatLng(((Double) ((ArrayList) coords.get(i)).get(1)).doubleValue(),
                        ((Double) ((ArrayList) coords.get(i)).get(0)).doubleValue()));
            }
            drawRangePolyline(listLatLng);
        } else if (TextUtils.equals("Polygon", type)) {
            ArrayList coords = geoBounds.coordinates;
            ArrayList<LatLng> listLatLng = new ArrayList<>();
            for (int i = 0; i < coords.size(); i++) {
                for (int j = 0; j < ((ArrayList) coords.get(i)).size(); j++) {
                    LatLng latLng = new LatLng(((Double) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(1)).doubleValue(),
                            ((Double) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(0)).doubleValue());
                    listLatLng.add(latLng);
                    builder.include(new LatLng(((Double) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(1)).doubleValue(),
                            ((Double) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(0)).doubleValue()));
                }
            }
            drawRangePolygon(listLatLng);
        } else if (TextUtils.equals("MultiPoint", type)) {
            ArrayList coords = geoBounds.coordinates;
            for (int i = 0; i < coords.size(); i++) {
                drawRangeCircle(new LatLng(((Double) ((ArrayList) coords.get(i)).get(1)).doubleValue(),
                        ((Double) ((ArrayList) coords.get(i)).get(0)).doubleValue()), properties);
                builder.include(new LatLng(((Double) ((ArrayList) coords.get(i)).get(1)).doubleValue(),
                        ((Double) ((ArrayList) coords.get(i)).get(0)).doubleValue()));
            }
        } else if (TextUtils.equals("MultiLineString", type)) {
            ArrayList coords = geoBounds.coordinates;
            ArrayList<LatLng> listLatLng;
            for (int i = 0; i < coords.size(); i++) {
                listLatLng = new ArrayList<LatLng>();
                for (int j = 0; j < ((ArrayList) coords.get(i)).size(); j++) {
                    LatLng latLng = new LatLng(((Double) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(1)).doubleValue(),
                            ((Double) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(0)).doubleValue());
                    listLatLng.add(latLng);
                    builder.include(new LatLng(((Double) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(1)).doubleValue(),
                            ((Double) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(0)).doubleValue()));
                }
                drawRangePolyline(listLatLng);
            }
        } else if (TextUtils.equals("MultiPolygon", type)) {
            ArrayList coords = geoBounds.coordinates;
            for (int i = 0; i < coords.size(); i++) {
                ArrayList<LatLng> listLatLng = new ArrayList<>();
                for (int j = 0; j < ((ArrayList) coords.get(i)).size(); j++) {
                    for (int k = 0; k < ((ArrayList) ((ArrayList) coords.get(i)).get(j)).size(); k++) {
                        LatLng latLng = new LatLng(((Double) ((ArrayList) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(k)).get(1)).doubleValue(),
                                ((Double) ((ArrayList) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(k)).get(0)).doubleValue());
                        listLatLng.add(latLng);
                        builder.include(new LatLng(((Double) ((ArrayList) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(k)).get(1)).doubleValue(),
                                ((Double) ((ArrayList) ((ArrayList) ((ArrayList) coords.get(i)).get(j)).get(k)).get(0)).doubleValue()));
                    }
                }
                drawRangePolygon(listLatLng);
            }
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
    }

    /**
     * The radius from properties is in metres, and the circle gets a fill colour only.
     */
    private void drawRangeCircle(LatLng latLng, MProperties properties) {
        float radius = properties.radius;
        Circle circle = aMap.addCircle(new CircleOptions().center(latLng)
                .radius(radius).fillColor(Color.parseColor("#7f00ff00")));
        rangeCircles.add(circle);
    }

    /**
     * 添加点的数据
     *
     * @param latLng
     * @param title
     * @param snippet
     */
    private void addPoiMarker(LatLng latLng, MProperties title, MRangeQuery snippet) {
        // The MProperties is stored as JSON in the snippet and the MRangeQuery as JSON in the
        // title, whatever the parameter names say. The later anchor(0.5, 0.5) replaces the earlier
        // one, so the icon is centred on the point.
        Marker marker = aMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_poi_marker))
                .anchor(0.5f, 1).snippet(DroneDataUtils.toJson(title))
                .title(DroneDataUtils.toJson(snippet))
                .zIndex(POI_Z_INDEX).anchor(0.5f, 0.5f));
        poiMarkers.add(marker);
    }

    /**
     * The fill colour string goes through ImageUtils.convertColorString and then Color.parseColor,
     * which throws IllegalArgumentException for an unrecognised colour. The stroke width is used
     * as given, unlike the dp-converted widths of feature lines and polygons.
     */
    private void drawFeatureCircle(LatLng latLng, MProperties styles) {
        float radius = styles.radius;
        String fillColor = styles.fillColor;
        String strokeColor = styles.lineColor;
        float strokeWidth = styles.lineWidth;
        Circle circle = aMap.addCircle(new CircleOptions().center(latLng)
                .radius(radius).strokeWidth(strokeWidth)
                .fillColor(Color.parseColor(ImageUtils.convertColorString(fillColor))));
        featureCircles.add(circle);
    }

    /**
     * The width is converted from dp to pixels so lines keep the same size across screen
     * densities. z-index 9 draws them above range shapes and POI markers.
     */
    private void drawFeaturePolyline(ArrayList<LatLng> listLatLng, MProperties styles) {
        String strokeColor = styles.strokeColor;
        float strokeWidth = styles.lineWidth;
        Polyline polyline = aMap.addPolyline(new PolylineOptions().addAll(listLatLng)
                .color(Color.parseColor(ImageUtils.convertColorString(strokeColor)))
                .width(DensityUtils.dp2px(ContextUtil.getContext(), strokeWidth)));
        // Same z-index as feature polygons, so a feature's outline and lines share one layer.
        polyline.setZIndex(9);
        featurePolylines.add(polyline);
    }

    private void drawFeaturePolygon(ArrayList<LatLng> listLatLng, MProperties styles) {
        String fillColor = styles.fillColor;
        String strokeColor = styles.strokeColor;
        float strokeWidth = styles.lineWidth;
        // The stroke colour is converted the same way as for the other shapes before parsing.
        // The fill is transparent, so only the outline shows.
        int mStrokeColor = Color.parseColor(ImageUtils.convertColorString(strokeColor));
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(listLatLng)
                .fillColor(ContextCompat.getColor(ContextUtil.getContext(), com.velrerel.zxing.R.color.transparent))
                .strokeColor(mStrokeColor).strokeWidth(DensityUtils.dp2px(ContextUtil.getContext(), strokeWidth));
        Polygon polygon = aMap.addPolygon(polygonOptions);
        polygon.setZIndex(9);
        featurePolygons.add(polygon);
    }

    /**
     * Fixed 11 px width and z-index 0.2, just above the ground overlay at 0.1.
     */
    private void drawRangePolyline(ArrayList<LatLng> listLatLng) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(listLatLng).width(11).color(Color.parseColor("#7f00ff00"));
        Polyline polyline = aMap.addPolyline(polylineOptions);
        polyline.setZIndex(0.2f);
        rangePolylines.add(polyline);
    }

    /**
     * Fixed fill and stroke colours with an 11 px stroke; no z-index is set here.
     */
    private void drawRangePolygon(ArrayList<LatLng> listLatLng) {
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(listLatLng).fillColor(Color.parseColor("#7f00ff00"))
                .strokeColor(Color.parseColor("#33ff0000")).strokeWidth(11);
        Polygon polygon = aMap.addPolygon(polygonOptions);
        rangePolygons.add(polygon);
    }

    /**
     * Removes only the alarm markers; the two periodic runnables keep their schedules.
     */
    public void stopAirspaceQuery() {
        if (airspaceManager != null) {
            airspaceManager.removeAlarmMarkers();
        }
    }

    /**
     * Removes each POI marker from the map and then empties the list.
     */
    public void clearPoiMarkers() {
        for (Marker marker : poiMarkers) {
            marker.remove();
        }
        poiMarkers.clear();
    }

    /**
     * Removes all range polylines, polygons and circles, then empties the three lists so a later
     * drawGeoJson starts fresh.
     */
    public void clearRangeOverlays() {
        for (Polyline polyline : rangePolylines) {
            polyline.remove();
        }
        for (Polygon polygon : rangePolygons) {
            polygon.remove();
        }
        for (Circle circle : rangeCircles) {
            circle.remove();
        }
        rangePolylines.clear();
        rangePolygons.clear();
        rangeCircles.clear();
    }

    @Override
    public void onScreenOnChanged(boolean show) {
    }

    @Override
    public void onMarkerTapped(Marker marker) {
        // The tapped marker's title is the query keyword and its position is the query point, both
        // sent through the same path as a map click.
        String sn = marker.getTitle();
        queryPointInfo(marker.getPosition(), sn);
    }

    @Override
    public void onCountChanged(int num) {
        // Forwards the count reported by the airspace controller to the callback's
        // onMapTypeChanged; skipped when no callback is set.
        if (mapCallback != null) {
            mapCallback.onMapTypeChanged(num);
        }
    }

    public AgentMapController getAirspaceManager() {
        return airspaceManager;
    }

    /**
     * Implemented by the host screen; every method is called from this controller's map and agent
     * event handlers.
     */
    public interface MapCallback {

        /**
         * Called when the camera stops, with its target and AMap's isAbroad flag.
         */
        void onCenterSet(LatLng latLng, boolean isAbroad);

        /**
         * Called after the map finishes loading, with the flight-drawing presenter.
         */
        void onMapMarkerReady(CreateFlightPresenter drawMarkerController);

        /**
         * Called on map clicks and marker taps with the Mercator bounds string, the screen point,
         * the keyword (null for plain clicks) and the geographic point.
         */
        void onPointQuery(String bounds, Point point, String keyword, LatLng latLng);

        /**
         * Receives the count from onCountChanged.
         */
        void onMapTypeChanged(int num);

        /**
         * Called repeatedly while the camera is moving.
         */
        void onCenterChanged(LatLng latLng);

        /**
         * Called for each non-null location fix.
         */
        void onLocationChanged(Location location);

    }

}
