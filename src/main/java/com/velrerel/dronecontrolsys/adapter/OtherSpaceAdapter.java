/*
 * Lists name and value pairs in a ListView, with two text fields per row. The list is absent until
 * setInfos supplies one, and until then the adapter reports no rows. Rows are recycled through a
 * holder kept in the view tag.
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
import com.velrerel.dronecontrolsys.bean.MOtherSpaceInfo;

import java.util.List;

public class OtherSpaceAdapter extends BaseAdapter {

    private Context context;
    private List<MOtherSpaceInfo> infos;
    private OtherSpaceClickListener clickListener;

    public OtherSpaceAdapter(Context context) {
        this.context = context;
    }


    /**
     * Replaces the list reference; getCount reflects the new size the next time the list view
     * asks.
     */
    public void setInfos(List<MOtherSpaceInfo> cities) {
        this.infos = cities;
    }

    @Override
    public int getCount() {
        return infos != null ? infos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to count-1 return null rather than throwing.
        if (position >= 0 && position <= getCount() - 1)
            return infos.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        OtherSpaceViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lawspace_other, null);
            holder = new OtherSpaceViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_other_name);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_other_value);
            convertView.setTag(holder);
        } else {
            holder = (OtherSpaceViewHolder) convertView.getTag();
        }

        MOtherSpaceInfo bean = infos.get(position);
        // For a null entry the row is returned without setting any text, so a recycled row keeps
        // its previous name and value.
        if (bean != null) {
            holder.nameView.setText(bean.name);
            holder.valueView.setText(bean.value);
        }
        return convertView;
    }

    class OtherSpaceViewHolder {
        private TextView nameView;
        private TextView valueView;
    }

    public interface OtherSpaceClickListener {
        void onOtherSpaceClick(int pos, CityBean bean);
    }
}
