/*
 * Looks up no-fly airspace around the map centre, draws the results as markers, shows the nearest
 * zone in a status window, and gates the flight-plan button behind login and certification checks.
 * One second after bindMapController supplies the controller and centre, a single query runs
 * unless airplane mode is on. Results arrive in onRangeQuerySuccess or onRangeQueryFailure, while
 * a Lottie animation loops and turns to an alarm if no result has arrived. EventBus subscriptions
 * handle search results, zone detail requests and show/hide commands. Detail and about-page URL
 * responses come back through callbacks and are forwarded as an event or a web activity.
 */
package com.velrerel.dronecontrolsys.gismap;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.LoginPasswordActivity;
import com.velrerel.dronecontrolsys.activity.MeAuthenticationActivity;
import com.velrerel.dronecontrolsys.activity.WebShowActivity;
import com.velrerel.dronecontrolsys.api.AccountInfoRequest;
import com.velrerel.dronecontrolsys.api.AppUrlRequest;
import com.velrerel.dronecontrolsys.api.PoiDetailRequest;
import com.velrerel.dronecontrolsys.api.RangeQueryRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MAirSpaceDetails;
import com.velrerel.dronecontrolsys.bean.MGeoJsonStr;
import com.velrerel.dronecontrolsys.bean.MGeoQueryJson;
import com.velrerel.dronecontrolsys.bean.MLngLat;
import com.velrerel.dronecontrolsys.bean.MMGeoJsonStr;
import com.velrerel.dronecontrolsys.bean.MMGeoQueryJson;
import com.velrerel.dronecontrolsys.bean.MMproperties;
import com.velrerel.dronecontrolsys.bean.MMultPoint;
import com.velrerel.dronecontrolsys.bean.MProperties;
import com.velrerel.dronecontrolsys.bean.MRangeQuery;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.bean.PoiItemBean;
import com.velrerel.dronecontrolsys.event.ModuleEvent;
import com.velrerel.dronecontrolsys.event.ModuleStateEvent;
import com.velrerel.dronecontrolsys.event.PoiDataEvent;
import com.velrerel.dronecontrolsys.event.SearchPointEvent;
import com.velrerel.dronecontrolsys.event.SpacePoiEvent;
import com.velrerel.dronecontrolsys.map.MapCallback;
import com.velrerel.dronecontrolsys.map.MapController;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.MapViewHelper;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：无飞行区控制类
 */

public class NoFlyZonePresenter implements View.OnClickListener, MapCallback, RangeQueryRequest.RangeQueryCallback, AppUrlRequest.AppUrlCallback, PoiDetailRequest.PoiDetailListener {


    public static final int ZONE_LIMIT = 4;
    /**
     * Supplied by bindMapController; queries, markers, distance checks and camera moves all use
     * it.
     */
    private MapController mapController;
    private Context context;
    private Handler handler = new Handler();
    private LottieAnimationView loadingAnimation;
    private LinearLayout stateWindow;

    private TextView zoneNameText;
    private TextView zoneHintText;
    private TextView distanceText;
    /**
     * Range query client whose callback is this presenter, so its results land in
     * onRangeQuerySuccess or onRangeQueryFailure.
     */
    private RangeQueryRequest zoneQuery;

    private LinearLayout planLayout;
    private LinearLayout spaceDetailLayout;
    private PoiDetailRequest spaceDetailQuery;
    /**
     * Map centre as {latitude, longitude}, taken in bindMapController; range queries and detail
     * requests read it.
     */
    private double[] centerLngLat;

    /**
     * Centre of the last query sent. Because it starts at {0, 0}, the first query runs whenever
     * the centre is more than 200 from that point.
     */
    private double[] lastQueryCenter = new double[]{0, 0};
    // 搜索结果marker
    private ArrayList<Object> poiMarkers = new ArrayList<>();
    private float[] anchor = new float[]{0.5f, 1f};
    private LinearLayout poiDetailLayout;
    private MUserInfo userInfo;
    private ConfirmDialog goAuthDialog;
    private ConfirmDialog contactDialog;
    private AppUrlRequest sysConfigQuery;
    /**
     * A single marker for search results, created on the first search and moved on later ones.
     */
    private Object searchMarker;


