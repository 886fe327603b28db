/*
 * Shows the weather for one place and how suitable it is for flying. onCreate injects the views,
 * sets up two horizontal lists, then resolves a city id from the launching intent and asks
 * WeatherRequest for data while a progress dialog shows. The answer arrives in onWeather, which
 * fills the current-conditions panel, the 3-hour trend list and the daily list from whichever
 * parts are present; onError only closes the dialog. Picking a city in the search screen replaces
 * cityId and the title and sends a fresh request through the same presenter.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.HourWeatherAdapter;
import com.velrerel.dronecontrolsys.adapter.WeaDataAdapter;
import com.velrerel.dronecontrolsys.api.WeatherRequest;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.CityBean;
import com.velrerel.dronecontrolsys.bean.MForecast7DayWeatherModel;
import com.velrerel.dronecontrolsys.bean.MForecastPer3HourWeatherModel;
import com.velrerel.dronecontrolsys.bean.MMixedWeatherInfo;
import com.velrerel.dronecontrolsys.bean.MRealWeatherModel;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.widget.custom.SunAnimationView;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * FlyWeatherActivity
 * 获取当前定位的城市天气
 */

public class FlyWeatherActivity extends BaseFragmentActivity implements WeatherRequest.WeatherCallback {

    private static final String TAG = "FlyWeatherActivity";
    @ViewInject(R.id.iv_back)
    private ImageView backBtn;
    @ViewInject(R.id.tvTitle)
    private TextView titleText;
    @ViewInject(R.id.iv_add)
    private ImageView moreBtn;
    @ViewInject(R.id.sun_view)
    private SunAnimationView sunAnimationView;
    // 天气
    @ViewInject(R.id.iv_realtim_eweather_icon)
    private ImageView weatherIcon;
    @ViewInject(R.id.tv_realtim_weather)
    private TextView weatherText;
    // 温度
    @ViewInject(R.id.tv_realtime_temperature)
    private TextView temperatureText;
    //湿度
    @ViewInject(R.id.tv_realtime_humidity)
    private TextView humidityText;
    //风力
    @ViewInject(R.id.tv_realtime_windspeed)
    private TextView windSpeed;
    // 风向
    @ViewInject(R.id.tv_realtime_winddirect)
    private TextView windDirect;
    // 飞行适宜描述
    @ViewInject(R.id.tv_realtime_suit4flydesc)
    private TextView suit4FlysDesc;
    //气压
    @ViewInject(R.id.tv_realtim_pressure)
    private TextView realtimPressure;
    @ViewInject(R.id.weather_layout)
    private LinearLayout weatherLyaout;
    private String cityId;
    private SpotsDialog dialog;

    private RecyclerView realTimerRecycle;
    private WeatherRequest mWeatherPresenter;
    private HourWeatherAdapter hourWeatherAdapter;
    private RecyclerView daysWeatherRecycle;
    private WeaDataAdapter daysWeatherAdapter;
    private List<MForecast7DayWeatherModel> mForecast7DayWeatherModelList;
    private String sunTimeZone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        // xUtils fills the @ViewInject fields here, so this must run before the setColorFilter
        // calls below touch backBtn and moreBtn.
        x.view().inject(this);
        backBtn.setColorFilter(Color.WHITE);
        moreBtn.setColorFilter(Color.WHITE);
        // initData has to run before getCityId, because a weather response goes through
        // showDaysWeatherData and showRealWeatherTrendData, which use the list and RecyclerViews
        // created there.
        initData();
        getCityId();

