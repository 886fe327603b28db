/*
 * Drives the map-centre weather header from map callbacks: onMapTapped shows coordinates,
 * bindMapController requests real-time weather for the centre, and onMarkerInfoShown stores the
 * region and requests that day's forecast. Both request objects report back to this instance,
 * whose two onSuccess overloads update the header views and WeatherDialog and keep lastWeather and
 * lastForecast. Those fields and the region fields are the shared state that fillWeatherTab pushes
 * into a TabWeatherFragment, both when its view is created and after each update. onSeeMore can
 * only open FlyWeatherActivity after onMarkerInfoShown has supplied a city name and id.
 */
package com.velrerel.dronecontrolsys.gismap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.FlyWeatherActivity;
import com.velrerel.dronecontrolsys.api.DayWeather;
import com.velrerel.dronecontrolsys.api.RealWeatherRequest;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MAppRealWeatherInfo;
import com.velrerel.dronecontrolsys.bean.MForecast7DayWeatherModel;
import com.velrerel.dronecontrolsys.bean.MMultPoint;
import com.velrerel.dronecontrolsys.fragment.TabWeatherFragment;
import com.velrerel.dronecontrolsys.map.MapCallback;
import com.velrerel.dronecontrolsys.map.MapController;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.MapViewHelper;
import com.velrerel.dronecontrolsys.widget.custom.WeatherDialog;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

/**
 * 地图中心的实时天气、地址与经纬度显示，点击天气弹出天气详情（WeatherDialog）；
 * "更多"面板里的天气页（TabWeatherFragment）显示同样的数据。
 */
