/*
 * Static helpers for the map screens: configuring an AMap and its location marker, turning
 * preference toggles into layer names, grouping geo-query results by type, saving the last
 * location fix, measuring and animating views, formatting coordinates and building the map-control
 * menu model. The class holds no state. Each method works only on its arguments, plus preferences
 * read through PrefsUtils. appendEnabledLayers and createMapControls read the same preference
 * keys, each defaulting to true, so the layer list and the menu check marks reflect the same
 * stored toggles. The height animators expect the animated view to be a child of a LinearLayout.
 */
package com.velrerel.dronecontrolsys.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.VisibleRegion;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MGeoQueryInfo;
import com.velrerel.dronecontrolsys.bean.MMapContorl;
import com.velrerel.dronecontrolsys.bean.MMapContorlItem;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
import com.velrerel.dronecontrolsys.widget.custom.EmptyAnimatorListener;

import java.util.ArrayList;
import java.util.List;

public class MapViewHelper {
    /**
     * Shows a confirm dialog whose confirm action opens this app's system settings page through
     * SystemUtils, while cancel does nothing. The title, button and body text all come from string
     * resources.
     */
    public static void showPermissionDialog(final Context context) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                SystemUtils.openAppSettings(context);
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.setConfirmText(context.getString(R.string.me_settings));
        confirmDialog.setTitle(context.getString(R.string.text_help));
        confirmDialog.setContent(context.getString(R.string.open_device_app_settings));
        confirmDialog.show();
    }

    /**
     * Builds the my-location style: a faint translucent blue accuracy circle (alpha 50 for the
     * border, 30 for the fill) with a 1-pixel border.
     */
    public static MyLocationStyle createLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.argb(50, 0, 0, 180));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(30, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.myLocationType(2);
        // Anchor (0.5, 0.5) centers the location icon on the fix point.
        myLocationStyle.anchor(0.5f, 0.5f);
        myLocationStyle.strokeWidth(1);// 设置圆形的边框粗细
        myLocationStyle.showMyLocation(true);
        return myLocationStyle;
    }

    /**
     * Returns true only when the given fully qualified class name equals the top activity of the
     * single most recent task. A null context or empty name returns false before any system
     * service is touched.
     */
    public static boolean isActivityTopmost(Context context, String activiyName) {
        if (context == null || TextUtils.isEmpty(activiyName)) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        return list != null && list.size() > 0 && activiyName.equals(list.get(0).topActivity.getClassName());
    }

    /**
     * Takes the map from the view and applies the app defaults before handing it back: no traffic
     * layer, the custom location style, zoom level 13 and buildings shown. It also disables rotate
     * and tilt gestures, the zoom buttons and the built-in locate button, and keeps the scale bar.
     */
    public static AMap initMap(MapView mapView) {
        AMap aMap = mapView.getMap();
        aMap.setTrafficEnabled(false);
        aMap.setMyLocationStyle(MapViewHelper.createLocationStyle());
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.showBuildings(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        return aMap;
    }

    /**
     * Pre-creates an empty list for each of the keys 1 to 4, so callers can add entries for those
     * types without null checks. Any other key still returns null from get.
     */
    public static ArrayMap<Integer, ArrayList<String>> createEmptyQueryMap() {
        ArrayMap<Integer, ArrayList<String>> queryMap = new ArrayMap<>();
        queryMap.put(1, new ArrayList<String>());//航路
        queryMap.put(2, new ArrayList<String>());//机场
        queryMap.put(3, new ArrayList<String>());//导航点
        queryMap.put(4, new ArrayList<String>());//限制区
        return queryMap;
    }

    /**
     * Appends one layer name for each enabled toggle, in a fixed order, and returns the same list
     * it was given. A key that was never saved counts as on, so a fresh install adds all ten
     * names. Existing entries are kept and nothing is deduplicated, so a second call on the same
     * list adds the names again. Example: with key_air_limit false and nothing else saved, nine
     * names are added, starting with the AirPort_JKQ layer.
     */
    public static ArrayList<String> appendEnabledLayers(ArrayList<String> layersCQL, Context context) {
        if (PrefsUtils.getBoolean(context, "key_air_limit", true))
            layersCQL.add("ucarePg:AirLimit");
        if (PrefsUtils.getBoolean(context, "key_air_protect_jkq", true))
            layersCQL.add("ucarePg:AirPort_JKQ");
        if (PrefsUtils.getBoolean(context, "key_air_protect_reg", true))
            layersCQL.add("ucarePg:AirPort_XZM");
        if (PrefsUtils.getBoolean(context, "key_air_dangerous", true))
            layersCQL.add("ucarePg:AirDanger");
        if (PrefsUtils.getBoolean(context, "key_air_forbidden", true))
            layersCQL.add("ucarePg:AirProhibit");
        if (PrefsUtils.getBoolean(context, "key_temporary_no_fly_zone", true))
            layersCQL.add("ucarePg:No_FlyRegion");
        if (PrefsUtils.getBoolean(context, "key_air_fly", true))
            layersCQL.add("ucarePg:FlyRegion");
        if (PrefsUtils.getBoolean(context, "key_air_line", true))
            layersCQL.add("ucarePg:AirLine");
        if (PrefsUtils.getBoolean(context, "key_air_poi", true))
            layersCQL.add("ucarePg:AirPort");
        if (PrefsUtils.getBoolean(context, "key_air_th_poi", true))
            layersCQL.add("ucarePg:General_AirPort");
        return layersCQL;
    }

    /**
     * Takes the straight-line distance in meters between the two far corners of the visible
     * region, halves it and scales it by 0.618. Example: a top edge 2000 m wide gives 0.618 × 2000
     * / 2 = 618 m. The result depends on the current camera, so it changes after every pan or
     * zoom.
     */
    public static double getVisibleRadius(AMap aMap) {
        VisibleRegion visibleRegion = aMap.getProjection()
                .getVisibleRegion();
        LatLng center = visibleRegion.farLeft;
        LatLng farRight = visibleRegion.farRight;
        return 0.618 * AMapUtils.calculateLineDistance(center, farRight) / 2;
    }

    /**
     * Sorts the results into per-type lists by querytype, stores seven of those lists in the
     * caller's map under Chinese labels, and returns that same map. Lists already stored under
     * those labels are replaced. Empty input still leaves all seven labels mapped to empty lists.
     * ArrayMap orders entries by key hash, so iterating the map does not follow the put order.
     */
    public static ArrayMap<String, ArrayList<MGeoQueryInfo>> groupGeoQueryInfo(ArrayList<MGeoQueryInfo> airInfoLists, ArrayMap<String, ArrayList<MGeoQueryInfo>> geoQueryChildMap) {
        ArrayList<MGeoQueryInfo> queryLines = new ArrayList<MGeoQueryInfo>();
        ArrayList<MGeoQueryInfo> queryRoutes = new ArrayList<MGeoQueryInfo>();
        ArrayList<MGeoQueryInfo> queryPortlist = new ArrayList<MGeoQueryInfo>();
        ArrayList<MGeoQueryInfo> queryNavlist = new ArrayList<MGeoQueryInfo>();
        ArrayList<MGeoQueryInfo> queryRlist = new ArrayList<MGeoQueryInfo>();
        ArrayList<MGeoQueryInfo> queryNRlist = new ArrayList<MGeoQueryInfo>();
        ArrayList<MGeoQueryInfo> queryDlist = new ArrayList<MGeoQueryInfo>();
        ArrayList<MGeoQueryInfo> querySyqdlist = new ArrayList<MGeoQueryInfo>();
        // Each item is tested once, the first matching branch wins, and a querytype that no branch
        // matches is dropped.
        for (int i = 0; i < airInfoLists.size(); i++) {
            if (airInfoLists.get(i).querytype == 0) {//航线
                queryLines.add(airInfoLists.get(i));
            } else if (airInfoLists.get(i).querytype == 1) {//航路
                queryRoutes.add(airInfoLists.get(i));
            } else if (airInfoLists.get(i).querytype == 2) {//机场
                queryPortlist.add(airInfoLists.get(i));
            } else if (airInfoLists.get(i).querytype == 3) {//导航点
                queryNavlist.add(airInfoLists.get(i));
            } else if (airInfoLists.get(i).querytype == 4) {//限制区
                queryRlist.add(airInfoLists.get(i));
            } else if (airInfoLists.get(i).querytype == 5 || airInfoLists.get(i).querytype == 6) {//禁飞区
                queryDlist.add(airInfoLists.get(i));
            } else if (airInfoLists.get(i).querytype == 7) {
                queryNRlist.add(airInfoLists.get(i));
            } else if (airInfoLists.get(i).querytype == 100) {//净空保护区
                querySyqdlist.add(airInfoLists.get(i));
            }
        }
        geoQueryChildMap.put("航线", queryLines);
        geoQueryChildMap.put("航路", queryRoutes);
        geoQueryChildMap.put("机场", queryPortlist);
        geoQueryChildMap.put("导航点", queryNavlist);
        geoQueryChildMap.put("限制区", queryRlist);
        geoQueryChildMap.put("禁飞区", queryDlist);
        geoQueryChildMap.put("净空保护区", querySyqdlist);
        return geoQueryChildMap;
    }

    /**
     * Stores the fix's region fields, address and coordinates under the location_* keys. Longitude
     * and latitude are saved as strings, so readers must parse them back. On SharedPreferences a
     * null string value removes that key. apply() updates the in-memory values at once, writes to
     * disk in the background and reports no failure.
     */
    public static void saveLocation(Context context, AMapLocation aMapLocation) {
        SharedPreferences.Editor editor = PrefsUtils.getPrefs(context).edit();
        editor.putString("location_province", aMapLocation.getProvince())
                .putString("location_city", aMapLocation.getCity())
                .putString("location_district", aMapLocation.getDistrict())
                .putString("location_cityCode", aMapLocation.getCityCode())
                .putString("location_address", aMapLocation.getAddress())
                .putString("location_longitude", String.valueOf(aMapLocation.getLongitude()))
                .putString("location_latitude", String.valueOf(aMapLocation.getLatitude()))
                .apply();
    }

    /**
     * Measures with UNSPECIFIED on both axes, so the result is the height the view wants with no
     * parent limit. The call also overwrites the view's measured size until the next layout pass.
     */
    public static float measureHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Same unconstrained measure as measureHeight, returning the desired width instead.
     */
    public static float measureWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * Grows the view from 0 to the given height over 300 ms, starting at once.
     */
    public static void expandToHeight(final View view, int height) {
        createHeightAnimator(view, 0, height).start();
    }

    public static void animateHeight(final View view, int start, int end) {
        createHeightAnimator(view, start, end).start();
    }

    /**
     * Shrinks the view from the given height down to 0 over 300 ms.
     */
    public static void collapseToHeight(final View view, int height) {
        createHeightAnimator(view, height, 0).start();
    }

    /**
     * Returns an unstarted animator, so the caller must call start. On each frame it writes the
     * current int into the view's layout height. Example: start 0 and end 400 ramp the height from
     * 0 to 400 px over 300 ms, easing in and out. The cast needs LinearLayout.LayoutParams, so a
     * view inside any other parent fails with ClassCastException on the first frame.
     */
    public static ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.height = value.intValue();
                // Setting the params again triggers a new layout; changing the height field alone
                // would not resize the view on screen.
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Rotates rotateView from its current angle to the given one over 300 ms, and ties target's
     * visibility to result. A result of 1 hides target as the rotation starts, 2 shows it once the
     * rotation ends, and any other value leaves it alone.
     */
    public static void rotateWithVisibility(final View rotateView, int rotate, final View target, final int result) {
        Animation rotateAnim = rotateView.getAnimation();
        if (rotateAnim != null) {
            // Resetting a view Animation still attached to rotateView clears its progress before
            // the property animator starts.
            rotateAnim.reset();
        }
        // Starting from getRotation() continues from wherever the view currently is. Example: a
        // view at 90° given 0 turns back by 90°, and given 90 it does not move.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rotateView, "rotation", rotateView.getRotation(), rotate);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300L);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (result == 1) target.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Animator cancel also calls onAnimationEnd, so a cancelled rotation with result 2
                // still shows target.
                if (result == 2) target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    /**
     * The same rotation as rotateWithVisibility, with no visibility side effect.
     */
    public static void rotateView(final View rotateView, int rotate) {
        Animation rotateAnim = rotateView.getAnimation();
        if (rotateAnim != null) {
            rotateAnim.reset();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(rotateView, "rotation", rotateView.getRotation(), rotate);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300L);
        animator.start();
    }

    /**
     * Reveals the view with a circle centered on its right edge at half height, growing from
     * startRadius to endRadius over 500 ms with acceleration. Before layout, width and height are
     * 0, which moves the center to the view's top-left corner.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void revealCircular(View view, int startRadius, int endRadius, EmptyAnimatorListener listener){
        Animator animator = ViewAnimationUtils.createCircularReveal(view, view.getWidth(), view.getHeight()/2, startRadius,endRadius);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(500);
        animator.addListener(listener);
        animator.start();
    }

    /**
     * Writes hemisphere letters plus DroneDataUtils.toDms text, passing the signed values to
     * toDms. Negative latitude and longitude give S/W, negative latitude with positive longitude
     * gives S/E, and both positive give N/E. Every other combination, including positive latitude
     * with negative longitude, takes the last branch, which prints N and then W followed by two
     * spaces.
     */
    public static void showLatLng(LatLng latLng, TextView targetView) {
        if (latLng.latitude < 0 && latLng.longitude < 0) {
            targetView.setText("S " + DroneDataUtils.toDms(latLng.latitude) + "  W " + DroneDataUtils.toDms(latLng.longitude));
        } else if (latLng.latitude < 0 && latLng.longitude > 0) {
            targetView.setText("S " + DroneDataUtils.toDms(latLng.latitude) + "  E " + DroneDataUtils.toDms(latLng.longitude));
        } else if (latLng.latitude > 0 && latLng.longitude > 0) {
            targetView.setText("N " + DroneDataUtils.toDms(latLng.latitude) + "  E " + DroneDataUtils.toDms(latLng.longitude));
        } else {
            targetView.setText("N " + DroneDataUtils.toDms(latLng.latitude) + "  W  " + DroneDataUtils.toDms(latLng.longitude));
        }
    }

    /**
     * Mirrors showLatLng for raw doubles, so a change to the branches or text here must also be
     * made there.
     */
    public static void showCoordinates(double lat, double lng, TextView targetView) {
        if (lat < 0 && lng < 0) {
            targetView.setText("S " + DroneDataUtils.toDms(lat) + "  W " + DroneDataUtils.toDms(lng));
        } else if (lat < 0 && lng > 0) {
            targetView.setText("S " + DroneDataUtils.toDms(lat) + "  E " + DroneDataUtils.toDms(lng));
        } else if (lat > 0 && lng > 0) {
            targetView.setText("N " + DroneDataUtils.toDms(lat) + "  E " + DroneDataUtils.toDms(lng));
        } else {
            targetView.setText("N " + DroneDataUtils.toDms(lat) + "  W  " + DroneDataUtils.toDms(lng));
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates the result with the int cast.
     * Example: density 2.0 turns 16 dp into 32 px; density 1.5 turns 7 dp into 10.5, which becomes
     * 10.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * An empty argument list does nothing, and a null element throws when the loop reaches it.
     */
    public static void showViews(View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE also removes the views from layout, unlike INVISIBLE.
     */
    public static void hideViews(View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.GONE);
        }
    }

    /**
     * Builds the menu model as three groups, each item carrying a label, a preference key and a
     * check state read from that key, which defaults to true. Layer items share their keys with
     * appendEnabledLayers, so a check mark and its layer follow the same stored value. The keys
     * key_near_device, map_location_controls_enabled, key_latlng_gridding and key_civil_aviation
     * are read here but not by appendEnabledLayers.
     */
    public static ArrayList<MMapContorl> createMapControls(Context context) {
        ArrayList<MMapContorl> tempContorlList = new ArrayList<MMapContorl>();
        MMapContorl contorl = new MMapContorl();
        contorl.setContorlTpye("其他设置");
        MMapContorlItem item_device = new MMapContorlItem();
        item_device.setName("附近的无人机");
        item_device.setContorlKey("key_near_device");
        item_device.setIconId(R.drawable.svg_nearby_uavs);
        item_device.setCheck(PrefsUtils.getBoolean(context, "key_near_device", true));
        MMapContorlItem item_traceroute = new MMapContorlItem();
        item_traceroute.setName("轨迹连线显示");
        item_traceroute.setContorlKey("map_location_controls_enabled");
        item_traceroute.setIconId(R.drawable.svg_track);
        item_traceroute.setCheck(PrefsUtils.getBoolean(context, "map_location_controls_enabled", true));
        MMapContorlItem item_latlng = new MMapContorlItem();
        item_latlng.setName("经纬度网格");
        item_latlng.setContorlKey("key_latlng_gridding");
        item_latlng.setIconId(R.drawable.svg_longlati_net);
        item_latlng.setCheck(PrefsUtils.getBoolean(context, "key_latlng_gridding", true));
        // The order items are added to this list sets their order within the group.
        ArrayList<MMapContorlItem> contorlItemList = new ArrayList<MMapContorlItem>();
        contorlItemList.add(item_device);
        contorlItemList.add(item_traceroute);
        contorlItemList.add(item_latlng);
        contorl.setItems(contorlItemList);
        tempContorlList.add(contorl);

        MMapContorl contorl1 = new MMapContorl();
        contorl1.setContorlTpye("飞行限制区");
        MMapContorlItem item_limit = new MMapContorlItem();
        item_limit.setName("限制区");
        item_limit.setContorlKey("key_air_limit");
        item_limit.setIconId(R.drawable.svg_restricted_zone);
        item_limit.setCheck(PrefsUtils.getBoolean(context, "key_air_limit", true));
        MMapContorlItem item_forbidden = new MMapContorlItem();
        item_forbidden.setName("禁区");
        item_forbidden.setContorlKey("key_air_forbidden");
        item_forbidden.setIconId(R.drawable.svg__forbidden_zone);
        item_forbidden.setCheck(PrefsUtils.getBoolean(context, "key_air_forbidden", true));
        MMapContorlItem item_dangerous = new MMapContorlItem();
        item_dangerous.setName("危险区");
        item_dangerous.setContorlKey("key_air_dangerous");
        item_dangerous.setIconId(R.drawable.svg_dangerous_zone);
        item_dangerous.setCheck(PrefsUtils.getBoolean(context, "key_air_dangerous", true));
        ArrayList<MMapContorlItem> contorlItemList1 = new ArrayList<MMapContorlItem>();
        contorlItemList1.add(item_limit);
        contorlItemList1.add(item_forbidden);
        contorlItemList1.add(item_dangerous);
        contorl1.setItems(contorlItemList1);
        tempContorlList.add(contorl1);

        MMapContorl contorl2 = new MMapContorl();
        contorl2.setContorlTpye("图层设置");
        MMapContorlItem item_airports = new MMapContorlItem();
        item_airports.setName("民航机场");
        item_airports.setContorlKey("key_air_poi");
        item_airports.setIconId(R.drawable.svg_airport_individuals);
        item_airports.setCheck(PrefsUtils.getBoolean(context, "key_air_poi", true));
        MMapContorlItem item_th_airports = new MMapContorlItem();
        item_th_airports.setName("通航机场");
        item_th_airports.setContorlKey("key_air_th_poi");
        item_th_airports.setIconId(R.drawable.svg_airport_normal);
        item_th_airports.setCheck(PrefsUtils.getBoolean(context, "key_air_th_poi", true));
        MMapContorlItem item_jkq = new MMapContorlItem();
        item_jkq.setName("机场净空保护区");
        item_jkq.setContorlKey("key_air_protect_jkq");
        // No icon id is set here, so this item keeps whatever default MMapContorlItem gives it;
        // the same holds for the next four items.
        item_jkq.setCheck(PrefsUtils.getBoolean(context, "key_air_protect_jkq", true));
        MMapContorlItem item_xzmlimit = new MMapContorlItem();
        item_xzmlimit.setName("机场障碍物限制面");
        item_xzmlimit.setContorlKey("key_air_protect_reg");
        item_xzmlimit.setCheck(PrefsUtils.getBoolean(context, "key_air_protect_reg", true));
        MMapContorlItem item_airline = new MMapContorlItem();
        item_airline.setName("航线");
        item_airline.setContorlKey("key_air_line");
        item_airline.setCheck(PrefsUtils.getBoolean(context, "key_air_line", true));
        MMapContorlItem item_airarea = new MMapContorlItem();
        item_airarea.setName("可飞空域");
        item_airarea.setContorlKey("key_air_fly");
        item_airarea.setCheck(PrefsUtils.getBoolean(context, "key_air_fly", true));
        MMapContorlItem item_nofly_temp = new MMapContorlItem();
        item_nofly_temp.setName("临时禁飞区");
        item_nofly_temp.setContorlKey("key_temporary_no_fly_zone");
        item_nofly_temp.setCheck(PrefsUtils.getBoolean(context, "key_temporary_no_fly_zone", true));
        MMapContorlItem item_civilaviation = new MMapContorlItem();
        item_civilaviation.setName("民航数据");
        item_civilaviation.setContorlKey("key_civil_aviation");
        item_civilaviation.setIconId(R.drawable.ic_civil_aviation);
        item_civilaviation.setCheck(PrefsUtils.getBoolean(context, "key_civil_aviation", true));
        // Items go in this order, not in creation order: the airline item comes before the two
        // airport-protection items.
        ArrayList<MMapContorlItem> contorlItemList2 = new ArrayList<MMapContorlItem>();
        contorlItemList2.add(item_airports);
        contorlItemList2.add(item_th_airports);
        contorlItemList2.add(item_airline);
        contorlItemList2.add(item_jkq);
        contorlItemList2.add(item_xzmlimit);
        contorlItemList2.add(item_airarea);
        contorlItemList2.add(item_nofly_temp);
        contorlItemList2.add(item_civilaviation);
        contorl2.setItems(contorlItemList2);
        tempContorlList.add(contorl2);
        return tempContorlList;
    }
}
