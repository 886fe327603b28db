/*
 * Backs a ListView of place history rows, each showing a place's name and district from a PoiItem.
 * Rows are recycled through a ViewHolder stored in the view's tag and bound by ButterKnife.
 * setItems replaces the whole item list and does not notify the list.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.core.LatLonPoint;
import com.cloudcentury.ucare.zhuhai.R;

import java.util.ArrayList;
import java.util.List;

public class PoiHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<PoiItem> items;

    public PoiHistoryAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setItems(List<PoiHistoryAdapter.PoiItem> items) {
        // A null argument becomes an empty list, so getCount and getPoiItem never see a null list.
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        if (items != null) return items.size();
        else return 0;
    }

    @Override
    public Object getItem(int i) {
        return getPoiItem(i);
    }

    public PoiHistoryAdapter.PoiItem getPoiItem(int position) {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        if (position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A fresh row is inflated and tagged with its holder only when no recycled view is
        // offered. Otherwise the tagged holder is reused.
        if (view == null) {
            view = View.inflate(context, R.layout.item_poi_search, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PoiHistoryAdapter.PoiItem item = items.get(i);
        viewHolder.poiNameView.setText(item.name);
        viewHolder.poiDistrictView.setText(item.district);

        return view;
    }

    static class ViewHolder {
        @BindView(R.id.poi_name_view) TextView poiNameView;
        @BindView(R.id.poi_district_view) TextView poiDistrictView;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    public static class PoiItem {
        public String name;
        public String district;
        /**
         * The address and coordinate are carried for callers but are not shown in the row.
         */
        public String address;
        public LatLonPoint latLonPoint;

        public PoiItem(String name, String district, String address, LatLonPoint latLonPoint) {
            this.name = name;
            this.district = district;
            this.address = address;
            this.latLonPoint = latLonPoint;
        }
    }
}
