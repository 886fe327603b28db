/*
 * Lets the user choose a point of interest and returns it as the "poi" extra with RESULT_OK.
 * onCreate binds the views, reads "city" and "city_code", loads saved history labels from
 * preferences and, when both city values are present, fetches hot searches from MapSearchApi.
 * Typing runs an asynchronous AMap input-tips query on each change and swaps the history panel for
 * the result list; clearing the text swaps back. Choosing from hot labels, history labels or
 * results goes through choosePoi. It updates the capped history in preferences, starts a reverse
 * geocode that posts the record to the server once city data is known, and finishes.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.PoiSearchAdapter;
import com.velrerel.dronecontrolsys.base.BaseScreenActivity;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.PoiItemBean;
import com.velrerel.dronecontrolsys.network.MapSearchApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.LabelsView;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * Poi 搜索页面 高德地图
 */

public class PoiSearchActivity extends BaseScreenActivity {
    @BindView(R.id.search_back_view)
    ImageView searchBackView;
    @BindView(R.id.search_edit_view)
    EditText searchEditView;
    @BindView(R.id.search_focus_layout)
    LinearLayout searchFocusLayout;
    @BindView(R.id.search_hot_title_view)
    TextView searchHotTitleView;
    @BindView(R.id.search_hot_label_view)
    LabelsView searchHotLabelView;
    @BindView(R.id.search_history_layout)
    LinearLayout searchHistoryLayout;
    @BindView(R.id.search_history_label_view)
    LabelsView searchHistoryLabelView;
    @BindView(R.id.search_result_list_view)
    ListView searchResultListView;

