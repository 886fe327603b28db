/*
 * Shows a 15-day weather forecast for the city whose id arrives in the "city_id" intent extra.
 * onCreate injects the annotated views, prepares a vertical RecyclerView, then starts a
 * Forecast15DayRequest with this activity as its callback. When the request succeeds, onSuccess
 * wraps the returned list in a Weather15DayAdapter and attaches it. A failed request leaves the
 * list without an adapter. The back icon's click handler closes the screen.
 */
package com.velrerel.dronecontrolsys.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.Weather15DayAdapter;
import com.velrerel.dronecontrolsys.api.Forecast15DayRequest;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.bean.MForecastPer3HourWeatherModel;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 城市15天气预报
 */
public class Fly15DayWeatherActivity extends BaseFragmentActivity implements Forecast15DayRequest.Forecast15DayCallback {
    private static final String TAG = "FlyWeatherActivity";

    @ViewInject(R.id.tvTitle)
    private TextView titleView;

    private RecyclerView recyclerView;

    private Forecast15DayRequest presenter;
    private Weather15DayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_15day_weather);

        // xUtils fills the @ViewInject fields and binds the @Event handler. This has to follow
        // setContentView, because the views are looked up in the inflated layout.
        x.view().inject(this);
        // The RecyclerView and its layout manager are set up before the request starts, so
        // recyclerView is never null when onSuccess attaches the adapter.
        initRecyclerView();
        loadForecast();

        // setStatusBarColor exists only from API 21, hence the version check. The layout flags let
        // content draw under the status bar, which is then made transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void loadForecast() {
        String cityId = getIntent().getStringExtra("city_id");
        getIntent().getStringExtra("city_name");
        presenter = new Forecast15DayRequest();
        presenter.setCallback(this);
        presenter.requestForecast(cityId);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_15day_weather);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onSuccess(ArrayList<MForecastPer3HourWeatherModel> response) {
        // Each successful response builds a fresh adapter around the new list and replaces any
        // earlier one.
        adapter = new Weather15DayAdapter(this, response);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFailure(String message) {

    }

    @Event(value = {R.id.iv_back})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
