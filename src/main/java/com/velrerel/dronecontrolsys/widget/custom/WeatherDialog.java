/*
 * Shows current weather values and an hourly forecast list in a full-width dialog anchored to the
 * bottom of the screen. The constructor inflates the layout, binds the value views and attaches a
 * vertical RecyclerView backed by a SearchWeatherAdapter. updateWeather fills the texts, colors
 * each value by its condition flag and passes the sunset and sunrise strings to the adapter.
 * updateForecast replaces the adapter's forecast list. A tap on the see-more view goes to an
 * optional listener.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.SearchWeatherAdapter;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MAppRealWeatherInfo;
import com.velrerel.dronecontrolsys.bean.MForecast7DayWeatherModel;

import java.util.ArrayList;

/**
 * 实时天气Dialog
 *
 */


public class WeatherDialog extends Dialog implements View.OnClickListener {

    private RecyclerView hourlyList;
    private LinearLayoutManager layoutManager;
    private SearchWeatherAdapter adapter;
    private TextView weatherText;
    private TextView tempText;
    private TextView windSpeedText;
    private TextView windDirectionText;
    private TextView pressureText;
    private TextView sunSetText;
    private TextView sunRiseText;
    private ImageView weatherIcon;
    private TextView seeMoreText;

    /**
     * Kept because initView runs inside the constructor and needs it for inflation, the adapter
     * and the screen width. It must be an Activity, because the adapter construction casts it.
     */
    private Context context;

    private OnSeeMoreListener listener;



    public WeatherDialog(@NonNull Context context) {
        this(context, R.style.ConfirmDialogStyle);
    }

    public WeatherDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        // Views are looked up on rootView because setContentView is only called once the list has
        // been set up.
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_weather, null);
        hourlyList = (RecyclerView) rootView.findViewById(R.id.id_recyclerview_12_hours_weather);
        weatherText = (TextView) rootView.findViewById(R.id.search_weather);
        tempText = (TextView) rootView.findViewById(R.id.search_temp);
        windSpeedText = (TextView) rootView.findViewById(R.id.search_windspeed);
        windDirectionText = (TextView) rootView.findViewById(R.id.search_windDirection);
        pressureText = (TextView) rootView.findViewById(R.id.search_pressure);
        weatherIcon = (ImageView) rootView.findViewById(R.id.iv_weather);
        sunRiseText = (TextView) rootView.findViewById(R.id.sunRise);
        sunSetText = (TextView) rootView.findViewById(R.id.tv_sunSet);
        seeMoreText = (TextView) rootView.findViewById(R.id.text_see_more);
        seeMoreText.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        hourlyList.setLayoutManager(manager);
        // This cast throws ClassCastException if the dialog was built with a context that is not
        // an Activity.
        adapter = new SearchWeatherAdapter((Activity) context);
        hourlyList.setAdapter(adapter);

        setContentView(rootView);
        Window window = getWindow();
        // This check runs only when assertions are enabled; otherwise a null window fails at
        // setGravity.
        assert window != null;
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = SystemUtils.getScreenWidth(context);
        window.setAttributes(windowParams);
    }

    /**
     * 更新天气预报数据
     */
    public void updateForecast(ArrayList<MForecast7DayWeatherModel> forecast24Hours) {
        // Hands the new list to the adapter and redraws every row. The adapter is assigned in the
        // constructor, so this check normally passes.
        if (adapter != null) {
            adapter.setForecasts(forecast24Hours);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新基础天气信息
     */
    public void updateWeather(MAppRealWeatherInfo weatherInfo) {
        // A null info object leaves the views unchanged. Each nested field, such as Weather or
        // Temperature, must be non-null, or dereferencing it throws.
        if (weatherInfo != null) {
            weatherText.setText(weatherInfo.Weather.Value);
            // A Temperature Value of 25 shows as 25℃, and a WindGrade Value of 3 shows as 3级.
            tempText.setText(weatherInfo.Temperature.Value + "℃");
            windSpeedText.setText(weatherInfo.WindGrade.Value + "级");
            windDirectionText.setText(weatherInfo.WindDirection.Value);
            pressureText.setText(weatherInfo.Pressure.Value);
            sunSetText.setText(weatherInfo.SunSet.Value);
            sunRiseText.setText(weatherInfo.SunRise.Value);
            setValueColor(weatherText, weatherInfo.Weather.Condition);
            setValueColor(tempText, weatherInfo.Temperature.Condition);
            setValueColor(windSpeedText, weatherInfo.WindSpeed.Condition);
            setValueColor(windDirectionText, weatherInfo.WindDirection.Condition);
            setValueColor(pressureText, weatherInfo.Pressure.Condition);
            if (adapter != null) {
                // Runs after the texts are set; the adapter receives the raw sunset and sunrise
                // strings, in that order.
                adapter.setTimeRange(weatherInfo.SunSet.Value, weatherInfo.SunRise.Value);
            }
        }
    }


    private void setValueColor(TextView valueText, boolean condition) {
        int color;
        // A true condition gives black text and false gives red, so each value's own flag decides
        // its color.
        if (true == condition) {
            color = Color.BLACK;
        } else {
            color = Color.RED;
        }
        valueText.setTextColor(color);
    }


    @Override
    public void onClick(View view) {
        // Only the see-more view registers this dialog as its click listener. The dialog is not
        // dismissed before the callback.
        switch (view.getId()) {
            case R.id.text_see_more:
                if (listener != null) {
                    listener.onSeeMore();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 设置查看更多天气预报的事件监听
     */
    public void setOnSeeMoreListener(OnSeeMoreListener listener) {
        // Replaces any earlier listener; passing null makes see-more taps do nothing.
        this.listener = listener;
    }


    public interface OnSeeMoreListener {
        void onSeeMore();
    }
}
