/*
 * Lets the user pick a province and then a city, or accept a previously stored located address,
 * and saves the choice through an account-edit request under the key given in the intent. The
 * first RegionListRequest uses a null id, and its rows are treated as provinces. Tapping one
 * records its name, requests that province's cities by id, and switches selectionLevel from "2" to
 * "1"; after that, a tap saves "province%city". Both kinds of request share one SpotsDialog, which
 * is shown before each call and dismissed in every callback. After a successful save, the names
 * return in the result intent with code 30024, a PersonAuthenticateOverEvent is posted, and the
 * screen closes.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.EditAccountRequest;
import com.velrerel.dronecontrolsys.api.RegionListRequest;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.event.PersonAuthenticateOverEvent;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProvinceCityActivity extends BaseFragmentActivity implements EditAccountRequest.EditAccountListener, RegionListRequest.RegionListCallback {
    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.tvAction)
    private TextView actionView;
    @ViewInject(R.id.tvLocation)
    private TextView locationView;
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.ll_show_location)
    private LinearLayout locationLayout;

    /**
     * The account field name, taken from the "key" extra and passed unchanged to every editAccount
     * call.
     */
    private String key;
    private EditAccountRequest presenter;
    /**
     * Created by the first showSpotsDialog call and reused with show() afterwards.
     */
    private SpotsDialog loadingDialog;
    private String selectionLevel = "2"; // "2" 选择省份，"1" 选择城市

    private String locationProvince;
    private String locationCity;
    private boolean isLocating; // 是否选择了定位地址
    private String pendingProvince;
    private String pendingCity;
    /**
     * Set by list taps. onSuccess falls back to the located address text unless both names are
     * non-empty.
     */
    private String selectedProvince;
    private String selectedCity;

    private ArrayAdapter<String> cityAdapter;
    /**
     * Rows from the latest region response. Positions match the adapter, because both are filled
     * from the same list in onSuccess.
     */
    private ArrayList<ArrayMap<String, String>> cityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_city);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        key = getIntent().getStringExtra("key");

        locationProvince = PrefsUtils.getString(this, "location_province", null);
        locationCity = PrefsUtils.getString(this, "location_city", null);
        // The location row gets text only when a province was stored earlier under
        // "location_province".
        if (!TextUtils.isEmpty(locationProvince)) {
            locationView.setText(locationProvince + " " + locationCity);
        }
        cityAdapter = new ArrayAdapter<>(this, R.layout.item_only_textview);
        listView.setAdapter(cityAdapter);

        presenter = new EditAccountRequest();
        presenter.setListener(this);

        // A null id loads the first level, which the first tap treats as provinces.
        loadCities(null);

        titleView.setText(getString(R.string.select_city));
        actionView.setText("返回");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any level other than "1" is handled as the province step.
                if (!TextUtils.equals("1", selectionLevel)) {
                    actionView.setVisibility(View.GONE);
                    selectedProvince = cityList.get(position).get("name");
                    // Example: tapping a row {id "A", name "P"} stores "P" and requests the cities
                    // for "A". The next onSuccess replaces cityList and the adapter's rows.
                    loadCities(cityList.get(position).get("id"));
                    // Set right after the request starts. The province rows stay in cityList until
                    // the city response replaces them.
                    selectionLevel = "1";
                } else {
                    selectedCity = cityList.get(position).get("name");
                    if (loadingDialog == null) {
                        loadingDialog = SystemUtils.showSpotsDialog(ProvinceCityActivity.this);
                    } else {
                        loadingDialog.show();
                    }
                    // The value is province and city joined by %, e.g. "P%C" for province P and
                    // city C.
                    presenter.editAccount(key, selectedProvince + "%" + cityList.get(position).get("name"));
                }
            }
        });
    }

    @Event({R.id.iv_back, R.id.tvLocation})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tvLocation:
                // Without a stored province, the tap does nothing.
                if (TextUtils.isEmpty(locationProvince)) {
                    break;
                }
                isLocating = true;
                if (loadingDialog == null) {
                    loadingDialog = SystemUtils.showSpotsDialog(this);
                } else {
                    loadingDialog.show();
                }
                // Saves the stored pair in the same "province%city" form. Unless earlier taps set
                // both selected names, onSuccess's "text" extra uses this located pair.
                presenter.editAccount(key, locationProvince + "%" + locationCity);
                break;
        }
    }

    private void loadCities(String provinceId) {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
        // A new request object is made for each load, and its result arrives in
        // onSuccess(ArrayList) or onFailure.
        RegionListRequest requestCallback = new RegionListRequest();
        requestCallback.setCallback(this);
        requestCallback.getRegionList(provinceId);
    }


    @Override
    public void onSuccess(ArrayList<ArrayMap<String, String>> resultList) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // Clearing and re-adding replaces the whole list, so after a province tap the rows become
        // that province's cities. An empty response leaves the list empty.
        cityAdapter.clear();
        this.cityList = resultList;
        ArrayList<String> cityNames = new ArrayList<>();
        for (ArrayMap<String, String> item : resultList) {
            cityNames.add(item.get("name"));
        }
        cityAdapter.addAll(cityNames);
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        SystemUtils.showToast(this, msg);
    }

    /**
     * The account edit's callback, told apart from the region list's onSuccess by its String
     * parameter.
     */
    @Override
    public void onSuccess(String result) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        SystemUtils.showToast(this, result);
        Intent intent = new Intent();
        // Missing names are sent as a single space rather than null or empty.
        intent.putExtra("provinceName", !TextUtils.isEmpty(selectedProvince) ? selectedProvince : " ");
        intent.putExtra("cityName", !TextUtils.isEmpty(selectedCity) ? selectedCity : " ");
        // Example: selectedProvince "P" and selectedCity "C" give "P C". If either is empty, the
        // stored location pair is joined instead.
        intent.putExtra("text", !TextUtils.isEmpty(selectedProvince) && !TextUtils.isEmpty(selectedCity) ? selectedProvince + " " + selectedCity : locationProvince + " " + locationCity);
        // 30024 is the result code returned to the caller along with these extras.
        setResult(30024, intent);
        // Posted before closing, so subscribers learn the edit has finished.
        EventBus.getDefault().post(new PersonAuthenticateOverEvent());
        onBackPressed();
    }

    @Override
    public void onError(String msg) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // Selection state is kept, so tapping a city again retries the save.
        SystemUtils.showToast(this, msg);
    }
}
