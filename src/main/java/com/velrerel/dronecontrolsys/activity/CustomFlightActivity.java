/*
 * Keeps the shape as a list of MLatLng wrappers shown by the adapter, with selected marking the
 * point the form is editing. Tapping a row calls onPointSelected, which loads its coordinates into
 * the inputs. The add button then writes them back into that point, or appends a new one when
 * nothing is selected. Deleting a row goes through onPointDeleted. commit checks the point count
 * and radius for the current style and returns the result under the same keys CreateFlightActivity
 * supplied.
 */
package com.velrerel.dronecontrolsys.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.CreateFlightAdapter;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MLatLng;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Edits the vertices of the shape drawn in CreateFlightActivity as numbers: a list of points
 * (decimal or degree/minute/second rows of CreateFlightAdapter), a form to add or change the
 * selected point and, for the point style, the radius. "完成" returns RESULT_OK with the points,
 * the radius and the style.
 */
public class CustomFlightActivity extends BaseActivity implements CreateFlightAdapter.FlightPointListener {

    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.tvAction)
    private TextView actionView;
    @ViewInject(R.id.custom_flight_format)
    private TextView formatView;
    @ViewInject(R.id.custom_flight_list)
    private RecyclerView listView;
    @ViewInject(R.id.custom_flight_lat)
    private EditText latInput;
    @ViewInject(R.id.custom_flight_lng)
    private EditText lngInput;
    @ViewInject(R.id.custom_flight_radius)
    private EditText radiusInput;

    private CreateFlightAdapter adapter;
    /**
     * Passed to the adapter through setPoints; every change to it is followed by
     * notifyDataSetChanged so the rows redraw.
     */
    private ArrayList<MLatLng> points = new ArrayList<>();
    /**
     * Null means the next add appends a new point.
     */
    private MLatLng selected;
    private int style;
    /**
     * Format code handed to the adapter; the format button switches it between 20 and 10.
     */
    private int pointType = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_flight);
        x.view().inject(this);
        Bundle extras = getIntent().getExtras();
        // Without extras the screen opens as a polygon with no points and no radius.
        style = extras == null ? CreateFlightActivity.STYLE_AREA : extras.getInt(CreateFlightActivity.EXTRA_STYLE, CreateFlightActivity.STYLE_AREA);
        float radius = extras == null ? 0 : extras.getFloat(CreateFlightActivity.EXTRA_RADIUS, 0);
        // Each incoming LatLng is wrapped in an MLatLng so a row can carry a checked state.
        ArrayList<LatLng> latLngs = extras == null ? null : (ArrayList<LatLng>) extras.getSerializable(CreateFlightActivity.EXTRA_LAT_LNGS);
        if (latLngs != null) {
            for (LatLng latLng : latLngs) {
                MLatLng point = new MLatLng();
                point.setLatLng(latLng);
                points.add(point);
            }
        }
        titleView.setText(style == CreateFlightActivity.STYLE_POINT ? "圆形空域" : style == CreateFlightActivity.STYLE_LINE ? "航线" : "多边形空域");
        actionView.setVisibility(View.VISIBLE);
        actionView.setText("完成");
        boolean isPoint = style == CreateFlightActivity.STYLE_POINT;
        radiusInput.setVisibility(isPoint ? View.VISIBLE : View.GONE);
        // Only a positive radius is shown, truncated to an integer, so 150.7 appears as 150.
        if (radius > 0) {
            radiusInput.setText(String.valueOf((int) radius));
        }
        adapter = new CreateFlightAdapter(this, pointType, isPoint ? 1 : 0, radius);
        adapter.setFlightPointListener(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        adapter.setPoints(points);
    }

    @Event({R.id.iv_back, R.id.tvAction, R.id.custom_flight_format, R.id.custom_flight_add})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.custom_flight_format:
                // The label is updated along with the code, then the whole list redraws in the new
                // format.
                pointType = pointType == 20 ? 10 : 20;
                formatView.setText(pointType == 20 ? "度分秒" : "小数");
                adapter.setPointType(pointType);
                adapter.notifyDataSetChanged();
                break;
            case R.id.custom_flight_add:
                addPoint();
                break;
            case R.id.tvAction:
                commit();
                break;
        }
    }

    /** Changes the selected point, or adds one; a circle has a single point. */
    private void addPoint() {
        double lat, lng;
        try {
            // Empty or non-numeric text throws NumberFormatException and is reported as missing
            // coordinates.
            lat = Double.parseDouble(latInput.getText().toString().trim());
            lng = Double.parseDouble(lngInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            SystemUtils.showToast(this, "请输入经纬度");
            return;
        }
        // The bounds are inclusive, so 90 and -180 are accepted while 90.0001 is not.
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            SystemUtils.showToast(this, "经纬度超出范围");
            return;
        }
        // A circle that already has a point edits that point instead of appending, so it never
        // holds more than one.
        if (selected == null && style == CreateFlightActivity.STYLE_POINT && points.size() > 0) {
            selected = points.get(0);
        }
        if (selected == null) {
            selected = new MLatLng();
            points.add(selected);
        }
        selected.setLatLng(new LatLng(lat, lng));
        // After the write the point is unchecked and the selection cleared, so the next add starts
        // a new point.
        selected.setCheck(false);
        selected = null;
        latInput.setText("");
        lngInput.setText("");
        adapter.notifyDataSetChanged();
    }

    private void commit() {
        // Minimum counts are 1 for a circle, 2 for a route and 3 for a polygon; for example, a
        // polygon with two points is refused.
        int min = style == CreateFlightActivity.STYLE_POINT ? 1 : style == CreateFlightActivity.STYLE_LINE ? 2 : 3;
        if (points.size() < min) {
            SystemUtils.showToast(this, "至少需要" + min + "个点");
            return;
        }
        float radius = 0;
        if (style == CreateFlightActivity.STYLE_POINT) {
            String text = radiusInput.getText().toString().trim();
            try {
                // Empty or unparsable text becomes 0, which the next check refuses; other styles
                // skip this block and send a radius of 0.
                radius = TextUtils.isEmpty(text) ? 0 : Float.parseFloat(text);
            } catch (NumberFormatException e) {
                radius = 0;
            }
            if (radius <= 0) {
                SystemUtils.showToast(this, "请输入半径");
                return;
            }
        }
        ArrayList<LatLng> latLngs = new ArrayList<>();
        for (MLatLng point : points) {
            latLngs.add(point.getLatLng());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(CreateFlightActivity.EXTRA_LAT_LNGS, latLngs);
        bundle.putFloat(CreateFlightActivity.EXTRA_RADIUS, radius);
        bundle.putInt(CreateFlightActivity.EXTRA_STYLE, style);
        // The result uses the same keys as the incoming extras, so the caller reads it the way it
        // wrote it.
        setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    @Override
    public void onPointSelected(MLatLng point) {
        selected = point;
        latInput.setText(String.valueOf(point.getLatLng().latitude));
        lngInput.setText(String.valueOf(point.getLatLng().longitude));
    }

    @Override
    public void onPointDeleted(MLatLng point) {
        // Compared by reference: deleting the row being edited also drops the selection, so the
        // next add appends instead of writing into a removed point.
        if (selected == point) {
            selected = null;
        }
        points.remove(point);
        adapter.notifyDataSetChanged();
    }
}
