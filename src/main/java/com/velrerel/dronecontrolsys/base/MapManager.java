/*
 * Wraps an AMap MapView behind the MapController interface, turning plain double[] arrays of
 * latitude then longitude into AMap types and handing the created overlays back as Object for
 * callers to pass in again later. The constructor sets up the map and registers this instance as
 * its click, camera, marker, drag, info-window, load and my-location listener, then hooks up
 * multi-point clicks and starts an offline map download. Map events fan out in list order to every
 * MapCallback in the shared listeners list, so callbacks only hear events that arrive after
 * addListener. A finished camera move starts an asynchronous reverse geocode whose result reaches
 * the listeners through onRegeocodeSearched. Each location fix starts a second geocode that only
 * writes preferences.
 */
package com.velrerel.dronecontrolsys.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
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
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velrerel.dronecontrolsys.bean.CityBean;
import com.velrerel.dronecontrolsys.bean.MMultPoint;
import com.velrerel.dronecontrolsys.map.MapCallback;
import com.velrerel.dronecontrolsys.map.MapController;
import com.velrerel.dronecontrolsys.util.DensityUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.FreehandDrawing;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MapManager implements AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener,
        AMap.OnMapClickListener,
        AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener,
        AMap.OnMarkerDragListener,
        AMap.OnMyLocationChangeListener,
        OfflineMapManager.OfflineMapDownloadListener,
        GeocodeSearch.OnGeocodeSearchListener,
        MapController {
    private static final String TAG = "h";
    private MapView mapView;
    private Context context;
    /**
     * Receives map events in insertion order. Nothing in this class removes entries, and a
     * callback added twice is called twice.
     */
    private List<MapCallback> listeners;
    /**
     * Kept so onMyLocationChange can compare the current type and interval and re-apply the style
     * only when one of them differs.
     */
    private MyLocationStyle myLocationStyle;
    /**
     * Absolute path to style.data in the app's files directory. setMapType(1) and restoreMapStyle
     * apply it as the custom map style.
     */
    String customStylePath;
    /**
     * Taken from the MapView in setupMap. Every method after construction assumes it is set.
     */
    private AMap map;

    /**
     * Order matters here: context and customStylePath must be set before setupMap, which reads
     * both. setupMap must run before setupMultiPointClick, which registers on the map it creates.
     */
    public MapManager(Context context, MapView mapView) {
        this.mapView = mapView;

        this.context = context;
        customStylePath = context.getFilesDir().getAbsolutePath() + "/style.data";
        setupMap(mapView);
        listeners = new ArrayList<>();
        setupMultiPointClick();
        downloadOfflineMap();

    }

    /**
     * 1 goes back to the normal map with the custom style from customStylePath. Every other value
     * selects map type 2.
     */
    @Override
    public void setMapType(int mapType) {
        if (mapType == 1) {
            map.setMapType(AMap.MAP_TYPE_NORMAL);
            map.setCustomMapStylePath(customStylePath);
            map.setMapCustomEnable(true);
        } else {
            map.setMapType(2);
        }
    }

    /**
     * Reads the "map_type" preference with a default of 0. A stored 2 selects map type 2. Any
     * other value, including the default when nothing is stored, applies the custom style file.
     * When context is null nothing changes.
     */
    private void restoreMapStyle() {
        if (context != null) {
            if (PrefsUtils.getInt(context, "map_type", 0) == 2) {
                map.setMapType(2);
            } else {
                map.setCustomMapStylePath(customStylePath);
                map.setMapCustomEnable(true);
            }
        }
    }

    /**
     * Creates a new OfflineMapManager with this instance as its download listener, whose callbacks
     * here are empty. Download and update both use the same fixed package name. An AMapException
     * is printed and swallowed so construction still completes.
     */
    private void downloadOfflineMap() {
        OfflineMapManager mOfflineMapManager = new OfflineMapManager(context, this);
        try {
            mOfflineMapManager.downloadByCityName("全国概要地图");
            mOfflineMapManager.updateOfflineCityByName("全国概要地图");
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListener(MapCallback callback) {
        // Appends without a duplicate check; see the listeners field.
        listeners.add(callback);
    }

    /**
     * Unregisters the listeners from EventBus once the screen that made them is destroyed.
     */
    public void releaseListeners() {
        // Only EventBus registrations are undone. The listeners list keeps every entry, so later
        // map events still reach these callbacks.
        for (MapCallback callback : listeners) {
            if (EventBus.getDefault().isRegistered(callback)) {
                EventBus.getDefault().unregister(callback);
            }
        }
    }

    /**
     * Calls onControllerAttached on a callback that is already registered. The list itself is not
     * changed.
     */
    @Override
    public void removeListener(MapCallback callback) {
        if (listeners.contains(callback)) {
            callback.onControllerAttached(this);
        }
    }

    /**
     * Ignores its argument and registers nothing.
     */
    @Override
    public void addGestureListener(MapCallback callback) {

    }

    @Override
    public float getScale() {
        // Returns AMap's scale per pixel for the current camera, so the value changes with every
        // zoom.
        return map.getScalePerPixel();
    }

    @Override
    public double[] getCenter() {
        // Reads the camera target only, giving a two-element array of latitude then longitude.
        CameraPosition cameraPosition = map.getCameraPosition();
        LatLng target = cameraPosition.target;
        double[] ds = {target.latitude, target.longitude};
        return ds;
    }

    @Override
    public double[] getTargetCenter() {
        // Takes the near-left and far-right corners of the visible region, passes them through
        // DroneDataUtils.extendSegment and returns its first two points as lat1, lng1, lat2, lng2.
        // This relies on extendSegment returning at least two points.
        VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
        ArrayList<LatLng> list = DroneDataUtils.extendSegment(visibleRegion.nearLeft, visibleRegion.farRight);
        LatLng latLng1 = list.get(0);
        LatLng latLng2 = list.get(1);
        double[] ds = {latLng1.latitude, latLng1.longitude, latLng2.latitude, latLng2.longitude};
        return ds;
    }

    @Override
    public double[] getCameraPosition() {
        // Same four-value layout as getTargetCenter, but it returns the raw near-left and
        // far-right corners without passing them through extendSegment.
        VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
        LatLng latLng1 = visibleRegion.nearLeft;
        LatLng latLng2 = visibleRegion.farRight;
        return new double[]{latLng1.latitude, latLng1.longitude, latLng2.latitude, latLng2.longitude};
    }

    @Override
    public int getMapType() {
        // Returns the MapView height in pixels, which is 0 before the view has been laid out.
        return mapView.getHeight();
    }

    @Override
    public int getMaxZoom() {
        // Returns the MapView width in pixels, which is also 0 before layout.
        return mapView.getWidth();
    }

    /**
     * On a multi-point click, copies the item's position, title and snippet into an MMultPoint and
     * hands it to every listener's showMultiPoint. Returning true marks the click as handled.
     * Title and snippet come from addTextAt or from setOverlayLabel and setOverlayTitle.
     */
    private void setupMultiPointClick() {
        AMap.OnMultiPointClickListener listener = new AMap.OnMultiPointClickListener() {
            @Override
            public boolean onPointClick(MultiPointItem item) {
                MMultPoint point = new MMultPoint();
                double[] ds = {item.getLatLng().latitude, item.getLatLng().longitude};
                point.setLatlng(ds);
                point.setTitle(item.getTitle());
                point.setSnippet(item.getSnippet());
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).showMultiPoint(context, point);
                }
                return true;
            }
        };
        map.setOnMultiPointClickListener(listener);
    }

    @Override
    public Location getLastLocation() {
        return map.getMyLocation();
    }

    @Override
    public float getZoom() {
        return map.getCameraPosition().zoom;
    }

    @Override
    public void moveCameraTo(double lat, double lng, float zoom) {
        // Jumps straight to the target and zoom without animation.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom);
        map.moveCamera(update);
    }

    @Override
    public void drawPath(ArrayList<double[]> list, int padding) {
        // Fits the camera so every point in the list is inside the view, with padding in pixels on
        // each side. For example, points (30, 120) and (31, 121) give bounds from (30, 120) to
        // (31, 121) before the padding is applied.
        LatLngBounds.Builder builder = toBoundsBuilder(list);
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
        map.moveCamera(update);
    }

    /**
     * Index 0 of each array is latitude and index 1 is longitude. Any further elements are
     * ignored.
     */
    private LatLngBounds.Builder toBoundsBuilder(ArrayList<double[]> list) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (double[] latLng : list) {
            LatLng latLng1 = new LatLng(latLng[0], latLng[1]);
            builder.include(latLng1);
        }
        return builder;
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        // Keeps the camera target and steps the zoom by one level: true zooms in and false zooms
        // out, so zoom 13 becomes 14 or 12. The move is instant.
        if (enabled) {
            float tiltUp = map.getCameraPosition().zoom + 1;
            CameraUpdate zoomIn = CameraUpdateFactory.newLatLngZoom(getCameraTarget(), tiltUp);
            map.moveCamera(zoomIn);
        } else {
            float tiltUp = map.getCameraPosition().zoom - 1;
            CameraUpdate zoomIn = CameraUpdateFactory.newLatLngZoom(getCameraTarget(), tiltUp);
            map.moveCamera(zoomIn);
        }
    }

    @Override
    public void setOverlayRotation(Object overlay, float res) {
        // The overlay must be a Marker; any other type throws ClassCastException. The same cast
        // appears in every Marker-only method below.
        Marker marker = (Marker) overlay;
        marker.setRotateAngle(res);
    }

    @Override
    public void setOverlayView(Object overlay, View icon) {
        Marker marker = (Marker) overlay;
        marker.setIcon(BitmapDescriptorFactory.fromView(icon));
    }

    /**
     * Slides the marker linearly to the new point over 7000 ms and swaps its icon for the drawable
     * resource leftIn. The animation is attached before startAnimation, and the destination is
     * also written as the marker's position.
     */
    @Override
    public void animateOverlayTo(Object overlay, double lat, double lng, boolean visible, int leftIn) {
        Marker marker = (Marker) overlay;
        LatLng latLng = new LatLng(lat, lng);
        TranslateAnimation animation = new TranslateAnimation(latLng);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(7000);
        marker.setAnimation(animation);
        marker.setVisible(visible);
        marker.setIcon(BitmapDescriptorFactory.fromResource(leftIn));
        marker.startAnimation();
        marker.setPosition(latLng);
    }

    @Override
    public void animateViewTo(Object overlay, double lat, double lng, boolean visible, View view) {
        Marker marker = (Marker) overlay;
        LatLng latLng = new LatLng(lat, lng);
        TranslateAnimation animation = new TranslateAnimation(latLng);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(7000);
        marker.setAnimation(animation);
        marker.setVisible(visible);
        marker.setIcon(BitmapDescriptorFactory.fromView(view));
        marker.startAnimation();
        marker.setPosition(latLng);
    }

    @Override
    public Object setOverlayDraggable(Object overlay, boolean isHighlight) {
        Marker marker = (Marker) overlay;
        marker.setDraggable(isHighlight);
        return marker;
    }

    @Override
    public void moveOverlayTo(Object overlay, double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        if (overlay != null && (overlay instanceof MarkerOptions)) {
            ((MarkerOptions) overlay).position(latLng);
        } else if (overlay != null && (overlay instanceof Marker)) {
            ((Marker) overlay).setPosition(latLng);
        }
    }

    @Override
    public void setOverlayVisible(Object aMap, boolean res) {
        ((Marker) aMap).setVisible(res);
    }

    @Override
    public Object setOverlayHighlight(Object aMap, boolean res) {
        Marker marker = (Marker) aMap;
        marker.setFlat(res);
        return marker;
    }

    @Override
    public void setOverlayEnabled(Object aMap, boolean res) {
        if (aMap != null && (aMap instanceof GroundOverlay)) {
            ((GroundOverlay) aMap).setVisible(res);
        } else if (aMap != null && (aMap instanceof Marker)) {
            ((Marker) aMap).setVisible(res);
        } else if (aMap != null && (aMap instanceof Circle)) {
            ((Circle) aMap).setVisible(res);
        } else if (aMap != null && (aMap instanceof Polygon)) {
            ((Polygon) aMap).setVisible(res);
        } else if (aMap != null && (aMap instanceof Polyline)) {
            ((Polyline) aMap).setVisible(res);
        } else if (aMap != null && (aMap instanceof Text)) {
            ((Text) aMap).setVisible(res);
        }
    }

    @Override
    public void setOverlayColor(Object overlay, int res) {
        Marker marker = (Marker) overlay;
        marker.setIcon(BitmapDescriptorFactory.fromResource(res));
    }

    @Override
    public Object attachInfoView(Object overlay, View view) {
        if (overlay != null && (overlay instanceof GroundOverlay)) {
            ((GroundOverlay) overlay).setImage(BitmapDescriptorFactory.fromView(view));
        } else if (overlay != null && (overlay instanceof Marker)) {
            ((Marker) overlay).setIcon(BitmapDescriptorFactory.fromView(view));
        } else if (overlay != null && (overlay instanceof MarkerOptions)) {
            ((MarkerOptions) overlay).icon(BitmapDescriptorFactory.fromView(view));
        } else if (overlay != null && (overlay instanceof MultiPointOverlayOptions)) {
            ((MultiPointOverlayOptions) overlay).icon(BitmapDescriptorFactory.fromView(view));
        }
        return overlay;
    }

    @Override
    public void setOverlayScale(Object aMap, float res) {
        if (aMap != null && (aMap instanceof GroundOverlay)) {
            ((GroundOverlay) aMap).setZIndex(res);
        } else if (aMap != null && (aMap instanceof Marker)) {
            ((Marker) aMap).setZIndex(res);
        } else if (aMap != null && (aMap instanceof Circle)) {
            ((Circle) aMap).setZIndex(res);
        } else if (aMap != null && (aMap instanceof Polygon)) {
            ((Polygon) aMap).setZIndex(res);
        } else if (aMap != null && (aMap instanceof Polyline)) {
            ((Polyline) aMap).setZIndex(res);
        } else if (aMap != null && (aMap instanceof Text)) {
            ((Text) aMap).setZIndex(res);
        }
    }

    @Override
    public void setOverlayTitle(Object overlay, String content) {
        if (overlay != null && (overlay instanceof Marker)) {
            ((Marker) overlay).setSnippet(content);
        } else if (overlay != null && (overlay instanceof MarkerOptions)) {
            ((MarkerOptions) overlay).snippet(content);
        } else if (overlay != null && (overlay instanceof MultiPointItem)) {
            ((MultiPointItem) overlay).setSnippet(content);
        }
    }

    /**
     * Writes the title. Multi-point clicks pass it back through showMultiPoint.
     */
    @Override
    public void setOverlayLabel(Object overlay, String content) {
        if (overlay != null && (overlay instanceof Marker)) {
            ((Marker) overlay).setTitle(content);
        } else if (overlay != null && (overlay instanceof MarkerOptions)) {
            ((MarkerOptions) overlay).title(content);
        } else if (overlay != null && (overlay instanceof MultiPointItem)) {
            ((MultiPointItem) overlay).setTitle(content);
        }
    }

    @Override
    public void selectOverlay(Object overlay) {
        Marker marker = (Marker) overlay;
        marker.showInfoWindow();
    }

    @Override
    public void clearOverlay(Object overlay) {
        Marker marker = (Marker) overlay;
        marker.hideInfoWindow();
    }

    @Override
    public void setDrawingOverlay(FreehandDrawing freehandDrawing) {
        // Adds the drawing view as a child of the MapView so it is laid over the map. Each call
        // adds another child.
        mapView.addView(freehandDrawing);
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String version) {

    }

    @Override
    public void onDownload(int status, int process, String downloadName) {

    }

    @Override
    public void onRemove(boolean status, String description, String name) {

    }

    @Override
    public boolean isInsideBounds(double[] coord) {
        LatLng coordinate = new LatLng(coord[0], coord[1]);
        LatLngBounds latLngBounds = getVisibleBounds();
        return latLngBounds.contains(coordinate);
    }

    @Override
    public boolean isMapReady() {
        CameraPosition cameraPosition = map.getCameraPosition();
        return cameraPosition.isAbroad;
    }

    @Override
    public float measureDistance(double[] coord1, double[] coord2) {
        float z = 0;
        if (coord1 == null || coord2 == null) {
            return z;
        } else {
            float f = AMapUtils.calculateLineDistance(new LatLng(coord1[0], coord1[1]),
                    new LatLng(coord2[0], coord2[1]));
            return f;
        }
    }

    /**
     * Builds bounds from the far-left and near-right corners only. setupMap turns off rotate and
     * tilt gestures, and with the view unrotated and untilted those two opposite corners span the
     * whole visible area.
     */
    public LatLngBounds getVisibleBounds() {
        VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
        LatLng topLeft = visibleRegion.farLeft;
        LatLng bottomRight = visibleRegion.nearRight;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(topLeft).include(bottomRight);
        return builder.build();

    }

    /**
     * Used by setCompassEnabled to keep the camera centred while the zoom changes.
     */
    public LatLng getCameraTarget() {
        CameraPosition cameraPosition = map.getCameraPosition();
        return cameraPosition.target;
    }

    @Override
    public Object addNamedPolyline(String name, double[] latLngArr) {
        GroundOverlayOptions options = new GroundOverlayOptions();
        options.image(BitmapDescriptorFactory.fromPath(name));
        LatLng latLng1 = new LatLng(latLngArr[0], latLngArr[1]);
        LatLng latLng2 = new LatLng(latLngArr[2], latLngArr[3]);
        LatLngBounds latLngBounds = new LatLngBounds(latLng1, latLng2);
        options.positionFromBounds(latLngBounds);
        GroundOverlay groundOverlay = map.addGroundOverlay(options);
        groundOverlay.setZIndex(0.1f);
        return groundOverlay;
    }

    @Override
    public Object addCircle(double lat, double lng, double radius,
                            int fillColor, int strokeWidth, int strokeColor) {
        CircleOptions options = new CircleOptions()
                .center(new LatLng(lat, lng))
                .radius(radius).fillColor(fillColor)
                .strokeWidth(strokeWidth)
                .strokeColor(strokeColor);
        return this.map.addCircle(options);

    }

    @Override
    public Object addTextMarker(double lat, double lng, String location, Typeface typeface, float zIndex,
                                int backgroundColor, int fontSize, int fontColor, float rotate) {
        TextOptions textOptions = new TextOptions();
        textOptions.position(new LatLng(lat, lng)).text(location)
                .typeface(typeface).zIndex(zIndex).backgroundColor(backgroundColor)
                .fontSize(fontSize).fontColor(fontColor).rotate(rotate);
        Object text = this.map.addText(textOptions);
        return text;
    }

    @Override
    public Object addTrackSegment(List<double[]> trackPoints, int trackColor, int trackWidth) {
        List<LatLng> list = toLatLngList(trackPoints);
        PolylineOptions options = new PolylineOptions()
                .addAll(list)
                .color(trackColor)
                .width(trackWidth);
        return map.addPolyline(options);
    }

    @Override
    public Object addColoredTrackSegment(List<double[]> trackPoints, int fillColor, int strokeColor, int strokeWidth) {
        List<LatLng> list = toLatLngList(trackPoints);
        PolygonOptions options = new PolygonOptions();
        options.addAll(list);
        if (fillColor != 0) {
            options.fillColor(fillColor);
        }
        if (strokeColor != 0) {
            options.strokeColor(strokeColor);
        }
        if (strokeWidth != 0) {
            options.strokeWidth(strokeWidth);
        }
        return map.addPolygon(options);
    }

    @Override
    public Object addPolylineSegment(Object aMap, double[] latLngArr, int color, int width) {
        Polyline polyline = (Polyline) aMap;
        PolylineOptions polylineOptions = polyline.getOptions();
        polylineOptions.add(new LatLng(latLngArr[0], latLngArr[1])).width(width).color(color);
        polyline.setOptions(polylineOptions);
        return aMap;
    }

    private List<LatLng> toLatLngList(List<double[]> trackPoints) {
        // Same index rule as toBoundsBuilder; an empty input gives an empty list.
        List<LatLng> list = new ArrayList<>();
        for (double[] latLngArr : trackPoints) {
            LatLng latLng = new LatLng(latLngArr[0], latLngArr[1]);
            list.add(latLng);
        }
        return list;
    }

    @Override
    public Object addMarkerAt(double lat, double lng, int locationIcon, float[] anchorPoint) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromResource(locationIcon))
                .anchor(anchorPoint[0], anchorPoint[1]);
        return this.map.addMarker(markerOptions);
    }

    @Override
    public Object addViewMarker(double lat, double lng, View overlay, float[] anchorPoint) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromView(overlay))
                .anchor(anchorPoint[0], anchorPoint[1]);
        return this.map.addMarker(markerOptions);
    }

    @Override
    public Object addLabeledMarker(double lat, double lng, int locationIcon, float[] anchorPoint, float zIndex, String info) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromResource(locationIcon))
                .zIndex(zIndex).snippet(info)
                .anchor(anchorPoint[0], anchorPoint[1]);
        return this.map.addMarker(markerOptions);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        String addressName = "";
        if (result != null) {
            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
            if (regeocodeAddress != null) {
                String cityName = regeocodeAddress.getCity();
                String cityCode = regeocodeAddress.getCityCode();
                String city = regeocodeAddress.getCity();
                String country = regeocodeAddress.getCountry();
                String province = regeocodeAddress.getProvince();
                String district = regeocodeAddress.getDistrict();
                String township = regeocodeAddress.getTownship();
                // Worked example: city "A", district "B" and township "C" give "A,B,C". City "A"
                // with an empty district and an empty township gives just "A".
                if (city != null && !city.equals("")) {
                    addressName = city;
                }
                if (district != null && !district.equals("")) {
                    // When the city is empty, the district starts the string instead of being
                    // added after a comma.
                    if (city.equals("")) {
                        addressName = district;
                    } else {
                        addressName = addressName + "," + district;
                    }
                }
                if (township != null && !township.equals("")) {
                    addressName = addressName + "," + township;
                }
                // If city, district and township are all empty, the address becomes country and
                // province, or a fixed message when the province is empty too.
                if (city.equals("") && district.equals("") && township.equals("")) {
                    if (!province.equals("")) {
                        addressName = country + "," + province;
                    } else {
                        addressName = "暂无当前位置信息";
                    }
                }
                // The suffix-stripped names are used for the CityBean lookup and sent to
                // listeners, while addressName keeps the raw names.
                String province1 = DroneDataUtils.stripRegionSuffix(province);
                String city2 = DroneDataUtils.stripRegionSuffix(city);
                String district1 = DroneDataUtils.stripRegionSuffix(district);
                String regionGid = CityBean.searchDistrictId(province1, city2, district1, CityBean.getCityList());
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onMarkerInfoShown(addressName, regionGid, province1, city2, district1, cityName, cityCode);
                }
            }
        } else {
            // In airplane mode the lookup failure is silent.
            if (!SystemUtils.isAirplaneModeOn(context)) {
                SystemUtils.toast(context, "未获取到位置信息");
            }
        }
    }

    @Override
    public void onMapLoaded() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).unbindMapController(context, this);
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onOverlayLongPress(marker);
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onOverlayDrag(marker);
        }
    }

    @Override
    public Object bindOverlay(Object overlay, Object labelPath) {
        Polyline polyline = (Polyline) overlay;
        polyline.setOptions((PolylineOptions) labelPath);
        return polyline;
    }

    @Override
    public Point toScreenPoint(double[] latLng) {
        LatLng latLng1 = new LatLng(latLng[0], latLng[1]);
        return map.getProjection().toScreenLocation(latLng1);
    }

    @Override
    public double[] toLatLng(Point screenPoint) {
        LatLng latLng = map.getProjection().fromScreenLocation(screenPoint);
        return new double[]{latLng.latitude, latLng.longitude};
    }

    @Override
    public float getOverlayRotation(Object overlay) {
        Marker marker = (Marker) overlay;
        return marker.getZIndex();
    }

    @Override
    public String getOverlayTitle(Object overlay) {
        Marker marker = (Marker) overlay;
        return marker.getTitle();
    }

    @Override
    public String getOverlaySnippet(Object overlay) {
        Marker marker = (Marker) overlay;
        return marker.getSnippet();
    }

    @Override
    public String getOverlayText(Object overlay) {
        Marker marker = (Marker) overlay;
        return marker.getId();
    }

    @Override
    public double[] getOverlayCoords(Object overlay) {
        if (overlay == null) {
            return new double[0];
        }
        Marker marker = (Marker) overlay;
        LatLng latLng = marker.getPosition();
        return new double[]{latLng.latitude, latLng.longitude};
    }

    @Override
    public Object addTextAt(double[] latLng, String content, String uid) {
        MultiPointItem item = new MultiPointItem(new LatLng(latLng[0], latLng[1]));
        item.setTitle(content);
        item.setSnippet(uid);
        return item;
    }

    @Override
    public Object findOverlay(Object multPointOptions) {
        MultiPointOverlayOptions options = (MultiPointOverlayOptions) multPointOptions;
        return map.addMultiPointOverlay(options);
    }

    @Override
    public Object linkOverlays(Object overlay, Object items) {
        MultiPointOverlay multiPointOverlay = (MultiPointOverlay) overlay;
        multiPointOverlay.setItems((List<MultiPointItem>) items);
        return multiPointOverlay;
    }

    @Override
    public Object createBounds(float[] anchorPoint) {
        MultiPointOverlayOptions multPointOptions = new MultiPointOverlayOptions();
        multPointOptions.anchor(0.5f, 0.5f);
        return multPointOptions;
    }


    @Override
    public Object getOverlayPosition(Object overlay) {
        Polyline polyline = (Polyline) overlay;
        return polyline.getOptions();
    }

    /**
     * Appends a point to the options only. Nothing on the map changes until the options are
     * applied, for example through bindOverlay.
     */
    @Override
    public Object moveOverlayRelative(Object overlay, double lat, double lng) {
        PolylineOptions options = (PolylineOptions) overlay;
        options.add(new LatLng(lat, lng));
        return options;
    }

    @Override
    public void startTracking() {
        map.clear();

    }

    @Override
    public void showOverlay(Object overlay) {
        if (overlay != null && (overlay instanceof GroundOverlay)) {
            ((GroundOverlay) overlay).remove();
        } else if (overlay != null && (overlay instanceof Marker)) {
            ((Marker) overlay).remove();
        } else if (overlay != null && (overlay instanceof Circle)) {
            ((Circle) overlay).remove();
        } else if (overlay != null && (overlay instanceof Polygon)) {
            ((Polygon) overlay).remove();
        } else if (overlay != null && (overlay instanceof Polyline)) {
            ((Polyline) overlay).remove();
        } else if (overlay != null && (overlay instanceof Text)) {
            ((Text) overlay).remove();
        } else if (overlay != null && (overlay instanceof MultiPointOverlay)) {
            ((MultiPointOverlay) overlay).remove();
            ((MultiPointOverlay) overlay).destroy();
        }
    }

    @Override
    public void stopTracking() {
        for (int i = 0; i < listeners.size(); i++) {
            MapCallback callback = listeners.get(i);
            callback.bindMapController(context, this);
        }
    }

    @Override
    public void updateLocation(Location location) {
        if (location == null) return;
        reverseGeocodeCity(location.getLatitude(), location.getLongitude());
        for (int i = 0; i < listeners.size(); i++) {
            MapCallback callback = listeners.get(i);
            callback.onLocationChanged(context, location);

        }
    }

    /**
     * Called once from the constructor. It configures the location style, camera zoom, gestures
     * and controls, then registers this instance for each map event and finally re-applies the
     * stored map style.
     */
    private void setupMap(MapView mapView) {
        map = mapView.getMap();
        map.setTrafficEnabled(false);
        myLocationStyle = new MyLocationStyle();
        // Translucent blue for the accuracy circle's stroke and fill.
        myLocationStyle.strokeColor(Color.argb(50, 0, 0, 180));
        myLocationStyle.radiusFillColor(Color.argb(30, 0, 0, 180));
        myLocationStyle.strokeWidth(1);
        myLocationStyle.interval(10000);
        // Starts with location type 4. onMyLocationChange switches it to 5 after the first fix.
        myLocationStyle.myLocationType(4);
        map.setMyLocationStyle(myLocationStyle);
        map.setOnMyLocationChangeListener(this);
        map.moveCamera(CameraUpdateFactory.zoomTo(13));
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.showBuildings(true);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setScaleControlsEnabled(true);
        map.moveCamera(CameraUpdateFactory.zoomTo(13));
        // The result of DensityUtils.dp2px for 55 becomes the bottom margin of the AMap logo.
        int zoom = DensityUtils.dp2px(context, 55);
        map.getUiSettings().setLogoBottomMargin(zoom);
        map.setOnCameraChangeListener(this);
        map.setMyLocationEnabled(true);
        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);
        map.setInfoWindowAdapter(this);
        map.setOnMarkerDragListener(this);
        map.setOnMapLoadedListener(this);
        restoreMapStyle();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Log.d(TAG, "getInfoWindow");
        View view = null;
        if (marker.getSnippet() != null) {
            for (int i = 0; i < listeners.size(); i++) {
                view = listeners.get(i).createInfoView(marker.getSnippet());
                if (view != null) {
                    return view;
                }
            }
        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Log.d(TAG, "getInfoContents");
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        Log.d(TAG, "onCameraChange");
        LatLng latLng = cameraPosition.target;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onMapTapped(latLng.latitude, latLng.longitude);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Log.d(TAG, "onCameraChangeFinish");
        LatLng latLng = cameraPosition.target;
        stopTracking();
        reverseGeocode(latLng.latitude, latLng.longitude);
    }

    private void reverseGeocode(double lat, double lng) {
        // A latitude of exactly 0 skips the lookup. Each call creates a new GeocodeSearch with
        // this instance as the listener and queries within a 200 radius in AMap coordinates.
        if (lat != 0) {
            GeocodeSearch geocoderSearch = new GeocodeSearch(context);
            geocoderSearch.setOnGeocodeSearchListener(this);
            LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * Separate from reverseGeocode. The result only goes to preferences ("location_province",
     * "location_city", "location_cityCode", "location_district"), never to listeners. A missing
     * address shows a toast unless in airplane mode. A null result does nothing.
     */
    private void reverseGeocodeCity(double lat, double lng) {
        if (lat != 0) {
            GeocodeSearch geocoderSearch = new GeocodeSearch(context);
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    if (result != null) {
                        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                        if (regeocodeAddress != null) {
                            String city = regeocodeAddress.getCity();
                            String province = regeocodeAddress.getProvince();
                            PrefsUtils.putString(context, "location_province", province);
                            PrefsUtils.putString(context, "location_city", city);
                            PrefsUtils.putString(context, "location_cityCode", regeocodeAddress.getCityCode());
                            PrefsUtils.putString(context, "location_district", regeocodeAddress.getDistrict());
                        } else {
                            if (!SystemUtils.isAirplaneModeOn(context)) {
                                SystemUtils.toast(context, "未获取到位置信息");
                            }
                        }
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
            LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        double[] ds = {latLng.latitude, latLng.longitude};
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onCoordinateChanged(ds);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onOverlayClick(marker);
        }
        return true;
    }

    @Override
    public void onMyLocationChange(Location location) {
        updateLocation(location);
        if (myLocationStyle != null) {
            if (myLocationStyle.getMyLocationType() != 5) {
                myLocationStyle.myLocationType(5);
                map.setMyLocationStyle(myLocationStyle);
            }
            if (myLocationStyle.getInterval() != 10000) {
                myLocationStyle.interval(10000);
                map.setMyLocationStyle(myLocationStyle);
            }
        }
    }
}
