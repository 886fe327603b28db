/*
 * Feeds a ListView of city search results. Each row is labelled with the province, city and
 * district names joined by four spaces, and a level is dropped when it repeats the next one.
 * setCities swaps in a new backing list in place of the one given at construction. Taps go to the
 * optional listener with the row's position and entry as of its last bind, and rows are recycled
 * through a holder kept in the view tag.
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

public class CitySearchAdapter extends BaseAdapter {

    private Context context;
    private List<CityBean> cities;
    private CitySearchClickListener clickListener;

    public CitySearchAdapter(Context context, List<CityBean> list) {
        this.context = context;
        cities = list;
    }

    /**
     * Only the reference is replaced, so the list view shows the new entries once it is told the
     * data changed.
     */
    public void setCities(List<CityBean> cities) {
        this.cities = cities;
    }

    public void setOnCityClickListener(CitySearchClickListener l) {
        this.clickListener = l;
    }

    @Override
    public int getCount() {
        return cities != null ? cities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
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
        CitySearchViewHolder holder;
        // A fresh row gets its text view looked up once and stored in the tag; recycled rows read
        // it back from there.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_search, null);
            holder = new CitySearchViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.city_name_view);
            convertView.setTag(holder);
        } else {
            holder = (CitySearchViewHolder) convertView.getTag();
        }

        final CityBean bean = cities.get(position);
        String cityName = "";

        // Take province "A", city "A" and district "B": the province is skipped because it equals
        // the city, the city differs from the district and is kept, so the label is "A    B    ".
        // Every kept part, the district included, is followed by four spaces.
        if (!bean.getProvince().equals(bean.getCity())) {
            cityName += bean.getProvince() + "    ";
        }

        if (!bean.getCity().equals(bean.getDistrict())) {
            cityName += bean.getCity() + "    ";
        }
        cityName += bean.getDistrict() + "    ";

        holder.nameView.setText(cityName);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCitySearchClick(position, bean);
                }
            }
        });

        return convertView;
    }

    class CitySearchViewHolder {
        private TextView nameView;
    }

    public interface CitySearchClickListener {
        void onCitySearchClick(int position, CityBean bean);
    }
}
