/*
 * Walks the user through province, city and county, or through the streets of one county, and
 * returns the choice as JSON. Each level is fetched by URL through SimpleRequest. onSuccess parses
 * the reply, shows it and pushes it onto regionStack, and back presses pop that stack. Taps on
 * province and city entries record the choice in deliveryAddress and load the next level. Taps on
 * county or street entries serialize deliveryAddress and finish with COUNTY_RESULT_CODE or
 * STREET_RESULT_CODE.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.SimpleRequest;
import com.velrerel.dronecontrolsys.base.BaseAdapter;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.BaseViewHolder;
import com.velrerel.dronecontrolsys.bean.MDeliveryAddress;
import com.velrerel.dronecontrolsys.bean.MRegionEntity;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChooseDeliveryRegionActivity extends BaseFragmentActivity implements SimpleRequest.ResponseListener {

    @ViewInject(R.id.tvTitle)
    private TextView titleView;

    @ViewInject(R.id.rv_choose_delivery_region)
    private RecyclerView regionList;

    /**
     * This holds one list per successful load; the last entry is the list on screen.
     */
    private List<List<MRegionEntity>> regionStack = new ArrayList<List<MRegionEntity>>();
    private SimpleRequest regionPresenter;
    private RegionAdapter adapter;
    private SpotsDialog loadingDialog;
    /**
     * This is non-null only when the caller passed COUNTY_EXTRA. It switches the screen to street
     * mode and adds the "暂不选择" entry to every loaded list.
     */
    private String countyId;
    /**
     * Collects names and ids across taps. In street mode only the street fields are set here.
     */
    private MDeliveryAddress deliveryAddress = new MDeliveryAddress();

    /**
     * These level values are matched against each entity's type when its row is tapped.
     */
    private static final int LEVEL_PROVINCE = 0;

    private static final int LEVEL_CITY = 1;

    private static final int LEVEL_COUNTY = 2;

    private static final int LEVEL_STREET = 3;

    public static final String COUNTY_EXTRA = "county";

    public static final String REGION_ENTITY_EXTRA = "REGION_ENTITY";

    public static final int COUNTY_RESULT_CODE = 799;

    public static final int STREET_RESULT_CODE = 284;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_delivery_region);
        x.view().inject(this);
        initView();
    }

    @Event(value = {R.id.iv_back})
    private void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With one level or none loaded, back leaves the screen. Otherwise it pops the top list
        // and shows the one below, e.g. from cities back to provinces.
        if(regionStack.size() <= 1){
            super.onBackPressed();
        } else {
            regionStack.remove(regionStack.size() - 1);
            adapter.loadItems(regionStack.get(regionStack.size() - 1));
        }
    }

    private void initView(){

        titleView.setText("选择地区");
        regionPresenter = new SimpleRequest();
        regionPresenter.setListener(this);
        loadingDialog = new SpotsDialog(this);

        // The first request goes out before the adapter exists, so onSuccess depends on the reply
        // arriving after initView has returned.
        if(getIntent().getStringExtra(COUNTY_EXTRA) == null){
            loadRegions("http://webapi.region-data.example/api/AdminDivision/GetDicProvince");
        } else {
            countyId = getIntent().getStringExtra(COUNTY_EXTRA);
            loadRegions("http://webapi.region-data.example/api/AdminDivision/GetDicStreet?countyId=" + countyId);
        }

        adapter = new RegionAdapter(this);
        regionList.setLayoutManager(new LinearLayoutManager(this));
        regionList.setAdapter(adapter);
    }

    private void loadRegions(String url){
        loadingDialog.show();
        regionPresenter.sendCommand(url);
    }

    @Override
    public void onSuccess(String result) {
        loadingDialog.dismiss();
        if (result != null){
            // The parsed list must be mutable, because street mode appends to it.
            List<MRegionEntity> items = DroneDataUtils.parseJsonArray(MRegionEntity.class, result);
            if(countyId != null){
                // The extra entry has an empty key and type LEVEL_STREET, so tapping it ends the
                // screen with no street chosen.
                MRegionEntity NoStreet = new MRegionEntity();
                NoStreet.setValue("暂不选择");
                NoStreet.setKey("");
                NoStreet.setType(LEVEL_STREET);
                items.add(NoStreet);
            }
            adapter.loadItems(items);
            // The list is pushed only on success, so a failed load leaves the stack and the shown
            // list unchanged.
            regionStack.add(items);
        }
    }

    @Override
    public void onError(String msg) {
        loadingDialog.dismiss();
        // The message is kept for bindEmpty; the current items stay as they are.
        adapter.setEmptyText(msg);
        adapter.notifyDataSetChanged();
    }

    private class RegionAdapter extends BaseAdapter<MRegionEntity>{

        private String emptyText;

        RegionAdapter(Context context) {
            super(context);
        }

        public void loadItems(List<MRegionEntity> entityList) {
            setItems(entityList);
        }

        public void setEmptyText(String emptyText){
            this.emptyText = emptyText;
        }

        @Override
        public int getItemType(MRegionEntity item, int position) {
            return R.layout.item_choose_delivery_region;
        }

        @Override
        public void bindItem(BaseViewHolder holder, final MRegionEntity item, int type, int position) {
            final TextView regionView = (TextView) holder.getView(R.id.tv_region);
            regionView.setText(item.getValue());

            holder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Province and city taps store the choice at once and then wait for the next
                    // level to arrive through onSuccess.
                    switch (item.getType()) {
                        case LEVEL_PROVINCE:
                            // 请求市
                            loadRegions("http://webapi.region-data.example/api/AdminDivision/GetDicCity?provinceId=" + item.getKey());
                            deliveryAddress.setProvince(item.getValue());
                            deliveryAddress.setProvinceId(item.getKey());
                            break;
                        case LEVEL_CITY:
                            // 请求县
                            loadRegions("http://webapi.region-data.example/api/AdminDivision/GetDicCounty?cityId=" + item.getKey());
                            deliveryAddress.setCity(item.getValue());
                            deliveryAddress.setCityId(item.getKey());
                            break;
                        case LEVEL_COUNTY:
                            deliveryAddress.setCounty(item.getValue());
                            deliveryAddress.setCountyId(item.getKey());
                            // A county tap ends the screen with province, city and county set, and
                            // without asking for streets.
                            String regionDescription = DroneDataUtils.toJson(deliveryAddress);
                            Intent intent = new Intent();
                            intent.putExtra(REGION_ENTITY_EXTRA, regionDescription);
                            ChooseDeliveryRegionActivity.this.setResult(COUNTY_RESULT_CODE, intent);
                            finish();
                            break;
                        case LEVEL_STREET:
                            // The "no street" entry is recognised by its display text, and it sets
                            // an empty street name and id.
                            if (item.getValue().equals("暂不选择")){
                                deliveryAddress.setStreet("");
                                deliveryAddress.setStreetId("");
                            } else {
                                deliveryAddress.setStreet(item.getValue());
                                deliveryAddress.setStreetId(item.getKey());
                            }
                            String fullAddress = DroneDataUtils.toJson(deliveryAddress);
                            Intent street = new Intent();
                            street.putExtra(REGION_ENTITY_EXTRA, fullAddress);
                            ChooseDeliveryRegionActivity.this.setResult(STREET_RESULT_CODE, street);
                            finish();
                        // The street case falls through into default, which only breaks.
                        default:
                            break;
                    }

                }
            });

        }

        @Override
        public void bindEmpty(EmptyHolder holder) {
            // emptyText stays null until onError sets it.
            holder.D.setText(emptyText);
        }

    }


}
