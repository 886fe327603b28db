/*
 * Feeds a list of POI search results into an AdapterView, one row per PoiItemBean. Each row shows
 * the keyword name, then the district and address joined by four spaces. setItems adopts the
 * caller's list as given. getView reuses a recycled row when one is passed, finding its views
 * through the ViewHolder kept in the row's tag.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.PoiItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * poi搜索结果对应的适配器
 */

public class PoiSearchAdapter extends BaseAdapter {

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 数据集合
     */
    private List<PoiItemBean> items;

    public PoiSearchAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * A null list is replaced by an empty one, so getCount, getItemAt and getView always see a
     * list. No observer is notified here, so callers must refresh the view themselves.
     */
    public void setItems(List<PoiItemBean> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Out-of-range positions, for example -1 or items.size(), return null instead of throwing.
     */
    public PoiItemBean getItemAt(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view. Its holder is stored in
            // the tag, so later calls for that row skip the id lookups.
            convertView = View.inflate(context, R.layout.item_poi_search, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PoiItemBean itemBean = items.get(position);
        holder.poiNameView.setText(itemBean.getKeywordName());
        holder.poiDistrictView.setText(itemBean.getDistrict() + "    " + itemBean.getAddress());
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.poi_name_view)
        TextView poiNameView;

        @BindView(R.id.poi_district_view)
        TextView poiDistrictView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