public class RealtimeWeatherPresenter implements MapCallback, View.OnClickListener, RealWeatherRequest.RealWeatherCallback,
        DayWeather.DayWeatherCallback, WeatherDialog.OnSeeMoreListener {
    private Context context;
    private MapController mapController;
    private TextView addressText;
    private TextView latLngText;
    private TextView temperatureText;
    private ImageView weatherIcon;
    private WeatherDialog weatherDialog;
    /**
     * Created with the presenter and reused for every request; its callback is set in the
     * constructor.
     */
    private RealWeatherRequest realWeatherRequest = new RealWeatherRequest();
    private DayWeather dayWeatherRequest = new DayWeather();
    /**
     * Set only by onMarkerInfoShown, each overwritten, nulls included, on every reverse-geocode
     * result.
     */
    private String cityId, cityName, provinceName, districtName;
    /**
     * Latest complete weather and forecast, kept so a weather tab created later can be filled;
     * null until the first success.
     */
    private MAppRealWeatherInfo lastWeather;
    private ArrayList<MForecast7DayWeatherModel> lastForecast;

    public RealtimeWeatherPresenter(Context context) {
        this.context = context;
        // context must be an Activity, and below also a FragmentActivity, whose layout already
        // contains these views; otherwise the casts or setOnClickListener throw.
        Activity activity = (Activity) context;
        addressText = (TextView) activity.findViewById(R.id.tv_realtime_name);
        latLngText = (TextView) activity.findViewById(R.id.tv_realname_latlng);
        temperatureText = (TextView) activity.findViewById(R.id.tv_realTime_t);
        weatherIcon = (ImageView) activity.findViewById(R.id.iv_real_time_w);
        // The whole rl_realTime block, not only the icon, opens the dialog.
        activity.findViewById(R.id.rl_realTime).setOnClickListener(this);
        weatherDialog = new WeatherDialog(context);
        weatherDialog.setOnSeeMoreListener(this);
        // Both requests report to this instance, which is why there are two onSuccess overloads,
        // one per result type.
        realWeatherRequest.setCallback(this);
        dayWeatherRequest.setCallback(this);
        // "更多"面板的天气页一打开就显示最近的天气、预报和地区
        ((FragmentActivity) context).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            // The false argument limits this to fragments in the activity's own manager, matching
            // the lookup in weatherTab.
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof TabWeatherFragment) fillWeatherTab((TabWeatherFragment) f);
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        // Nothing is fetched here; the dialog shows what the onSuccess calls last handed to it.
        weatherDialog.show();
    }

    @Override
    public void onSeeMore() {
        // Only cityName and cityId are required; provinceName and districtName may still be null
        // and are passed as they are.
        if (cityName != null && cityId != null) {
            Intent intent = new Intent(context, FlyWeatherActivity.class);
            intent.putExtra("cityName", cityName);
            intent.putExtra("provinceName", provinceName);
            intent.putExtra("districtName", districtName);
            intent.putExtra("cityId", cityId);
            context.startActivity(intent);
        } else if (!SystemUtils.isAirplaneModeOn(context)) {
            SystemUtils.showToast(context, "未获取到地区信息");
        }
    }

    /**
     * 地图移动中：显示中心经纬度，地址待查询。
     */
    @Override
    public void onMapTapped(double latitude, double longitude) {
        // No weather request is made while the map moves; the placeholder stays until
        // onMarkerInfoShown supplies an address.
        MapViewHelper.showLatLng(new LatLng(latitude, longitude), latLngText);
        addressText.setText("正在查询位置信息...");
    }

    /**
     * 地图停止移动：查询中心点的实时天气（isMapReady 为 true 表示在境外）。
     */
    @Override
    public void bindMapController(Context context, MapController controller) {
        mapController = controller;
        // Each stop issues a new request without cancelling earlier ones, so the header shows
        // whichever response arrives last.
        double[] center = controller.getCenter();
        realWeatherRequest.requestRealWeather(center[0], center[1], !controller.isMapReady());
    }

    /**
     * 逆地理编码结果：地址文字，以及按地区 id 查询当天逐时预报。
     */
    @Override
    public void onMarkerInfoShown(String address, String regionGid, String province, String city, String district, String name, String cityCode) {
        addressText.setText(address);
        cityId = regionGid;
        provinceName = province;
        cityName = city;
        districtName = district;
        // The tab gets the new region at once, before any forecast for it arrives.
        fillWeatherTab(weatherTab());
        // Without a region id no forecast is requested, and lastForecast still holds the previous
        // region's data.
        if (cityId != null) {
            dayWeatherRequest.requestDayWeather(cityId, DateUtils.getCurrentDate());
        }
    }

    @Override
    public void onSuccess(MAppRealWeatherInfo weatherInfo) {
        // An incomplete response is dropped entirely: the header, dialog and lastWeather keep
        // their previous values.
        if (weatherInfo == null || weatherInfo.Temperature == null || weatherInfo.Weather == null) {
            return;
        }
        temperatureText.setText(weatherInfo.Temperature.Value + "℃");
        // Without an icon URL the previously loaded icon stays in place.
        if (weatherInfo.Weather.IconUrl != null) {
            Glide.with(context).load(weatherInfo.Weather.IconUrl).dontAnimate().into(weatherIcon);
        }
        // 不适宜飞行的天气显示为红色
        int color = ContextCompat.getColor(context, !weatherInfo.Weather.Condition || !weatherInfo.Temperature.Condition
                ? R.color.red_cb2122 : R.color.blue_00a8ec);
        // Both Condition flags must be true for blue; for example Weather.Condition true with
        // Temperature.Condition false gives red, applied to the text and as the icon's tint.
        temperatureText.setTextColor(color);
        weatherIcon.setColorFilter(color);
        weatherDialog.updateWeather(weatherInfo);
        // Stored only after the views and dialog are updated, then pushed to an open weather tab.
        lastWeather = weatherInfo;
        fillWeatherTab(weatherTab());
    }

    /**
     * A null tab is a no-op. lastWeather is passed even while still null, whereas the forecast is
     * skipped until one has arrived.
     */
    private void fillWeatherTab(TabWeatherFragment tab) {
        if (tab != null) {
            tab.setLocation(provinceName, cityName, districtName, cityId);
            tab.showRealWeather(lastWeather);
            if (lastForecast != null) tab.showForecast(lastForecast);
        }
    }

    /**
     * 已显示过的天气页（"更多"面板未打开时为 null）。
     */
    private TabWeatherFragment weatherTab() {
        for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
            // getView() != null skips a fragment that is still in the manager but has no view, for
            // instance after onDestroyView.
            if (fragment instanceof TabWeatherFragment && fragment.getView() != null) {
                return (TabWeatherFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Failures are ignored, so the header keeps its last values.
     */
    @Override
    public void onRealWeatherFailure(String msg) {
    }

    @Override
    public void onSuccess(ArrayList<MForecast7DayWeatherModel> datas) {
        // A null list is ignored; an empty list is still stored and passed on.
        if (datas != null) {
            weatherDialog.updateForecast(datas);
            lastForecast = datas;
            fillWeatherTab(weatherTab());
        }
    }

    /**
     * Forecast errors are ignored like real-time failures.
     */
    @Override
    public void onError(String msg) {
    }

    /**
     * The remaining MapCallback methods are not used by this presenter and do nothing;
     * createInfoView returns null.
     */
    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onMapReleased() {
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
    public void showMultiPoint(Context context, MMultPoint dataBean) {
    }

    @Override
    public void onCoordinateChanged(double[] loc) {
    }

    @Override
    public void onControllerAttached(MapController mapController) {
    }

    @Override
    public void unbindMapController(Context context, MapController controller) {
    }

    @Override
    public void onLocationChanged(Context context, Location loc) {
    }

    @Override
    public View createInfoView(String snippet) {
        return null;
    }
}
