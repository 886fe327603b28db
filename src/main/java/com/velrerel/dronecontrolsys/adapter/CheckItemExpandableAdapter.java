/*
 * Feeds an ExpandableListView with check-item groups from MJsgzEntity, showing per group its type,
 * entry count, a Glide-loaded icon and a state icon, and per entry its name, height/distance and
 * valid time. Unlike a plain list it tolerates groups whose list is null, treating them as having
 * no entries. The state icon depends on isQuery together with the list: "1" with entries shows
 * ic_not_through, "1" with none shows ic_adopt, "0" shows ic_exclamation, and any other value
 * shows nothing. setGroups refills the data without notifying the list, and row taps pass the
 * entry's geojson_str to the CheckItemGeoCallback from setGeoCallback.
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
import com.velrerel.dronecontrolsys.bean.MJsgzEntity;

import java.util.ArrayList;

public class CheckItemExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private CheckItemGeoCallback geoCallback;
    View.OnClickListener clickListener;
    /**
     * Created at declaration, so the list is non-null even after the no-argument constructor; the
     * Context constructor swaps in another empty list.
     */
    public ArrayList<MJsgzEntity> checkGroups = new ArrayList<>();

    public CheckItemExpandableAdapter() {
    }

    public CheckItemExpandableAdapter(Context context) {
        this.context = context;
        // Context is required by both view methods for inflation, Glide and drawables.
        checkGroups = new ArrayList<>();

    }

    public CheckItemExpandableAdapter(String[] cloud, String[][] number, Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    //更新数据
    public void setGroups(ArrayList<MJsgzEntity> groups) {
        // Copies elements into the existing list; passing checkGroups itself would leave it empty,
        // because clear runs first.
        this.checkGroups.clear();
        this.checkGroups.addAll(groups);
    }

    @Override
    public int getGroupCount() {
        return checkGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list counts as zero children, so the header is shown but no rows are requested
        // for it.
        if (checkGroups.get(groupPosition).list != null)
            return checkGroups.get(groupPosition).list.size();
        else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return checkGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No null check here: the list view asks only for children below getChildrenCount, which
        // is 0 when the list is null.
        return checkGroups.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CheckItemGroupViewHolder groupViewHolder;
        // Inflation and holder lookup happen only for a new view; recycled views get their holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_elv_group, null);
            groupViewHolder = new CheckItemGroupViewHolder();
            groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_groupName);
            groupViewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_air_type);
            groupViewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_feasible_state);
            convertView.setTag(groupViewHolder);
        } else groupViewHolder = (CheckItemGroupViewHolder) convertView.getTag();
        if (checkGroups.get(groupPosition) != null) {
            String airName = checkGroups.get(groupPosition).type;
            // A null and an empty list both give "(0)", e.g. type "B" gives "B(0)", while three
            // entries give "B(3)".
            if (checkGroups.get(groupPosition).list != null && checkGroups.get(groupPosition).list.size() > 0)
                groupViewHolder.titleView.setText(airName + "(" + checkGroups.get(groupPosition).list.size() + ")");
            else
                groupViewHolder.titleView.setText(airName + "(0)");
            // A request is made even for a null URL so that Glide replaces the recycled
            // ImageView's previous request.
            if (checkGroups.get(groupPosition).imgUrl != null)
                Glide.with(context).load(checkGroups.get(groupPosition).imgUrl).dontAnimate().into(groupViewHolder.typeIcon);
            else
                Glide.with(context).load((String) null).dontAnimate().into(groupViewHolder.typeIcon);
            // Cleared first so that a recycled header whose isQuery is null or neither "1" nor "0"
            // shows no stale state icon.
            groupViewHolder.stateIcon.setImageDrawable(null);
            if (checkGroups.get(groupPosition).isQuery != null) {
                // With isQuery "1", any entry gives ic_not_through and an empty or null list gives
                // ic_adopt.
                if (checkGroups.get(groupPosition).isQuery.equals("1")) {
                    if (checkGroups.get(groupPosition).list != null && checkGroups.get(groupPosition).list.size() > 0)
                        groupViewHolder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_not_through));
                    else
                        groupViewHolder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_adopt));
                } else if (checkGroups.get(groupPosition).isQuery.equals("0"))
                    groupViewHolder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_exclamation));
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CheckItemChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_elv_child, null);
            childViewHolder = new CheckItemChildViewHolder();
            childViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_elv_childName);
            childViewHolder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
            childViewHolder.validTimeView = (TextView) convertView.findViewById(R.id.tv_validTime);
            convertView.setTag(childViewHolder);
        } else
            childViewHolder = (CheckItemChildViewHolder) convertView.getTag();
        // Only the null list is guarded; a non-null list is indexed directly by childPosition.
        if (checkGroups.get(groupPosition).list != null) {
            String name = checkGroups.get(groupPosition).list.get(childPosition).name;
            String distance = checkGroups.get(groupPosition).list.get(childPosition).distance;
            childViewHolder.nameView.setText(name);
        
            //高度显示
            if (!TextUtils.isEmpty(checkGroups.get(groupPosition).list.get(childPosition).Mh)) {
                String height = checkGroups.get(groupPosition).list.get(childPosition).Mh;
                childViewHolder.distanceView.setText("高度:" + height + "m" + "   距离:" + distance + "m");
            }
            //不显示高度
            else if (distance != null) {
                childViewHolder.distanceView.setText(distance + "m");
            } else
                childViewHolder.distanceView.setText("");

            // Cleared when null so a recycled row does not keep another entry's time.
            if (checkGroups.get(groupPosition).list.get(childPosition).validTime != null)
                childViewHolder.validTimeView.setText(checkGroups.get(groupPosition).list.get(childPosition).validTime);
            else
                childViewHolder.validTimeView.setText("");

            // The listener captures this row's positions and reads checkGroups and geoCallback
            // only when tapped, so a callback set after binding still takes effect.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (geoCallback != null)
                        geoCallback.onGeoClick(checkGroups.get(groupPosition).list.get(childPosition).geojson_str);
                }
            });
        }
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
     * Read only at tap time, so it may be set before or after the list is shown.
     */
    public void setGeoCallback(CheckItemGeoCallback geoCallback) {
        this.geoCallback = geoCallback;
    }

    class CheckItemGroupViewHolder {
        TextView titleView;
        ImageView typeIcon;
        ImageView stateIcon;
    }

    //孩子的类
    class CheckItemChildViewHolder {
        TextView nameView;
        TextView validTimeView;
        TextView distanceView;
    }

    //Callback
    public interface CheckItemGeoCallback {
        void onGeoClick(String geoJson);
    }
}
