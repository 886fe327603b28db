/*
 * Backs an expandable list of map display settings, where each group is a control type and each
 * child a named switch with an icon. Flipping a switch updates the child item's check flag and
 * saves it in preferences under the item's key. It then does exactly one of three things: keeps
 * the screen awake, posts a civil aviation event carrying the new state, or posts a generic map
 * control event on EventBus. The wake lock key is the one setting not written to preferences. The
 * controls list must exist, from the Context constructor or setControls, before the list asks for
 * group counts.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMapContorl;
import com.velrerel.dronecontrolsys.bean.MMapContorlItem;
import com.velrerel.dronecontrolsys.event.MapControllCivilAviationEvent;
import com.velrerel.dronecontrolsys.event.MapControllDefEvent;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class MapControlExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Both generic event fields keep this constant value, so every switch other than the wake lock
     * and civil aviation keys posts the same pair.
     */
    private String defaultEventFirst = "useless";
    private String defaultEventSecond = "useless";
    View.OnClickListener clickListener;
    private Context context;
    public ArrayList<MMapContorl> controls;
    private ControlCallback controlCallback;
    /**
     * The lock is created on first use and then kept, so later calls reuse the same lock.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * This constructor ignores the group and child arrays and leaves controls null, so setControls
     * has to run before the adapter is attached.
     */
    public MapControlExpandableAdapter(String[] group, String[][] child, Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public MapControlExpandableAdapter() {
    }

    public MapControlExpandableAdapter(Context context) {
        this.context = context;
        controls = new ArrayList<>();
    }

    /**
     * The caller's list is held by reference, not copied.
     */
    public void setControls(ArrayList<MMapContorl> controls) {
        this.controls = controls;
    }

    @Override
    public int getGroupCount() {
        return controls.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return controls.get(groupPosition).items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return controls.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return controls.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A holder is created up front but replaced by the tagged one when a recycled row comes
        // in, so only fresh rows use it.
        ControlGroupViewHolder holder = new ControlGroupViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mapcontorl_group, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.controlType);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.icon_arrowhead);
            convertView.setTag(holder);
        } else {
            holder = (ControlGroupViewHolder) convertView.getTag();
        }
        String type = controls.get(groupPosition).contorlTpye;
        holder.titleView.setText(type);
        // The arrow follows the expand state passed in on each bind: up when the group is open,
        // down when it is closed.
        if (isExpanded) {
            holder.arrowView.setImageResource(R.drawable.ic_up_arrow);
        } else {
            holder.arrowView.setImageResource(R.drawable.ic_down_arrow);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ControlChildViewHolder childHolder = new ControlChildViewHolder();
        // Every call inflates a new row and ignores convertView. Because of this, setChecked below
        // runs before any listener is attached and cannot fire a leftover toggle handler.
        View view = LayoutInflater.from(context).inflate(R.layout.item_mapcontrol_child, null);
        childHolder.iconView = (ImageView) view.findViewById(R.id.iv_mapcontrol);
        childHolder.nameView = (TextView) view.findViewById(R.id.tv_mapcontrol_name);
        childHolder.switchView = (Switch) view.findViewById(R.id.switch_control);

        final MMapContorlItem item = controls.get(groupPosition).items.get(childPosition);
        // A null item leaves the row with its layout defaults and no switch handler.
        if (item != null) {
            String name = item.name;
            final String key = item.contorlKey;
            int drawId = item.iconId;

            final boolean isCheck = item.isCheck();
            childHolder.switchView.setChecked(isCheck);
            childHolder.iconView.setImageResource(drawId);
            childHolder.nameView.setText(name);

            childHolder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The in-memory flag is updated first, so a later rebind shows the switch in
                    // its new state even for the wake lock key, which is never saved.
                    item.setCheck(isChecked);

                    if (!key.equals("wake_lock_constant"))
                        PrefsUtils.putBoolean(context, key, isChecked);

                    // The wake lock key drives setKeepScreenOn, the civil aviation key posts its
                    // own event with the new state, and every other key posts the generic event.
                    if (key.equals("wake_lock_constant"))
                        setKeepScreenOn(isChecked);
                    else if (key.equals("key_civil_aviation"))
                        EventBus.getDefault().post(new MapControllCivilAviationEvent(isChecked));
                    else
                        EventBus.getDefault().post(new MapControllDefEvent(defaultEventFirst, defaultEventSecond));
                }
            });
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; input comes only through each row's switch.
        return false;
    }

    class ControlGroupViewHolder {
        TextView titleView;
        ImageView arrowView;

    }

    class ControlChildViewHolder {
        ImageView iconView;
        TextView nameView;
        Switch switchView;
    }

    /**
     * 保持屏幕开启
     */
    public void setKeepScreenOn(boolean isCheck) {
        // Turning on acquires the full wake lock, creating it through the power service the first
        // time. Turning off releases it only when it is held, because releasing a lock that is not
        // held throws.
        if (isCheck) {
            if (wakeLock == null) {
                PowerManager powerManager = SystemUtils.getPowerManager(context);
                wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                        "UCare Lock");
            }
            //获取电源锁
            wakeLock.acquire();
        } else {
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    //释放电源锁
                    wakeLock.release();
                }
            }
        }
    }

    public void setControlCallback(ControlCallback control) {
        this.controlCallback = control;
    }

    public interface ControlCallback {
        void onControlEvent(String code);
    }

}
