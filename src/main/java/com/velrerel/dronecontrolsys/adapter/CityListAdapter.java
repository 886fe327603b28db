/*
 * Feeds a ListView with one row per city entry, showing only its district name and reporting taps
 * through an optional listener. getView reuses inflated rows through a holder kept in the view
 * tag. Each bind installs a new click handler that captures that row's position and entry, so a
 * tap reports the data the row was last bound to. A null list behaves as an empty one.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.CityBean;

import java.util.List;

public class CityListAdapter extends BaseAdapter {

    private Context context;
    private List<CityBean> cities;
    private OnCityClickListener clickListener;

    public CityListAdapter(Context context, List<CityBean> list) {
        this.context = context;
        cities = list;
    }


    public void setOnCityClickListener(OnCityClickListener l) {
        this.clickListener = l;
    }

    @Override
    public int getCount() {
        return cities != null ? cities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing. This includes every position
        // when the list is null or empty, since a count of 0 makes the upper bound -1.
        if (position >= 0 && position <= getCount() - 1)
            return cities.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        CityViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_normal, null);
            holder = new CityViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.city_name_view);
            // The holder rides on the row's tag, so a recycled row skips the findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        final CityBean bean = cities.get(position);
        holder.nameView.setText(bean.getDistrict());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after the rows were
                // bound still receives taps.
                if (clickListener != null) {
                    clickListener.onCityClick(position, bean);
                }
            }
        });

        return convertView;
    }

    class CityViewHolder {
        private TextView nameView;
    }

    public interface OnCityClickListener {
        void onCityClick(int pos, CityBean bean);
    }
}
