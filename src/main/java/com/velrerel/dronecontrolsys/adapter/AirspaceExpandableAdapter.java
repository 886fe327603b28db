/*
 * Feeds an ExpandableListView with airspace groups: each MAirEntity becomes a header showing its
 * type, its entry count, a Glide-loaded type icon and a state icon, and each entry in its list
 * becomes a row with name, height/distance and valid time. Data enters through setGroups, which
 * refills airGroups in place but does not notify the list, so the caller triggers the redraw.
 * Header and row views are recycled through holders kept in each view's tag. Tapping a row sends
 * that entry's geojson_str to the AirspaceGeoCallback given to setGeoCallback.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MAirEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Descriptions:空域范围的Adapter
 */
public class AirspaceExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Used by both view methods for inflation, Glide requests and drawable lookup.
     */
    private Context context;
    /**
     * Optional; while null, row taps do nothing.
     */
    private AirspaceGeoCallback geoCallback;
    View.OnClickListener clickListener;
    /**
     * Every group's list is read without a null check (counts, titles, rows), so each MAirEntity
     * placed here needs a non-null list.
     */
    public ArrayList<MAirEntity> airGroups;

    public AirspaceExpandableAdapter() {

    }

    /**
     * Creates the empty list that setGroups later clears and refills.
     */
    public AirspaceExpandableAdapter(Context context) {
        this.context = context;
        airGroups = new ArrayList<>();

    }

    public AirspaceExpandableAdapter(String[] airTypes, String[][] number, Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }


    //更新数据
    public void setGroups(ArrayList<MAirEntity> groups) {
        // Copies the elements into the existing list, so later edits to the caller's list are not
        // seen here; passing airGroups itself would leave it empty, because clear runs first.
        this.airGroups.clear();
        this.airGroups.addAll(groups);
    }

    @Override
    public int getGroupCount() {
        return airGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return airGroups.get(groupPosition).list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return airGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return airGroups.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, so the third child of any group has id 2.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        AirspaceGroupViewHolder groupViewHolder;
        // A layout is inflated and its holder built only for a new view; a recycled view reuses
        // the holder from its tag, which skips the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_elv_group, null);
            groupViewHolder = new AirspaceGroupViewHolder();
            groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_groupName);
            groupViewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_air_type);
            groupViewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_feasible_state);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (AirspaceGroupViewHolder) convertView.getTag();
        }
        String airName = airGroups.get(groupPosition).type;
        // For example, type "A" with three entries gives the title "A(3)".
        groupViewHolder.titleView.setText(airName + "(" + airGroups.get(groupPosition).list.size() + ")");
        // A request is issued even for a null URL, so Glide replaces whatever request this
        // recycled ImageView last had and no earlier group's icon lingers.
        if (airGroups.get(groupPosition).imgUrl != null)
            Glide.with(context).load(airGroups.get(groupPosition).imgUrl).dontAnimate().into(groupViewHolder.typeIcon);
        else
            Glide.with(context).load((String) null).dontAnimate().into(groupViewHolder.typeIcon);

        // Any entry in the group selects ic_not_through; only an empty group gets ic_adopt.
        if (airGroups.get(groupPosition).list.size() > 0)
            groupViewHolder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_not_through));
        else groupViewHolder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_adopt));


        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("groupPosition", groupPosition);
        hashMap.put("isExpanded", isExpanded);

        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AirspaceChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_elv_child, null);
            holder = new AirspaceChildViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_elv_childName);
            holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.validTimeView = (TextView) convertView.findViewById(R.id.tv_validTime);
            convertView.setTag(holder);
        } else holder = (AirspaceChildViewHolder) convertView.getTag();
        String nameView;
        String distance;

        nameView = airGroups.get(groupPosition).list.get(childPosition).name;
        distance = airGroups.get(groupPosition).list.get(childPosition).distance;
        holder.nameView.setText(nameView);

        //高度显示
        if (!TextUtils.isEmpty(airGroups.get(groupPosition).list.get(childPosition).Mh)) {
            String height = airGroups.get(groupPosition).list.get(childPosition).Mh;
            holder.distanceView.setText("高度:" + height + "m" + "   距离:" + distance + "m");
        }
        //不显示高度
        else if (distance != null && !distance.equals("")) {
            holder.distanceView.setText(distance + "m");
        } else holder.distanceView.setText("");

        // Cleared when null for the same recycling reason.
        if (airGroups.get(groupPosition).list.get(childPosition).validTime != null)
            holder.validTimeView.setText(airGroups.get(groupPosition).list.get(childPosition).validTime);
        else holder.validTimeView.setText("");

        // A fresh listener is attached on every bind, capturing this row's positions; airGroups
        // and geoCallback are read at tap time, so a callback set after binding still receives the
        // click.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (geoCallback != null)
                    geoCallback.onGeoClick(airGroups.get(groupPosition).list.get(childPosition).geojson_str);
            }
        });
        return convertView;
    }

    /**
     * Whether the child at the specified position is selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Can be called at any time, since the callback is only read when a row is tapped.
     */
    public void setGeoCallback(AirspaceGeoCallback geoCallback) {
        this.geoCallback = geoCallback;
    }

    class AirspaceGroupViewHolder {
        TextView titleView;
        ImageView typeIcon;
        ImageView stateIcon;
    }

    //孩子的类
    class AirspaceChildViewHolder {
        TextView nameView;
        TextView validTimeView;
        TextView distanceView;
    }


    //Callback
    public interface AirspaceGeoCallback {
        void onGeoClick(String geoJson);
    }

}