    /**
     * Registers with EventBus before binding views. The context must be an Activity for the casts
     * here and in bindViews.
     */
    public NoFlyZonePresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
        bindViews((Activity) context);
        initModules();
        initAuthDialog();
        initContactDialog();

    }

    /**
     * Looks up views on the given Activity. The two button layouts get this presenter as click
     * listener, and poiDetailLayout is only shown or hidden by handleModuleEvent.
     */
    private void bindViews(Activity  context) {
        loadingAnimation = (LottieAnimationView) context.findViewById(R.id.animation_view);
        stateWindow = (LinearLayout) context.findViewById(R.id.state_window);
        zoneNameText = (TextView) context.findViewById(R.id.no_fly_zone);
        zoneHintText = (TextView) context.findViewById(R.id.tv_zone);
        distanceText = (TextView) context.findViewById(R.id.tv_last);
        spaceDetailLayout = (LinearLayout) context.findViewById(R.id.btn_spaceDeta);
        spaceDetailLayout.setOnClickListener(this);
        planLayout = (LinearLayout) context.findViewById(R.id.btn_airplan);
        planLayout.setOnClickListener(this);
        poiDetailLayout = (LinearLayout) context.findViewById(R.id.poi_detail);


        // Shows a guide page labelled guide1 that highlights the flight-plan button with a rounded
        // rectangle over the page_add_plan layout.
        com.app.hubert.guide.NewbieGuide.with((Activity) this.context).setLabel("guide1")
                .addGuidePage(com.app.hubert.guide.model.GuidePage
                        .newInstance().addHighLight(planLayout, com.app.hubert.guide.model.HighLight.Shape.ROUND_RECTANGLE, 100, 10, (com.app.hubert.guide.model.RelativeGuide) null)
                        .setLayoutRes(R.layout.page_add_plan, new int[]{}))
                .show();


    }

    /**
     * All three request objects report back to this presenter, which is why it implements their
     * callback interfaces.
     */
    private void initModules() {
        zoneQuery = new RangeQueryRequest();
        zoneQuery.setCallback(this);
        spaceDetailQuery = new PoiDetailRequest();
        spaceDetailQuery.setListener(this);
        sysConfigQuery = new AppUrlRequest();
        sysConfigQuery.setCallback(this);
    }

    /**
     * 初始化认证提示框
     */
    private void initAuthDialog() {
        // The cancel callback, not the confirm one, opens authentication. So the cancel button
        // carries the go-ahead text, the confirm button carries the cancel text, and confirm does
        // nothing.
        goAuthDialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                openAuthentication(userInfo);
            }
        });
        goAuthDialog.setTitle("提示");
        goAuthDialog.setCancelText("前往");
        goAuthDialog.setConfirmText("取消");
    }

    private void initContactDialog() {
        // Here too the cancel button is the action: it requests the SYS_ABOUT URL, and
        // onAppUrlSuccess opens that URL in a web page.
        contactDialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                requestSysConfig("SYS_ABOUT");
            }
        });

        contactDialog.setTitle("提示");
        contactDialog.setCancelText("联系我们");
        contactDialog.setConfirmText("取消");
    }

    private void requestSysConfig(String category) {
        sysConfigQuery.requestAppUrl(category);
    }


    @Override
    public void onMapLoaded() {

    }

    @Override
    public void bindMapController(Context context, MapController mapController) {
        this.mapController = mapController;
        centerLngLat = mapController.getCenter();
        if (handler != null) {
            // Posted once; queryRunnable does not reschedule itself.
            handler.postDelayed(queryRunnable, 1000);
        }
    }

    @Override
    public void unbindMapController(Context context, MapController mapController) {

    }

    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            // No query is sent while airplane mode is on.
            if (!SystemUtils.isAirplaneModeOn(context)) {
                queryNoFlyZone();
            }

        }
    };

    /**
     * Set by a successful query; the animation listener checks it to decide whether to switch to
     * the alarm animation.
     */
    boolean hasZoneResult;
    /**
     * Last successful result, replayed when the centre has not moved far enough for a new query.
     */
    private ArrayList<MRangeQuery> lastZones;

    /**
     * 发起无飞行区查询命令
     */
    private void queryNoFlyZone() {
        // A new query runs only after the centre moves more than 200 from the last query centre,
        // as measured by measureDistance; smaller moves replay lastZones.
        float distance = mapController.measureDistance(centerLngLat, lastQueryCenter);
        if (lastQueryCenter != null && distance > 200) {
            clearMarkers();
            // Any pending request is cancelled before a new one is sent.
            zoneQuery.cancelRequest();
            MMGeoJsonStr geoJsonStr = new MMGeoJsonStr();
            MMGeoQueryJson geoQueryJson = new MMGeoQueryJson();
            MMproperties mgeoPro = new MMproperties();
            geoJsonStr.type = "Feature";
            // The search radius of 2000 goes in the feature's properties.
            mgeoPro.radius = 2000;
            geoQueryJson.type = "Point";
            ArrayList<Double> coor = new ArrayList<>();
            // GeoJSON puts longitude first, so a centre of {10.0, 20.0} (lat, lng) is sent as
            // [20.0, 10.0].
            coor.add(centerLngLat[1]);
            coor.add(centerLngLat[0]);
            geoQueryJson.coordinates = coor;
            geoJsonStr.geometry = geoQueryJson;
            geoJsonStr.properties = mgeoPro;
            loadingAnimation.setAnimation("animation_loading_normal.json");
            loadingAnimation.loop(true);
            loadingAnimation.playAnimation();
            String queryJson = DroneDataUtils.toJson(geoJsonStr).toString();
            zoneQuery.requestRangeQuery(queryJson, null);
            // Stores the same array reference, not a copy.
            lastQueryCenter = centerLngLat;
        } else {
            // With no new request, the alarm listener is attached, so at the animation's end it
            // switches to the alarm unless a result has already been received.
            loadingAnimation.addAnimatorListener(animationListener);
            loadingAnimation.playAnimation();
            // The centre moved too little for a new query: the last result shows again.
            if (lastZones != null) {
                clearMarkers();
                onRangeQuerySuccess(lastZones);
            }
        }

    }

    @Override
    public void onMapTapped(double v, double v1) {
        // Puts the status area back into its querying state: animation at frame 0, window hidden,
        // name text set to the querying message in grey, hint hidden.
        loadingAnimation.setAnimation("animation_loading_normal.json");
        loadingAnimation.setProgress(0);
        stateWindow.setVisibility(View.INVISIBLE);
        zoneNameText.setText("正在查询");
        zoneNameText.setTextColor(ContextCompat.getColor(context, R.color.gray_5B6473));
        zoneHintText.setVisibility(View.GONE);
    }

    @Override
    public void onMapReleased() {

    }

    @Override
    public void showMultiPoint(Context context, MMultPoint mMultPoint) {

    }

    Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only an end with no result yet switches to the alarm. The listener then removes
            // itself, so it acts once per attachment.
            if (!hasZoneResult) {
                loadingAnimation.setAnimation("animation_loading_alarm.json");
                loadingAnimation.removeAnimatorListener(animationListener);
                loadingAnimation.loop(false);
                loadingAnimation.playAnimation();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };


    @Override
    public void onRangeQuerySuccess(ArrayList<MRangeQuery> zones) {
        hasZoneResult = true;
        lastZones = zones;
        stateWindow.setVisibility(View.VISIBLE);
        // A null list only makes the window visible and leaves the texts as they were; an empty
        // list shows the no-airspace-nearby message and hides the hint and distance.
        if (zones != null) {
            if (zones.size() > 0) {
                showZones(zones);
            } else {
                zoneHintText.setVisibility(View.GONE);
                zoneNameText.setText("周边暂无禁飞空域");
                distanceText.setVisibility(View.GONE);
                zoneNameText.setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            }
        }
        // Turning off looping lets the current play end; the listener then sees hasZoneResult set
        // and does nothing.
        loadingAnimation.addAnimatorListener(animationListener);
        loadingAnimation.loop(false);
    }

    @Override
    public void onRangeQueryFailure(String s) {
        // Stops the loop so the animation can end; hasZoneResult stays as it was.
        stateWindow.setVisibility(View.VISIBLE);
        zoneNameText.setText("空域信息暂无法查询");
        zoneHintText.setVisibility(View.GONE);
        loadingAnimation.loop(false);
    }

    @Override
    public void onAppUrlFailure(String s) {

    }

    /**
     * Finds the nearest zone and stores it as the tag of zoneNameText, which openSpaceDetail reads
     * later. Distances are parsed from strings, and only a value below the running minimum, which
     * starts at 100000, replaces the tag, so ties keep the earlier zone. Zones with the same
     * geojson_str are drawn once. For example, distances 350, 0 and 120 give 0 and the inside
     * wording, while 350 and 120.7 give the distance wording with 120m.
     */
    public void showZones(ArrayList<MRangeQuery> mZones) {
        double minDistance = 100000;
        Set<String> geoJsonStrSet = new HashSet<>();
        for (int i = 0; i < mZones.size(); i++) {
            MRangeQuery mRange = mZones.get(i);
            double distance = Double.parseDouble(mRange.distance);
            if (minDistance > distance) {
                minDistance = distance;
                zoneNameText.setTag(mRange);
            }
            if (!geoJsonStrSet.contains(mRange.geojson_str)) {
                geoJsonStrSet.add(mRange.geojson_str);
                showGeoJson(mRange.geojson_str, mRange);
            }
        }
        MRangeQuery mRangeQuery = (MRangeQuery) zoneNameText.getTag();
        if (minDistance == 0) {
            zoneHintText.setVisibility(View.VISIBLE);
            // "".contains(x) is true only for an empty x, so this checks that typeName is non-null
            // and non-empty; otherwise the generic no-fly-zone name is shown.
            if (mRangeQuery.typeName != null && !"".contains(mRangeQuery.typeName)) {
                zoneHintText.setText("当前位于");
                zoneNameText.setText(mRangeQuery.typeName);
            } else {
                zoneHintText.setText("当前位于");
                zoneNameText.setText("禁飞区");
            }
            distanceText.setText("中");
            distanceText.setVisibility(View.VISIBLE);
            zoneNameText.setTextColor(ContextCompat.getColor(context, R.color.red_cb2122));
        } else {
            zoneHintText.setVisibility(View.VISIBLE);
            zoneHintText.setText("据");
            if (mRangeQuery.typeName != null && !"".contains(mRangeQuery.typeName)) {
                zoneNameText.setText(mRangeQuery.typeName);
            } else {
                zoneNameText.setText("禁飞区");
            }

            distanceText.setText((int) minDistance + "m");
            distanceText.setVisibility(View.VISIBLE);
            zoneNameText.setTextColor(ContextCompat.getColor(context, R.color.red_cb2122));
        }

    }

    /**
     * Empty strings are skipped; otherwise the text is parsed, and its geometry, if present, is
     * turned into markers.
     */
    public void showGeoJson(String geoJsonStr, MRangeQuery mRange) {
        if (TextUtils.isEmpty(geoJsonStr)) {
            return;
        }
        MGeoJsonStr geoJson = DroneDataUtils.fromJson(MGeoJsonStr.class, geoJsonStr);
        if (geoJson.geometry != null) {
            showGeometry(geoJson.geometry, geoJson.properties, mRange);
        }
    }

    public void showGeometry(MGeoQueryJson geoJson, MProperties properties, MRangeQuery mQuery) {
        String type = geoJson.type;
        // Only Point and MultiPoint geometries become markers, and other types draw nothing.
        // Coordinates are [lng, lat], so index 1 is the latitude.
        if (TextUtils.equals("Point", type)) {
            ArrayList<Double> coordinate = geoJson.coordinates;
            addZoneMarker(coordinate.get(1), coordinate.get(0), properties, mQuery);
        } else if (TextUtils.equals("MultiPoint", type)) {
            ArrayList<ArrayList<Double>> coordinates = geoJson.coordinates;
            for (int i = 0; i < coordinates.size(); i++) {
                addZoneMarker(coordinates.get(i).get(1), coordinates.get(i).get(0), properties, mQuery);
            }
        }
    }

    private void addZoneMarker(double lat, double lng, MProperties properties, MRangeQuery poiMarker) {
        // The marker carries the feature properties as JSON and the zone record as a JSON label.
        // It is tracked so that clearMarkers can reach it.
        Object marker = mapController.addLabeledMarker(lat, lng, R.mipmap.ic_poi_marker, anchor, 4f, DroneDataUtils.toJson(properties));
        mapController.setOverlayLabel(marker, DroneDataUtils.toJson(poiMarker));
        poiMarkers.add(marker);
    }

    /**
     * Passes each tracked marker to showOverlay and then empties the list; called before a new
     * query is sent and before lastZones is replayed.
     */
    public void clearMarkers() {
        for (Object marker : poiMarkers) {
            mapController.showOverlay(marker);
        }
        poiMarkers.clear();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_spaceDeta:
                // contains matches any substring of the no-airspace message, including empty text,
                // so details are requested only for other texts; openSpaceDetail then still needs
                // a stored nearest zone.
                String zoneName = zoneNameText.getText().toString().trim();
                if (!"周边暂无禁飞空域".contains(zoneName)) {
                    openSpaceDetail();
                }
                break;
            case R.id.btn_airplan:
                // Logged-out users go to login. Person accounts go through certification and
                // others through enterprise approval, and each path ends in either a
                // ModuleStateEvent or a tip dialog.
                if (UCareApplication.getInstance().isUserLogin()) {
                    userInfo = UCareApplication.getInstance().getUserInfo();
                    if (userInfo.isPersonOnUseType(context)) {
                        checkCertification(userInfo, goAuthDialog);
                    } else {
                        checkEnterpriseApprove(userInfo);
                    }
                } else {
                    openLogin();
                }
                break;

        }

    }

    public void openAuthentication(MUserInfo userInfo) {
        if (userInfo == null) return;
        String userInfoStr = DroneDataUtils.toJson(userInfo);
        Intent intent = new Intent(context, MeAuthenticationActivity.class);
        intent.putExtra("userInfo", userInfoStr);
        context.startActivity(intent);
    }

    private void openLogin() {
        Intent intent = new Intent(context, LoginPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * 验证个人用户认证
     */
    private void checkCertification(MUserInfo userInfo, ConfirmDialog goAuthDialog) {
        // Only "2" counts as certified. Any other value, null included, re-fetches account info
        // before showing a tip.
        String status = String.valueOf(userInfo.CertificationStatus);
        switch (status) {
            case "2":
                notifyModuleState();
                break;
            default:
                verifyPhoneThenCheck(userInfo, goAuthDialog, true);
                break;
        }
    }

    /**
     * 验证政务用户认证
     */

    private void checkEnterpriseApprove(MUserInfo userInfo) {
        // Approval statuses 1 and 2 both unlock the module; any other value shows the contact
        // dialog with the enterprise text.
        int status = userInfo.OguApproveStatus;
        switch (status) {
            case 1:
                notifyModuleState();
                break;
            case 2:
                notifyModuleState();
                break;
            default:
                showAuthTip(userInfo, contactDialog, false);
                break;
        }
    }


    /**
     * 检查用户个人信息无误后弹出提示框
     */
    private void verifyPhoneThenCheck(MUserInfo userInfo, ConfirmDialog dialog, boolean person) {
        // Refreshes account info by the stored user's phone and saves the result in the
        // application, but the tip is chosen from the userInfo passed in. Nothing happens on
        // error.
        AccountInfoRequest listener = new AccountInfoRequest();
        listener.setListener(new AccountInfoRequest.AccountInfoListener() {
            @Override
            public void onLoaded(MUserInfo mUserInfo) {
                UCareApplication.getInstance().setUserInfo(mUserInfo);
                showAuthTip(userInfo, dialog, person);
            }

            @Override
            public void onError(String s) {

            }
        });
        listener.queryAccountInfo(this.userInfo.MobilePhone);
    }

    /**
     * 关于个人信息和政务信息的弹出提示
     */
    private void showAuthTip(MUserInfo userInfo, ConfirmDialog dialog, boolean person) {
        // For person accounts, status 0 uses the given dialog with the not-real-name text, 1 uses
        // the contact dialog with the in-progress text, and any other value uses the given dialog
        // with the failed text.
        if (person) {
            switch (userInfo.CertificationStatus) {
                case "0":
                    dialog.show();
                    dialog.setContent(context.getResources().getString(R.string.print_qrcode_not_real_name));
                    break;
                case "1":
                    contactDialog.show();
                    contactDialog.setContent(context.getResources().getString(R.string.print_qrcode_be_in_the_real_name));
                    break;
                default:
                    dialog.show();
                    dialog.setContent(context.getResources().getString(R.string.print_qrcode_real_name_authentication_failed));
                    break;
            }
            return;
        }

        // Reached from checkEnterpriseApprove only for statuses other than 1 and 2: 0 gets the
        // not-certified text, and any other value the failure text.
        if (userInfo.OguApproveStatus != 0) {
            dialog.show();
            dialog.setContent("您的企业信息认证失败，请及时联系我们");
        } else {
            dialog.show();
            dialog.setContent("您的企业未认证！");
        }

    }

    /**
     * 认证成功，展示模块
     */
    private void notifyModuleState() {
        // Posts type 2 on the default bus for other subscribers to act on.
        EventBus.getDefault().post(new ModuleStateEvent(2));
    }


    /**
     * 打开空域详情
     */
    private void openSpaceDetail() {
        // Uses the nearest zone stored by showZones. Nothing happens before the first non-empty
        // result or when that zone has no id.
        MRangeQuery mRangeQuery = (MRangeQuery) zoneNameText.getTag();
        if (mRangeQuery == null) {
            return;
        }
        MLngLat lngLat = new MLngLat();
        lngLat.lat = centerLngLat[0];
        lngLat.lng = centerLngLat[1];
        String poiId = mRangeQuery.id;
        if (poiId != null) {
            spaceDetailQuery.queryPoiDetail(poiId, lngLat);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void poiDetailEvent(SpacePoiEvent event){
        // Same detail request as openSpaceDetail, but for a zone delivered by event; the centre
        // still comes from centerLngLat.
        MRangeQuery mRangeQuery = event.getmRangeQuery();
        if(mRangeQuery==null){
            return;
        }
        MLngLat lngLat = new MLngLat();
        lngLat.lat = centerLngLat[0];
        lngLat.lng = centerLngLat[1];
        String poiId = mRangeQuery.id;
        if (poiId != null) {
            spaceDetailQuery.queryPoiDetail(poiId, lngLat);
        }
    }

    /**
     * 接收搜索事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchPointEvent(SearchPointEvent event) {
        PoiItemBean poibean = event.getPoibean();
        if(poibean==null){
            return;
        }
        // Keeps the current zoom while moving the camera to the result.
        final float zoom = mapController.getZoom();
        mapController.moveCameraTo(poibean.getLatitude(), poibean.getLongitude(), zoom);
        if (searchMarker != null) {
            mapController.moveOverlayTo(searchMarker, poibean.getLatitude(), poibean.getLongitude());
        } else {
            searchMarker = mapController.addMarkerAt(poibean.getLatitude(), poibean.getLongitude(), R.mipmap.icon_search_marker, new float[]{0.5f, 0.5f});
        }
    }


    /**
     * 1:显示POI详情
     * 2: 隐藏
     * 3，显示查询结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleModuleEvent(ModuleEvent event) {
        int type = event.getType();
        switch (type) {
            // Type 2 has no break and falls into type 3, so both hide the detail and plan views;
            // other types do nothing.
            case 1:
                MapViewHelper.showViews(new View[]{poiDetailLayout, planLayout});
                break;
            case 2:
                MapViewHelper.hideViews(new View[]{poiDetailLayout, planLayout});
            case 3:
                MapViewHelper.hideViews(new View[]{poiDetailLayout, planLayout});
                break;
        }
    }

    @Override
    public void onDetailLoaded(MAirSpaceDetails airSpaceDetail) {
        // Forwards the loaded airspace detail on the bus; this presenter does not draw it.
        EventBus.getDefault().post(new PoiDataEvent(airSpaceDetail));
    }


    @Override
    public void onAppUrlSuccess(String s) {
        // Opens the returned URL in the web activity under the about-us title.
        Intent intent = new Intent(context, WebShowActivity.class);
        intent.putExtra("webUrl", s);
        intent.putExtra("title", "关于我们");
        context.startActivity(intent);
    }

    @Override
    public void onMarkerInfoShown(String s, String s1, String s2, String s3, String s4, String s5, String s6) {

    }

    @Override
    public void onControllerAttached(MapController mapController) {

    }

    @Override
    public void onFailed(String s) {

    }

    @Override
    public void onCoordinateChanged(double[] doubles) {

    }

    @Override
    public void onOverlayClick(Object o) {

    }

    @Override
    public void onOverlayLongPress(Object o) {

    }

    @Override
    public void onOverlayDrag(Object o) {

    }

    @Override
    public void onLocationChanged(Context context, Location location) {

    }

    @Override
    public View createInfoView(String info) {
        return null;
    }
}
