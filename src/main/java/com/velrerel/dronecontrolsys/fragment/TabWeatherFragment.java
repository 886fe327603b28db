package com.velrerel.dronecontrolsys.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.FlyWeatherActivity;
import com.velrerel.dronecontrolsys.adapter.SearchWeatherAdapter;
import com.velrerel.dronecontrolsys.base.MapMoreFragment;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MAppRealWeatherInfo;
import com.velrerel.dronecontrolsys.bean.MForecast7DayWeatherModel;
import com.velrerel.dronecontrolsys.event.WeatherSlideEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;

/**
 * Weather panel of the map screen. It shows current conditions and a forecast list, and links to
 * the full weather page for the location given to setLocation.
 */
public class TabWeatherFragment extends MapMoreFragment {

    private static final String TAG = "TabWeatherFragment";

    private RecyclerView forecastList;
    private SearchWeatherAdapter forecastAdapter;

    private String provinceName;
    private String cityName;
    private String districtName;

    private String cityId;

    // 设置天气的各个txt
    private TextView weatherText, tempText, windSpeedText, windDirectionText, pressureText;
    private ImageView weatherIcon;
    private TextView  sunRiseText,sunSetText;


    /**
     * Extras keys for the bundle sent to FlyWeatherActivity.
     */
    public static final String KEY_CITY_NAME = "cityName";
    public static final String KEY_PROVINCE_NAME = "provinceName";
    public static final String KEY_DISTRICT_NAME = "districtName";
    public static final String KEY_CITY_ID = "cityId";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);

        forecastList = view.findViewById(R.id.id_recyclerview_12_hours_weather);
        weatherText = view.findViewById(R.id.search_weather);
        tempText = view.findViewById(R.id.search_temp);
        windSpeedText = view.findViewById(R.id.search_windspeed);
        windDirectionText = view.findViewById(R.id.search_windDirection);
        pressureText = view.findViewById(R.id.search_pressure);
        weatherIcon = view.findViewById(R.id.iv_weather);
        sunRiseText=view.findViewById(R.id.sunRise);
        sunSetText=view.findViewById(R.id.tv_sunSet);

        initRecyclerView();

        return view;
    }

    @Override
    public String getMapTitle() {
        return "实时天气";
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        forecastList.setLayoutManager(linearLayoutManager);

        forecastAdapter = new SearchWeatherAdapter(getActivity());
        forecastList.setAdapter(forecastAdapter);
        // Only scroll-state changes post an event. onScrolled posts nothing.
        forecastList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 把列表在屏幕上的区域和是否已滑到顶部一起发出去
                int[] rvPosition = new int[2];
                recyclerView.getLocationOnScreen(rvPosition);
                // For example, a 1080×800 list at screen position (0, 400) gives Rect(0, 400,
                // 1080, 1200).
                Rect rvRect = new Rect(rvPosition[0], rvPosition[1], rvPosition[0] + recyclerView.getWidth(), rvPosition[1] + recyclerView.getHeight());
                // canScrollVertically(-1) is true while content remains above. So the event
                // reports "at top" (true) only when the list cannot scroll further up.
                if (recyclerView.canScrollVertically(-1)) {
                    EventBus.getDefault().post(new WeatherSlideEvent(false, rvRect));
                } else {
                    EventBus.getDefault().post(new WeatherSlideEvent(true, rvRect));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * The adapter exists only after onCreateView. Forecasts passed before that are dropped, not
     * queued.
     */
    public void showForecast(ArrayList<MForecast7DayWeatherModel> forecastIcons) {
        if (forecastAdapter != null) {
            forecastAdapter.setForecasts(forecastIcons);
            forecastAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null info leaves the previous values on screen.
     */
    public void showRealWeather(MAppRealWeatherInfo weatherInfo) {
        if (weatherInfo != null) {
            weatherText.setText(weatherInfo.Weather.Value);
            tempText.setText(weatherInfo.Temperature.Value + "℃");
            windSpeedText.setText(weatherInfo.WindGrade.Value + "级");
            windDirectionText.setText(weatherInfo.WindDirection.Value);
            pressureText.setText(weatherInfo.Pressure.Value);
            sunSetText.setText(weatherInfo.SunSet.Value);
            sunRiseText.setText(weatherInfo.SunRise.Value);
            // A true condition shows black text and false shows red.
            setConditionColor(weatherText, weatherInfo.Weather.Condition);
            setConditionColor(tempText, weatherInfo.Temperature.Condition);
            setConditionColor(windSpeedText, weatherInfo.WindSpeed.Condition);
            setConditionColor(windDirectionText, weatherInfo.WindDirection.Condition);
            setConditionColor(pressureText, weatherInfo.Pressure.Condition);
            if (forecastAdapter!=null){
                // Sunset is passed first, then sunrise.
                forecastAdapter.setTimeRange(weatherInfo.SunSet.Value,weatherInfo.SunRise.Value);
            }

        }
    }

    private void setConditionColor(TextView target, boolean condition) {
        target.setTextColor(condition ? Color.BLACK : Color.RED);
    }

    /**
     * Only stores the location. Nothing is fetched until "see more" is tapped.
     */
    public void setLocation(String provinceName, String cityName, String districtName, String cityId) {

        this.provinceName = provinceName;
        this.cityName = cityName;
        this.districtName = districtName;
        this.cityId = cityId;
    }

    @Event({R.id.text_see_more})
    private void viewClick(View v) {
        if (v.getId() == R.id.text_see_more) {
            // City name and id are required. Province and district may be null and are passed on
            // as they are.
            if (cityName != null && cityId != null) {
                Intent intent = new Intent(getActivity(), FlyWeatherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_CITY_NAME, cityName);
                bundle.putString(KEY_PROVINCE_NAME, provinceName);
                bundle.putString(KEY_DISTRICT_NAME, districtName);
                bundle.putString(KEY_CITY_ID, cityId);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                SystemUtils.showToast(getActivity(), "未获取到地区信息");
            }
        }
    }
}
