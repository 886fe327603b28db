/*
 * Turns map taps and overlay clicks into area-detail queries and draws GeoJSON geometry on the
 * map, serving as map callback, area request callback and listener for two dialogs. A tap or a
 * qualifying overlay click goes through queryPointAt, which clears earlier drawings, builds a
 * Mercator bounding box from the camera and sends a request body through AreaDetailRequest; its
 * onSuccess, or a PoiDataEvent posted on EventBus, opens the airspace dialog. GeoJSON handed to
 * onGeojsonLoaded is parsed and split by geometry type into circles, polylines and polygons. The
 * three overlay lists are shared state that clearOverlays empties before each new query or
 * drawing. bindMapController must run first, because each of these paths uses mapController.
 */
package com.velrerel.dronecontrolsys.gismap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.velrerel.dronecontrolsys.activity.WebShowActivity;
import com.velrerel.dronecontrolsys.api.AreaDetailRequest;
import com.velrerel.dronecontrolsys.bean.MAirSpaceDetails;
import com.velrerel.dronecontrolsys.bean.MAreaDetail;
import com.velrerel.dronecontrolsys.bean.MGeoJsonStr;
import com.velrerel.dronecontrolsys.bean.MGeoQueryJson;
import com.velrerel.dronecontrolsys.bean.MLngLat;
import com.velrerel.dronecontrolsys.bean.MMapSize;
import com.velrerel.dronecontrolsys.bean.MMultPoint;
import com.velrerel.dronecontrolsys.bean.MPointInfo;
import com.velrerel.dronecontrolsys.bean.MProperties;
import com.velrerel.dronecontrolsys.bean.MRangeQuery;
import com.velrerel.dronecontrolsys.event.PoiDataEvent;
import com.velrerel.dronecontrolsys.map.MapCallback;
import com.velrerel.dronecontrolsys.map.MapController;
import com.velrerel.dronecontrolsys.util.DensityUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.ImageUtils;
import com.velrerel.dronecontrolsys.widget.custom.AirSpaceDialog;
import com.velrerel.dronecontrolsys.widget.custom.InfoCloseDialog;
import com.velrerel.zxing.R;
import com.umeng.socialize.utils.ContextUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class AirspaceMapPresenter implements MapCallback, AreaDetailRequest.AreaDetailCallback, AirSpaceDialog.AirSpaceListener, InfoCloseDialog.OnCloseListener {

    private Context context;
    /**
     * Null until bindMapController runs; every query and drawing method dereferences it.
     */
    private MapController mapController;
    private AirSpaceDialog airSpaceDialog;
    private AreaDetailRequest areaLoader;
    private InfoCloseDialog messageDialog;
    /**
     * Handles returned by mapController for drawn polygons, polylines and circles, kept so
     * clearOverlays can pass them back and then empty the lists.
     */
    private ArrayList<Object> polygons = new ArrayList<>();
    private ArrayList<Object> polylines = new ArrayList<>();
    private ArrayList<Object> circles = new ArrayList<>();

    /**
     * The context must be an Activity, since it is cast to one during dialog setup; registering
     * with the default EventBus lets onAccentLogin receive PoiDataEvent posts.
     */
    public AirspaceMapPresenter(Context mContext) {
        this.context = mContext;
        EventBus.getDefault().register(this);
        initAirSpaceDialog((Activity) mContext);
        initLoaders();
    }

    private void initAirSpaceDialog(Activity mContext) {
        airSpaceDialog = new AirSpaceDialog(context);
        airSpaceDialog.setListener(this);
    }

    /**
     * One request object and one message dialog are reused for every query and area click, with
     * this presenter set as their callback and close listener.
     */
    private void initLoaders() {
        areaLoader = new AreaDetailRequest();
        areaLoader.setCallback(this);

        messageDialog = new InfoCloseDialog(context);
        messageDialog.setCloseListener(this);
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMapReleased() {

    }

    @Override
    public void onControllerAttached(MapController controller) {

    }

    @Override
    public void unbindMapController(Context context, MapController controller) {

    }

    @Override
    public void onMapTapped(double latitude, double longitude) {

    }

    @Override
    public void onOverlayLongPress(Object overlay) {

    }

    @Override
    public void onOverlayClick(Object overlay) {
        // Only overlays whose rotation reads 4 start a query, and their title is passed on as the
        // POI JSON that queryAreaDetail parses.
        if (mapController.getOverlayRotation(overlay) == 4) {
            String title = mapController.getOverlayTitle(overlay);
            queryPointAt(mapController.getOverlayCoords(overlay), title);
        }
    }

    @Override
    public void onOverlayDrag(Object overlay) {

    }

    @Override
    public void onCoordinateChanged(double[] coordinate) {
        // A changed coordinate carries no POI data, so the request is sent with the default empty
        // poi.
        queryPointAt(coordinate, null);
    }

    @Override
    public void onLocationChanged(Context context, Location location) {

    }

    /**
     * latLng holds latitude then longitude; earlier drawings are cleared first, the point is
     * turned into screen pixels, and the camera corners become a bounding box.
     */
    private void queryPointAt(double[] latLng, String poiData) {
        clearOverlays();
        Point point = mapController.toScreenPoint(latLng);
        double[] coord = mapController.getCameraPosition();
        // The camera array is read as two pairs, indices 0-1 and 2-3, and each pair is passed to
        // lonLatToMercator with its second entry first.
        double[] minLngLat = DroneDataUtils.lonLatToMercator(coord[1], coord[0]);
        double[] maxLngLat = DroneDataUtils.lonLatToMercator(coord[3], coord[2]);
        // The box is comma-joined as minX,minY,maxX,maxY; for min {1.0, 2.0} and max {3.0, 4.0}
        // the string is "1.0,2.0,3.0,4.0".
        String range = minLngLat[0] + "," +
                minLngLat[1] + "," +
                maxLngLat[0] + "," +
                maxLngLat[1];
        queryAreaDetail(range, point, poiData, latLng);
    }

    /**
     * Builds the request body from the tapped position (lng from latLng[1], lat from latLng[0]),
     * the bounding box, a map size and the screen pixel, then sends it through areaLoader, whose
     * callback methods onSuccess and onAreaDetailFailure this class implements.
     */
    private void queryAreaDetail(String bbox, Point point, String poiData, double[] latLng) {
        MAreaDetail detailRequestBodyData = new MAreaDetail();
        MLngLat lngLat = new MLngLat();
        lngLat.lng = latLng[1];
        lngLat.lat = latLng[0];
        detailRequestBodyData.lngLat = lngLat;
        detailRequestBodyData.bbox = bbox;
        MMapSize mapSize = new MMapSize();
        mapSize.mapHeight = mapController.getMapType();
        mapSize.mapWidth = mapController.getMaxZoom();
        detailRequestBodyData.mapSize = mapSize;
        MPointInfo mPointInfo = new MPointInfo();
        mPointInfo.x = point.x;
        mPointInfo.y = point.y;
        detailRequestBodyData.point = mPointInfo;
        if (poiData != null) {
            detailRequestBodyData.poi = DroneDataUtils.fromJson(MRangeQuery.class, poiData);
        }
        // When poiData is null, or parsing leaves poi null, a default MRangeQuery is sent with
        // every string empty and isDraw false instead of a null poi.
        if (detailRequestBodyData.poi == null) {
            detailRequestBodyData.poi = new MRangeQuery();
            detailRequestBodyData.poi.cityCode = "";
            detailRequestBodyData.poi.distance = "";
            detailRequestBodyData.poi.id = "";
            detailRequestBodyData.poi.geojson_str = "";
            detailRequestBodyData.poi.name = "";
            detailRequestBodyData.poi.typeCode = "";
            detailRequestBodyData.poi.typeName = "";
            detailRequestBodyData.poi.isDraw = false;
        }
        areaLoader.requestAreaDetail(detailRequestBodyData);
    }

    /**
     * Details arriving through EventBus take the same dialog path as a successful query; an event
     * with null details is ignored.
     */
    @Subscribe
    public void onAccentLogin(PoiDataEvent event) {
        MAirSpaceDetails detailResultData = event.getSpaceDetails();
        if (detailResultData != null) {
            showAirSpaceDialog(detailResultData);
        }
    }

    @Override
    public void onSuccess(MAirSpaceDetails detailResultData) {
        showAirSpaceDialog(detailResultData);
    }

    private void showAirSpaceDialog(MAirSpaceDetails detailResultData) {
        // The dialog opens only when there is at least one detail entry; a null result, a null
        // list or an empty list shows nothing.
        if (detailResultData != null && detailResultData.detailList != null && detailResultData.detailList.size() > 0) {
            airSpaceDialog.setDetails(detailResultData);
            airSpaceDialog.show();
        }
    }

    @Override
    public void onLawOpen(String lawUrl) {
        // A null URL does nothing; otherwise WebShowActivity is started with the URL under the
        // webUrl extra and a fixed text under title.
        if (lawUrl != null) {
            Intent webIntent = new Intent(context, WebShowActivity.class);
            webIntent.putExtra("webUrl", lawUrl);
            webIntent.putExtra("title", "法律法规");
            context.startActivity(webIntent);
        }
    }

    @Override
    public View createInfoView(String title) {
        return null;
    }

    @Override
    public void onMarkerInfoShown(String title, String wxj, String time1, String oper1, String time2, String oper2, String desc) {

    }

    @Override
    public void onAreaClick(String content, String title) {
        // The single shared message dialog is refilled and shown for each area click; onClose
        // cancels it again.
        messageDialog.setContent(content);
        messageDialog.setTitleText(title);
        messageDialog.show();
    }

    @Override
    public void onGeojsonLoaded(String json) {
        // A null string is ignored here, and drawGeoJson also skips an empty one.
        if (json != null) {
            drawGeoJson(json);
        }
    }

    @Override
    public void onClose() {
        if (messageDialog != null) {
            messageDialog.cancel();
        }
    }

    @Override
    public void showMultiPoint(Context context, MMultPoint multPoint) {

    }

    @Override
    public void onAreaDetailFailure(String string) {

    }

    @Override
    public void bindMapController(Context context, MapController controller) {
        // Stores the controller that all query and drawing methods use; until this runs,
        // mapController is null.
        this.mapController = controller;
    }

    /**
     * 绘制geoJson
     *
     * @param geoJsonString geoJson数据
     */
    public void drawGeoJson(String geoJsonString) {
        if (!TextUtils.isEmpty(geoJsonString)) {
            // Overlays are cleared before parsing, so a string whose geometry is null still
            // removes the earlier drawings and draws nothing new.
            clearOverlays();
            MGeoJsonStr geoJsonStr = DroneDataUtils.fromJson(MGeoJsonStr.class, geoJsonString);
            if (geoJsonStr.geometry != null) {
                drawGeometry(geoJsonStr.geometry, geoJsonStr.properties);
            }
        }
    }

    public void drawGeometry(MGeoQueryJson geoQueryJson, MProperties properties) {
        // GeoJSON positions list longitude before latitude, so every branch swaps each position
        // into {lat, lng}; a Point [116.4, 39.9] puts the circle at {39.9, 116.4}. Each number
        // must be a boxed Double, since any other number type fails the cast, and an unrecognised
        // type draws nothing.
        String type = geoQueryJson.type;
        //根据类型解析数据
        if (TextUtils.equals("Point", type)) {
            ArrayList coordinates = geoQueryJson.coordinates;
            drawCircle(new double[]{(double) coordinates.get(1), (double) coordinates.get(0)}, properties);
        } else if (TextUtils.equals("MultiPoint", type)) {
            // Each position becomes its own circle, all sharing the same properties.
            ArrayList coordinates = geoQueryJson.coordinates;
            for (int i = 0; i < coordinates.size(); i++) {
                drawCircle(new double[]{(double) ((ArrayList) coordinates.get(i)).get(1), (double) ((ArrayList) coordinates.get(i)).get(0)}, properties);
            }
        } else if (TextUtils.equals("LineString", type)) {
            ArrayList coordinates = geoQueryJson.coordinates;
            ArrayList<double[]> list = new ArrayList<>();
            for (int i = 0; i < coordinates.size(); i++) {
                list.add(new double[]{(double) ((ArrayList) coordinates.get(i)).get(1), (double) ((ArrayList) coordinates.get(i)).get(0)});
            }
            drawPolyline(list, properties);
        } else if (TextUtils.equals("MultiLineString", type)) {
            // Each inner line becomes its own polyline with the same properties.
            ArrayList coordinates = geoQueryJson.coordinates;
            for (int i = 0; i < coordinates.size(); i++) {
                ArrayList<double[]> list = new ArrayList<>();
                for (int j = 0; j < ((ArrayList) coordinates.get(i)).size(); j++) {
                    list.add(new double[]{(double) ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).get(1), (double) ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).get(0)});
                }
                drawPolyline(list, properties);
            }
        } else if (TextUtils.equals("Polygon", type)) {
            // All rings of a polygon, including any holes, are merged into one point list and
            // drawn as a single polygon; an outer ring of 5 positions and a hole of 4 give 9
            // points.
            ArrayList coordinates = geoQueryJson.coordinates;
            ArrayList<double[]> list = new ArrayList<>();
            for (int i = 0; i < coordinates.size(); i++) {
                for (int j = 0; j < ((ArrayList) coordinates.get(i)).size(); j++) {
                    list.add(new double[]{(double) ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).get(1), (double) ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).get(0)});
                }
            }
            drawPolygon(list, properties);
        } else if (TextUtils.equals("MultiPolygon", type)) {
            // Each member polygon gets its own list and its own drawPolygon call, its rings merged
            // the same way as in the Polygon branch.
            ArrayList coordinates = geoQueryJson.coordinates;
            for (int i = 0; i < coordinates.size(); i++) {
                ArrayList<double[]> list = new ArrayList<>();
                for (int j = 0; j < ((ArrayList) coordinates.get(i)).size(); j++) {
                    for (int k = 0; k < ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).size(); k++) {
                        list.add(new double[]{(double) ((ArrayList) ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).get(k)).get(1), (double) ((ArrayList) ((ArrayList) ((ArrayList) coordinates.get(i)).get(j)).get(k)).get(0)});
                    }
                }
                drawPolygon(list, properties);
            }
        }
    }

    /**
     * 绘制点
     */
    private void drawCircle(double[] pos, MProperties properties) {
        // properties must not be null; radius, fill colour and line width come from it, and the
        // width is truncated to int when passed, so 1.8 becomes 1.
        float radius = properties.radius;
        String fillColor = properties.fillColor;
        String lineColor = properties.lineColor;
        float lineWidth = properties.lineWidth;
        Object circle = mapController.addCircle(
                //经纬度，也就是画的点的位置
                pos[0], pos[1],
                //半径
                radius,
                //填充颜色
                Color.parseColor(ImageUtils.convertColorString(fillColor)),
                //边框宽度
                (int) lineWidth,
                //边框颜色
                ContextCompat.getColor(ContextUtil.getContext(), R.color.transparent));
        // Recorded so the next clearOverlays call reaches this circle.
        circles.add(circle);
    }

    /**
     * 绘制折线
     */
    private void drawPolyline(ArrayList<double[]> points, MProperties properties) {
        String strokeColor = properties.strokeColor;
        // Line width is given in dp and is converted to pixels for the current display before
        // drawing.
        float lineWidth = properties.lineWidth;
        Object polyline = mapController.addTrackSegment(
                points,
                //折线颜色
                Color.parseColor(ImageUtils.convertColorString(strokeColor)),
                //折线宽度
                DensityUtils.dp2px(ContextUtil.getContext(), lineWidth));
        mapController.setOverlayScale(polyline, 9);
        // Added to polylines so clearOverlays can pass it back later.
        polylines.add(polyline);
    }

    /**
     * 绘制多边形
     */
    private void drawPolygon(ArrayList<double[]> points, MProperties properties) {
        // Like polylines, the stroke colour goes through convertColorString before parsing. The
        // fill is always transparent.
        String fillColor = properties.fillColor;
        String strokeColor = properties.strokeColor;
        float lineWidth = properties.lineWidth;
        int c = Color.parseColor(ImageUtils.convertColorString(strokeColor));
        Object polyline = mapController.addColoredTrackSegment(
                //点的集合
                points,
                //填充颜色
                ContextCompat.getColor(ContextUtil.getContext(), R.color.transparent),
                //外边框颜色
                c,
                //边框宽度
                DensityUtils.dp2px(ContextUtil.getContext(), lineWidth));
        mapController.setOverlayScale(polyline, 9);
        // Stored in polygons, not polylines, although the handle comes from
        // addColoredTrackSegment.
        polygons.add(polyline);
    }

    /**
     * 清除绘画过的东西
     */
    private void clearOverlays() {
        // Every recorded overlay is handed to mapController.showOverlay, and only then are the
        // three lists emptied, so each clear reaches just the overlays drawn since the previous
        // one.
        for (Object mCircle : circles) {
            mapController.showOverlay(mCircle);
        }
        for (Object polygon : polygons) {
            mapController.showOverlay(polygon);
        }
        for (Object polyline : polylines) {
            mapController.showOverlay(polyline);
        }
        circles.clear();
        polygons.clear();
        polylines.clear();
    }
}