    /**
     * Label positions index these lists directly, so each list stays in the same order as the
     * labels built from it.
     */
    private List<PoiItemBean> hotPoiList;
    private List<PoiItemBean> historyPoiList;
    PoiSearchAdapter searchAdapter;
    InputMethodManager inputMethodManager;
    /**
     * Overwritten in onCreate by the extras, which may be null; hasCityInfo treats null and empty
     * alike.
     */
    private String city = "";
    private String cityCode = "";
    /**
     * History keeps at most this many entries, newest first.
     */
    private final int maxHistorySize = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search);

        ButterKnife.bind(this);
        city = getIntent().getStringExtra("city");
        cityCode = getIntent().getStringExtra("city_code");

        initListeners();
        loadHistory();
        loadHotPoints();
    }

    // 初始化监听
    private void initListeners() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // 热门搜索监听
        searchHotLabelView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(View label, String name, int position) {
                // Hot labels exist only after updateHotLabels built them from a non-empty
                // hotPoiList, so the list is set when this runs.
                choosePoi(hotPoiList.get(position));
            }
        });

        // 历史搜索监听
        searchHistoryLabelView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(View label, String name, int position) {
                choosePoi(historyPoiList.get(position));
            }
        });

        searchAdapter = new PoiSearchAdapter(this);
        searchResultListView.setAdapter(searchAdapter);
        searchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty change fires a new tips request; an empty field hides the
                // results and shows history again, leaving the last results in the adapter.
                if (!s.toString().equals("")) {
                    searchTips(s.toString(), city);
                } else {
                    // 清空搜索
                    searchHistoryLayout.setVisibility(View.VISIBLE);
                    searchResultListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                choosePoi(searchAdapter.getItemAt(i));
            }
        });
    }

    @OnClick(R.id.search_back_view)
    public void onBackClicked() {
        finish();
    }

    // 取消搜索
    @OnClick(R.id.search_del_view)
    public void onDelClicked() {
        // Setting empty text fires onTextChanged, which brings the history panel back.
        if (!TextUtils.isEmpty(searchEditView.getText().toString())) {
            searchEditView.setText("");
        }
    }

    // 清空历史搜索记录
    @OnClick(R.id.history_clean_view)
    public void onCleanClicked() {
        // Replaces the list rather than clearing it and saves the empty list, so the next
        // loadHistory also starts empty.
        historyPoiList = new ArrayList<>();
        searchHistoryLabelView.setLabels(toNameList(historyPoiList));
        PrefsUtils.putList(PoiSearchActivity.this, "poi_history", historyPoiList);
    }

    // 搜索提示
    private void searchTips(String text, String city) {
        // 切换界面
        searchHistoryLayout.setVisibility(View.GONE);
        searchResultListView.setVisibility(View.VISIBLE);

        // The city is sent with the keyword; the callback's second argument is not used.
        InputtipsQuery inputTipsQuery = new InputtipsQuery(text, city);
        Inputtips inputTips = new Inputtips(this, inputTipsQuery);
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tipList, int i) {
                showTips(tipList);
            }
        });
        // 提示异步查询
        inputTips.requestInputtipsAsyn();
    }

    private void showTips(List<Tip> tipList) {
        // A null list leaves the previous results on screen.
        if (tipList == null) {
            return;
        }
        List<PoiItemBean> itemList = new ArrayList<>();
        for (int i = 0; i < tipList.size(); i++) {
            Tip tip = tipList.get(i);
            // Tips without a POI id or a location are dropped; saveHistory compares ids with
            // equals, and the result needs coordinates.
            if (tip.getPoiID() == null || tip.getPoint() == null) {
                continue;
            }
            PoiItemBean item = new PoiItemBean();
            // City fields start blank; reverseGeocode fills them in after a choice.
            item.setCityName("");
            item.setCityCode("");
            item.setKeywordName(tip.getName());
            item.setKeywordCode(tip.getPoiID());
            item.setLongitude(tip.getPoint().getLongitude());
            item.setLatitude(tip.getPoint().getLatitude());
            item.setDistrict(tip.getDistrict());
            item.setAddress(tip.getAddress());
            itemList.add(item);
        }
        searchAdapter.setItems(itemList);
        searchAdapter.notifyDataSetChanged();
    }

    // 选择 POI
    private void choosePoi(PoiItemBean item) {
        // History is saved before finishing, while the reverse geocode it starts completes
        // asynchronously.
        saveHistory(item);

        Intent intent = new Intent();
        intent.putExtra("poi", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 加载历史记录
    private void loadHistory() {
        // getList may return null when nothing is stored; the empty fallback lets saveHistory use
        // the list without checks.
        historyPoiList = PrefsUtils.getList(PoiSearchActivity.this, "poi_history", PoiItemBean.class);
        if (historyPoiList != null) {
            searchHistoryLabelView.setLabels(toNameList(historyPoiList));
        } else {
            historyPoiList = new ArrayList<>();
        }
    }

    // 保存历史记录
    private void saveHistory(PoiItemBean item) {
        // 更新网络记录
        reverseGeocode(item.getLatitude(), item.getLongitude(), item);

        // 更新本地记录
        for (int i = 0; i < historyPoiList.size(); i++) {
            // Removes an earlier entry with the same keyword code so each POI appears once; the
            // chosen item's code must be non-null.
            if (item.getKeywordCode().equals(historyPoiList.get(i).getKeywordCode())) {
                historyPoiList.remove(i);
                break;
            }
        }
        // Trims to maxHistorySize - 1 entries before inserting. Example: with 10 entries and a new
        // item, i runs from 9 down to 9, leaving 9, and the insert brings it back to 10; choosing
        // an existing item first drops the list to 9, so nothing is trimmed.
        if (historyPoiList.size() >= maxHistorySize) {
            for (int i = historyPoiList.size() - 1; i >= maxHistorySize - 1; i--) {
                historyPoiList.remove(i);
            }
        }
        historyPoiList.add(0, item);
        // The whole list is written under "poi_history", the same key loadHistory and
        // onCleanClicked use.
        PrefsUtils.putList(PoiSearchActivity.this, "poi_history", historyPoiList);
    }

    // 加载热点
    private void loadHotPoints() {
        // Hot searches need both a city name and a code; otherwise the hot title and labels keep
        // their layout visibility.
        if(!hasCityInfo(city, cityCode)){
            return;
        }

        MapSearchApi.getHotSearchRecords(cityCode)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object model) {
                        // The raw Action1 callbacks cast their argument: the success path expects
                        // a BaseModel and the error path a Throwable.
                        handleModel((BaseModel) model);
                    }
                    public void handleModel(BaseModel model){
                        if(model.isSuccess()){
                            // resultExt holds a JSON array of PoiItemBean; an unsuccessful model
                            // leaves the hot labels untouched.
                            hotPoiList = DroneDataUtils.parseJsonArray(PoiItemBean.class, model.getResultExt());
                            updateHotLabels();
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object e) {
                        handleError((Throwable) e);
                    }
                    public void handleError(Throwable e){
                        showToast(e.getMessage());
                    }
                });
    }

    // 更新热点标签
    private void updateHotLabels() {
        // A null or empty list hides both the hot title and the label view.
        if (hotPoiList != null && hotPoiList.size() > 0) {
            ArrayList<String> nameList = new ArrayList<String>();
            for (int i = 0; i < hotPoiList.size(); i++) {
                nameList.add(hotPoiList.get(i).getKeywordName());
            }
            searchHotLabelView.setLabels(nameList);
            searchHotTitleView.setVisibility(View.VISIBLE);
            searchHotLabelView.setVisibility(View.VISIBLE);
        } else {
            searchHotTitleView.setVisibility(View.GONE);
            searchHotLabelView.setVisibility(View.GONE);
        }
    }

    // 转换名称列表
    private ArrayList<String> toNameList(List<PoiItemBean> poiList) {
        ArrayList<String> nameList = new ArrayList<String>();
        for (int i = 0; i < poiList.size(); i++) {
            nameList.add(poiList.get(i).getKeywordName());
        }
        return nameList;
    }

    // 城市信息是否可用
    private boolean hasCityInfo(String cityName, String cityCode) {
        // TextUtils.isEmpty is true for null as well as empty strings.
        return !TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode);
    }

    // 逆地理编码
    private void reverseGeocode(double latitude, double longitude, final PoiItemBean poi) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errorCode) {
                // The error code is not read; only a non-null address that has both a city name
                // and a code leads to the upload.
                if (regeocodeResult != null) {
                    RegeocodeAddress addressInfo = regeocodeResult.getRegeocodeAddress();
                    if (addressInfo != null && hasCityInfo(addressInfo.getCity(), addressInfo.getCityCode())) {
                        // Sets the city on the chosen POI before it is posted as a search record.
                        poi.setCityName(addressInfo.getCity());
                        poi.setCityCode(addressInfo.getCityCode());

                        // The server's response and any error are both ignored.
                        MapSearchApi.addSearchRecord(poi)
                                .subscribe(new Action1() {
                                    @Override
                                    public void call(Object model) {
                                        handleModel((BaseModel) model);
                                    }
                                    public void handleModel(BaseModel model){
                                    }
                                }, new Action1() {
                                    @Override
                                    public void call(Object e) {
                                        handleError((Throwable) e);
                                    }
                                    public void handleError(Throwable e){
                                    }
                                });
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int errorCode) {
            }
        });
        LatLonPoint latLng = new LatLonPoint(latitude, longitude);
        // Searches within a 200-metre radius, with coordinates given in AMap's "autonavi" system.
        RegeocodeQuery query = new RegeocodeQuery(latLng, 200, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }
}
