/*
 * Lets the user pick a city and returns it to the calling screen. By default it shows grids of
 * recent and hot cities; typing into the search box hides them and shows the full city list
 * filtered by the current text. Every pick, whether from a grid or the search results, goes
 * through selectCity, which updates the persisted history, returns the city id and name as the
 * result and closes the screen. Views are injected first, then listeners are attached, then
 * setupAdapters loads the lists and binds the adapters; clearing the history runs setupAdapters
 * again.
 */
package com.velrerel.dronecontrolsys.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.CityListAdapter;
import com.velrerel.dronecontrolsys.adapter.CitySearchAdapter;
import com.velrerel.dronecontrolsys.bean.CityBean;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 城市搜索页
 */
public class CitySearchActivity extends Activity {

    /**
     * Passed to setResult instead of a standard result code, so the caller must compare against
     * this exact value to detect a pick.
     */
    public static final int RESULT_CODE = 30161;

    @ViewInject(R.id.root_layout) private LinearLayout rootLayout;
    @ViewInject(R.id.iv_back) private ImageView backView;
    @ViewInject(R.id.tvTitle) private TextView titleView;
    @ViewInject(R.id.city_search_icon_view) private ImageView searchIconView;
    @ViewInject(R.id.search_edit_view) private EditText searchEditView;
    @ViewInject(R.id.city_normal_info_view) private LinearLayout normalInfoView;
    @ViewInject(R.id.city_clean_history_view) private TextView cleanHistoryView;
    @ViewInject(R.id.city_history_list_view) private GridView historyListView;
    @ViewInject(R.id.city_hot_list_view) private GridView hotListView;
    @ViewInject(R.id.city_search_result_view) private ListView searchResultView;

    private List<CityBean> allCities;
    private List<CityBean> historyCities;
    private List<CityBean> hotCities;
    private CitySearchAdapter cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_search);
        // Must run after setContentView and before initViews, because until then every injected
        // view field is null.
        x.view().inject(this);
        initViews();
        // The listeners attached in initViews read allCities, historyCities and cityAdapter, which
        // are only assigned here; this is safe because those listeners only run on later user
        // input.
        setupAdapters();
    }

    private void initViews() {
        titleView.setText(getString(R.string.tittle_add_city));
        backView.setColorFilter(Color.WHITE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, including deleting the last character, so the result
                // list is shown first and afterTextChanged switches back when the text ends up
                // empty.
                normalInfoView.setVisibility(View.GONE);
                searchResultView.setVisibility(View.VISIBLE);
                searchIconView.setImageResource(R.mipmap.icon_city_search_del);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change re-filters the whole list from scratch and replaces the adapter's
                // data, so results never build on earlier results.
                List<CityBean> result = CityBean.searchCity(s.toString(), allCities);
                cityAdapter.setCities(result);
                cityAdapter.notifyDataSetChanged();
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, such as after tapping the clear icon, restores the default view and
                // the plain search icon.
                if (s.toString().isEmpty()) {
                    normalInfoView.setVisibility(View.VISIBLE);
                    searchResultView.setVisibility(View.GONE);
                    searchIconView.setImageResource(R.mipmap.icon_city_search);
                }
            }
        });

        cleanHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyCities.clear();
                // Saving the empty list makes the clear last across visits; setupAdapters then
                // rebinds every grid, and also reloads the full city list and replaces the search
                // adapter.
                PrefsUtils.putList(CitySearchActivity.this, "city_history", historyCities);
                setupAdapters();
            }
        });

        searchIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While searching, this icon is swapped for a delete icon and acts as a clear
                // button; setting empty text triggers the watcher, which restores the default
                // view.
                searchEditView.setText("");
            }
        });

        // 按时间切换背景
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Uses device local time, checked once at creation: hours 6 through 17 give the day
        // background, and hours 18 to 5 give the night one.
        if (hour >= 6 && hour < 18) {
            rootLayout.setBackgroundResource(R.drawable.bg_city_search_day);
        } else {
            rootLayout.setBackgroundResource(R.drawable.bg_city_search_night);
        }
    }

    private void setupAdapters() {
        allCities = CityBean.getCityList();
        historyCities = loadHistory();
        hotCities = buildHotCities();

        // Starts with no data and is filled by setCities on the first text change.
        cityAdapter = new CitySearchAdapter(this, null);
        cityAdapter.setOnCityClickListener(new CitySearchAdapter.CitySearchClickListener() {
            @Override
            public void onCitySearchClick(int position, CityBean city) {
                selectCity(city);
            }
        });
        searchResultView.setAdapter(cityAdapter);

        CityListAdapter histAdapter = new CityListAdapter(this, historyCities);
        histAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int position, CityBean city) { selectCity(city); }
        });
        historyListView.setAdapter(histAdapter);

        CityListAdapter hotAdapter = new CityListAdapter(this, hotCities);
        hotAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int position, CityBean city) { selectCity(city); }
        });
        hotListView.setAdapter(hotAdapter);
    }

    /**
     * The history keeps newest entries at the end. Any entry with the same id is removed first, so
     * duplicates never build up. For example, with history A,B,C,D,E,F, picking C gives
     * A,B,D,E,F,C. Picking a new city G gives B,C,D,E,F,G.
     */
    private void selectCity(CityBean city) {
        // 维护最近6条历史
        for (int i = 0; i < historyCities.size(); i++) {
            if (historyCities.get(i).getId().equals(city.getId())) {
                historyCities.remove(i);
                break;
            }
        }
        // Removing index 0 drops the oldest entry, so the history holds at most six.
        if (historyCities.size() >= 6) historyCities.remove(0);
        historyCities.add(city);
        PrefsUtils.putList(this, "city_history", historyCities);

        Intent data = new Intent();
        data.putExtra("city_id", city.getId());
        // TextUtils.isEmpty covers both null and empty districts, and in either case the id is
        // used as the display name.
        data.putExtra("city_name", TextUtils.isEmpty(city.getDistrict()) ? city.getId() : city.getDistrict());
        setResult(RESULT_CODE, data);
        finish();
    }

    private List<CityBean> loadHistory() {
        List<CityBean> list = PrefsUtils.getList(this, "city_history", CityBean.class);
        // Nothing stored yet yields a new empty mutable list, so selectCity can always add to it.
        return list == null ? new ArrayList<CityBean>() : list;
    }

    private List<CityBean> buildHotCities() {
        List<CityBean> hot = new ArrayList<>();
        // These nine lookups fix the hot grid's order, and each result is added exactly as
        // findCity returns it.
        hot.add(CityBean.findCity("上海", allCities));
        hot.add(CityBean.findCity("北京", allCities));
        hot.add(CityBean.findCity("深圳", allCities));
        hot.add(CityBean.findCity("南京", allCities));
        hot.add(CityBean.findCity("合肥", allCities));
        hot.add(CityBean.findCity("贵阳", allCities));
        hot.add(CityBean.findCity("西安", allCities));
        hot.add(CityBean.findCity("天津", allCities));
        hot.add(CityBean.findCity("成都", allCities));
        return hot;
    }
}