        // 5,0设置沉浸式的状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Lets the layout draw under the status bar; together with the transparent colour
            // below, the weather background shows behind it. The version check is needed because
            // setStatusBarColor only exists from API 21.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

    }

    /**
     * An explicit "cityId" extra wins; otherwise the district id is looked up only when province,
     * city and district names are all present. The request is sent even if cityId is still null
     * after this.
     */
    private void getCityId() {
        String province = this.getIntent().getStringExtra("provinceName");
        String city = this.getIntent().getStringExtra("cityName");
        String dis = this.getIntent().getStringExtra("districtName");
        cityId = this.getIntent().getStringExtra("cityId");
        if (cityId == null && province != null && city != null && dis != null) {
            cityId = CityBean.searchDistrictId(province, city, dis, CityBean.getCityList());
        }
        // Title prefers the district name and falls back to the city name when the district is
        // null or empty.
        titleText.setText(!TextUtils.isEmpty(dis) ? dis : city);
        mWeatherPresenter = new WeatherRequest();
        mWeatherPresenter.setListener(this);
        mWeatherPresenter.requestWeather(cityId);
        // The dialog is built on first use and shown again later, the same pattern
        // onActivityResult uses.
        if (dialog == null) {
            dialog = SystemUtils.showSpotsDialog(this);
        } else {
            dialog.show();
        }
    }


    private void initData() {

        mForecast7DayWeatherModelList = new ArrayList<>();

        daysWeatherRecycle = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        //设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        //设置为横向排列
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        daysWeatherRecycle.setLayoutManager(manager);


        realTimerRecycle = (RecyclerView) findViewById(R.id.id_recyclerview_48_hours_weather);
        LinearLayoutManager realTimeManager = new LinearLayoutManager(this);
        //设置为横向排列
        realTimeManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        realTimerRecycle.setLayoutManager(realTimeManager);

    }

    /**
     * Sorts the incoming list twice, first by minimum ascending to read the lowest minimum, then
     * by maximum descending to read the highest maximum. Example: days 10/20, 8/25 and 12/18 give
     * minTemp 8 and maxTemp 25. The adapter gets the separate copy filled by showDaysWeatherData,
     * so these sorts do not change the order of the displayed days.
     */
    private void showDateList(List<MForecast7DayWeatherModel> weatherList) {
        Collections.sort(weatherList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByMinTemp((MForecast7DayWeatherModel) lhs, (MForecast7DayWeatherModel) rhs);
            }

            public int compareByMinTemp(MForecast7DayWeatherModel lhs, MForecast7DayWeatherModel rhs) {
                // The difference is cast to int, which truncates, so minimums 12.4 and 12.9 give
                // -0.5 → 0 and compare as equal.
                return (int) (lhs.Temperature.MinValue - rhs.Temperature.MinValue);
            }
        });
        // Reading index 0 needs a non-empty list; onWeather only calls down here when the list
        // size is above zero.
        int minTemp = (int) weatherList.get(0).Temperature.MinValue;

        Collections.sort(weatherList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByMaxTemp((MForecast7DayWeatherModel) lhs, (MForecast7DayWeatherModel) rhs);
            }

            public int compareByMaxTemp(MForecast7DayWeatherModel lhs, MForecast7DayWeatherModel rhs) {
                // Operands are swapped relative to the minimum comparator, so the order is
                // descending and index 0 holds the largest maximum.
                return (int) (rhs.Temperature.MaxValue - lhs.Temperature.MaxValue);
            }
        });

        int maxTemp = (int) weatherList.get(0).Temperature.MaxValue;
        daysWeatherAdapter = new WeaDataAdapter(this, mForecast7DayWeatherModelList, minTemp, maxTemp);
        daysWeatherRecycle.setAdapter(daysWeatherAdapter);
    }

    @Event(value = {R.id.tv_weather_15day, R.id.iv_back, R.id.iv_add})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                // City search opens only once a city id is known. onActivityResult does not check
                // the 12231 request code, only the result code.
                if (!TextUtils.isEmpty(cityId)) {
                    startActivityForResultWithAnim(this, CitySearchActivity.class, 12231, null);
                }
                break;

            case R.id.tv_weather_15day:
                Bundle bundle = new Bundle();
                bundle.putString("city_id", cityId);
                // The title text is passed on as the city name, whether it came from the intent or
                // from a city search.
                bundle.putString("city_name", this.titleText.getText().toString().trim());
                startActivityWithAnim(this,Fly15DayWeatherActivity.class,bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Drops the final character, e.g. "25%" → "25"; null or empty input gives "".
     */
    private String removeLastChar(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.substring(0, str.length() - 1);
        }
        return "";
    }

    @Override
    public void onWeather(MMixedWeatherInfo weatherBean) {
        // The dialog is closed before any null checks, so it also goes away when the bean or all
        // of its parts are missing.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (weatherBean != null) {
            if (weatherBean.RealWeatherModel != null) {
                showRealWeatherData(weatherBean.RealWeatherModel);
            }
            if (weatherBean.ForecastPer3HourWeatherModelList != null && weatherBean.ForecastPer3HourWeatherModelList.size() > 0) {
                showRealWeatherTrendData(weatherBean.ForecastPer3HourWeatherModelList);
            }
            if (weatherBean.Forecast7DayWeatherModelList != null && weatherBean.Forecast7DayWeatherModelList.size() > 0) {
                showDaysWeatherData(weatherBean.Forecast7DayWeatherModelList);
            }
        }
    }

    private void showRealWeatherData(MRealWeatherModel cityWeatherBean) {

        // The sun section runs only when both sunrise and sunset are present. The night background
        // is used only when the current hour:minute is later than sunset; any earlier time,
        // including before sunrise, gets the day background. A ParseException leaves the
        // background and sun view unchanged, but the rest of the panel is still filled.
        if (cityWeatherBean.SunRise != null && cityWeatherBean.SunSet != null) {
            sunTimeZone = DateUtils.getCurrentHourMinute();
            try{
                if (DateUtils.parseTime(sunTimeZone).getTime() >
                        DateUtils.parseTime(cityWeatherBean.SunSet.Value).getTime()) {
                    weatherLyaout.setBackgroundResource(R.drawable.yewan);
                }else{
                    weatherLyaout.setBackgroundResource(R.drawable.baitian);
                }
                sunAnimationView.setTimes(cityWeatherBean.SunRise.Value, cityWeatherBean.SunSet.Value, sunTimeZone);
            }catch (ParseException e){
                e.printStackTrace();
            }
        }
        // From here on, fields are read without null checks, so the model must carry Pressure,
        // Weather, Temperature, Humidity, WindGrade, WindDirection and Suit4FlyDesc objects.
        realtimPressure.setText(cityWeatherBean.Pressure.Value);

        if (!TextUtils.isEmpty(cityWeatherBean.Weather.IconUrl)) {
            Glide.with(this)
                    .load(cityWeatherBean.Weather.IconUrl)
                    .centerCrop()
                    .into(weatherIcon);
        }

        if (!TextUtils.isEmpty(cityWeatherBean.Weather.Value)) {
            weatherText.setText(cityWeatherBean.Weather.Value);
            // The Condition flag marks a value as suitable for flying: white when true,
            // red_weather_unsuited when false. Temperature follows the same rule, and wind grade
            // uses semi-transparent white instead.
            if (cityWeatherBean.Weather.Condition) {
                weatherText.setTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                weatherText.setTextColor(ContextCompat.getColor(this, R.color.red_weather_unsuited));
            }
        }

        // Only MaxValue is shown, truncated by the int cast, e.g. 26.8 → "26°".
        temperatureText.setText((int) cityWeatherBean.Temperature.MaxValue + "°");
        if (cityWeatherBean.Temperature.Condition) {
            temperatureText.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            temperatureText.setTextColor(ContextCompat.getColor(this, R.color.red_weather_unsuited));
        }
        humidityText.setText(cityWeatherBean.Humidity.Value);
        windSpeed.setText(cityWeatherBean.WindGrade.Value + "级");
        if (cityWeatherBean.WindGrade.Condition) {
            windSpeed.setTextColor(ContextCompat.getColor(this, R.color.white_tran50));
        } else {
            windSpeed.setTextColor(ContextCompat.getColor(this, R.color.red_weather_unsuited));
        }

        // An empty direction or description leaves the text from the previous response in place.
        if (!TextUtils.isEmpty(cityWeatherBean.WindDirection.Value))
            windDirect.setText(cityWeatherBean.WindDirection.Value);

        if (!TextUtils.isEmpty(cityWeatherBean.Suit4FlyDesc.Value))
            suit4FlysDesc.setText(cityWeatherBean.Suit4FlyDesc.Value);
    }

    private void showDaysWeatherData(List<MForecast7DayWeatherModel> forecast7DayWeatherModelList) {

        // The field list that the adapter is built on is refilled in place, while the original
        // list goes to showDateList to be sorted for the temperature bounds.
        mForecast7DayWeatherModelList.clear();
        mForecast7DayWeatherModelList.addAll(forecast7DayWeatherModelList);

        showDateList(forecast7DayWeatherModelList);
    }

    private void showRealWeatherTrendData(List<MForecastPer3HourWeatherModel> forecastPer3HourWeatherModelList) {
        // Each response builds a new adapter that replaces the previous one.
        hourWeatherAdapter = new HourWeatherAdapter(this, forecastPer3HourWeatherModelList);
        realTimerRecycle.setAdapter(hourWeatherAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Expects extras "city_id" and "city_name" from the search screen. The title and cityId
        // are updated before the request, so the 15-day link and a further search use the new
        // city.
        if (resultCode == CitySearchActivity.RESULT_CODE) {
            Bundle bundle = data.getExtras();
            String city_id = bundle.getString("city_id");
            String city_name = bundle.getString("city_name");
            titleText.setText(city_name);
            cityId = city_id;
            if (dialog == null) {
                dialog = SystemUtils.showSpotsDialog(this);
            } else {
                dialog.show();
            }
            // Reuses the presenter created in getCityId, whose listener is already this activity.
            mWeatherPresenter.requestWeather(city_id);
        }
    }


    @Override
    public void onError(String msg) {
        // On error only the dialog closes; whatever the panels showed before stays visible.
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
