// Stand-in for the AMap SDK class of this name (the real SDK needs native libraries): only the members the app calls.
// No tiles are drawn: the map keeps its camera and overlays as objects, projects with Web Mercator, fires its
// listeners as the SDK does (map loaded, camera change/finish after each move, taps on the map view), and takes
// "my location" from the stand-in's AMapLocationClient (the device) or from the LocationSource the app sets.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.*;
import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface InfoWindowAdapter { View getInfoWindow(Marker m); View getInfoContents(Marker m); }
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition p); void onCameraChangeFinish(CameraPosition p); }
    public interface OnMapClickListener { void onMapClick(LatLng p); }
    public interface OnMapLoadedListener { void onMapLoaded(); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker m); }
    public interface OnMarkerDragListener { void onMarkerDragStart(Marker m); void onMarkerDrag(Marker m); void onMarkerDragEnd(Marker m); }
    public interface OnMyLocationChangeListener { void onMyLocationChange(Location l); }
    public interface OnMultiPointClickListener { boolean onPointClick(MultiPointItem item); }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10, bearing;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean cameraEventPending, myLocationEnabled, located, settled;
    private Location myLocation;
    private MyLocationStyle style = new MyLocationStyle();
    private LocationSource locationSource;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedListener loadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnMultiPointClickListener multiPointClickListener;
    private OnMyLocationChangeListener myLocationListener;
    private AMapLocationClient locationClient;

    AMap(MapView view) { this.view = view; }

    /** After MapView.onCreate: the map reports it is loaded, then its first camera position (a finish only). */
    void start() {
        handler.post(() -> { if (loadedListener != null) loadedListener.onMapLoaded(); });
        fireCameraEvents();
    }

    void destroy() { setMyLocationEnabled(false); handler.removeCallbacksAndMessages(null); }

    int width() { return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels; }

    int height() { return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels; }

    public CameraPosition getCameraPosition() { return new CameraPosition(target, zoom, 0, bearing); }

    public Projection getProjection() { return new Projection(this); }

    public UiSettings getUiSettings() { return uiSettings; }

    /** Metres per screen pixel at the camera target. */
    public float getScalePerPixel() {
        return (float) (2 * Math.PI * 6378137 * Math.cos(Math.toRadians(target.latitude)) / (256 * Math.pow(2, zoom)));
    }

    public void moveCamera(CameraUpdate u) {
        if (u.bounds != null) {
            LatLngBounds b = u.bounds;
            double x1 = Projection.x(b.southwest.longitude), x2 = Projection.x(b.northeast.longitude);
            double y1 = Projection.y(b.northeast.latitude), y2 = Projection.y(b.southwest.latitude);
            double fx = (width() - 2.0 * u.padding) / Math.max(1e-12, (x2 - x1) * 256);
            double fy = (height() - 2.0 * u.padding) / Math.max(1e-12, (y2 - y1) * 256);
            zoom = clampZoom((float) (Math.log(Math.max(1e-9, Math.min(fx, fy))) / Math.log(2)));
            target = new LatLng(Projection.lat((y1 + y2) / 2), ((x1 + x2) / 2) * 360 - 180);
        } else {
            if (u.target != null) target = u.target;
            if (!Float.isNaN(u.zoom)) zoom = clampZoom(u.zoom);
        }
        fireCameraEvents();
    }

    private static float clampZoom(float z) { return Math.max(3, Math.min(20, z)); }

    private void fireCameraEvents() {
        if (cameraEventPending) return;
        cameraEventPending = true;
        handler.post(() -> {
            cameraEventPending = false;
            CameraPosition p = getCameraPosition();
            if (cameraListener == null) return;
            // the first settled position is reported by itself; later moves report the change, then the finish
            if (settled) cameraListener.onCameraChange(p);
            settled = true;
            cameraListener.onCameraChangeFinish(p);
        });
    }

    /** A tap on the map view at screen x,y: the nearest marker, then multi-point item, else the map itself. */
    void tap(float x, float y) {
        Projection pr = getProjection();
        float slop = 24 * view.getResources().getDisplayMetrics().density;
        Marker hit = null;
        MultiPointItem item = null;
        for (Object o : overlays) {
            if (o instanceof Marker && ((Marker) o).isVisible() && near(pr, ((Marker) o).getPosition(), x, y, slop)
                    && (hit == null || ((Marker) o).getZIndex() >= hit.getZIndex())) hit = (Marker) o;
            if (o instanceof MultiPointOverlay && item == null)
                for (MultiPointItem i : ((MultiPointOverlay) o).getItems()) if (near(pr, i.getLatLng(), x, y, slop)) item = i;
        }
        if (hit != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) hit.showInfoWindow();
        } else if (item != null && multiPointClickListener != null) {
            multiPointClickListener.onPointClick(item);
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(pr.fromScreenLocation(new android.graphics.Point((int) x, (int) y)));
        }
    }

    private static boolean near(Projection pr, LatLng p, float x, float y, float slop) {
        if (p == null) return false;
        android.graphics.Point s = pr.toScreenLocation(p);
        return Math.abs(s.x - x) <= slop && Math.abs(s.y - y) <= slop;
    }

    public Marker addMarker(MarkerOptions o) { return add(new Marker(this, o)); }
    public Circle addCircle(CircleOptions o) { return add(new Circle(this, o)); }
    public Polyline addPolyline(PolylineOptions o) { return add(new Polyline(this, o)); }
    public Polygon addPolygon(PolygonOptions o) { return add(new Polygon(this, o)); }
    public Text addText(TextOptions o) { return add(new Text(this, o)); }
    public GroundOverlay addGroundOverlay(GroundOverlayOptions o) { return add(new GroundOverlay(this, o)); }
    public MultiPointOverlay addMultiPointOverlay(MultiPointOverlayOptions o) { return add(new MultiPointOverlay(this, o)); }

    private <T> T add(T overlay) { overlays.add(overlay); return overlay; }

    /** Stand-in detail: an overlay's remove() takes it off this map. */
    public void removeOverlay(Object overlay) { overlays.remove(overlay); }

    /** Stand-in detail: the view the app's InfoWindowAdapter builds for a marker. */
    public View renderInfoWindow(Marker m) { return infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(m); }

    /** The markers on the map (all kept markers). */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> list = new ArrayList<>();
        for (Object o : overlays) if (o instanceof Marker) list.add((Marker) o);
        return list;
    }

    /** Stand-in detail: everything drawn on the map (markers, circles, lines, polygons, texts, images, point sets). */
    public List<Object> getOverlays() { return new ArrayList<>(overlays); }

    public void clear() { overlays.clear(); }
    public void removecache() { }
    public void setCustomMapStylePath(String path) { }
    public void setMapCustomEnable(boolean enable) { }
    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }
    public void setTrafficEnabled(boolean b) { }
    public void showBuildings(boolean b) { }
    public void showIndoorMap(boolean b) { }
    public void setInfoWindowAdapter(InfoWindowAdapter a) { infoWindowAdapter = a; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraListener = l; }
    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public void setOnMapLoadedListener(OnMapLoadedListener l) { loadedListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public void setOnMarkerDragListener(OnMarkerDragListener l) { }
    public void setOnMultiPointClickListener(OnMultiPointClickListener l) { multiPointClickListener = l; }
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) { myLocationListener = l; }
    public void setMyLocationStyle(MyLocationStyle s) { style = s; }
    public Location getMyLocation() { return myLocation; }

    public void setLocationSource(LocationSource source) { locationSource = source; }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (!enabled) {
            if (locationSource != null) locationSource.deactivate();
            if (locationClient != null) locationClient.stopLocation();
        } else if (locationSource != null) {
            locationSource.activate(this::onFix);
        } else {
            locationClient = new AMapLocationClient(view.getContext());
            locationClient.setLocationOption(new AMapLocationClientOption().setInterval(style.getInterval()));
            // no location permission (an error fix): the map shows no position, as the SDK does
            locationClient.setLocationListener(l -> { if (l.getErrorCode() == 0) onFix(l); });
            locationClient.startLocation();
        }
    }

    private void onFix(Location l) {
        if (!myLocationEnabled || l == null) return;
        myLocation = l;
        int t = style.getMyLocationType();
        // types 1-4 centre the camera on the position (1 only on the first fix), 0 and 5-7 do not
        if (t >= 1 && t <= 4 && (t != 1 || !located)) moveCamera(CameraUpdateFactory.newLatLng(new LatLng(l.getLatitude(), l.getLongitude())));
        located = true;
        if (myLocationListener != null) myLocationListener.onMyLocationChange(l);
    }
}
