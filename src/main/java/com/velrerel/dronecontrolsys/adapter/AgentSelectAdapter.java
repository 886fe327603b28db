/*
 * Lists devices as selectable rows in a RecyclerView. Each row has a check box, ID labels,
 * telemetry text, an image and an action button. The check state of each row is kept per DeviceId
 * in checkStates, and it outlives calls to setDevices. getCheckedIds and getUncheckedIds read that
 * map back as comma-joined ID strings. onBindViewHolder fills the texts and images, then hands the
 * visibility and button rules to updateDeviceRow and setStatusIcon. Check changes and taps go to
 * OnAgentActionListener. An empty list shows one placeholder row with view type -1.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MFlyDataSource;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;
import com.velrerel.dronecontrolsys.widget.custom.RoundedCornersTransformation;
import com.velrerel.dronecontrolsys.widget.custom.ShapeImageView;

import java.util.ArrayList;
import java.util.Map;

public class AgentSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, load images with Glide, read the screen width and resolve colors.
     */
    private Context context;
    /**
     * Starts as an empty list so that getItemCount and getItemViewType work before setDevices is
     * called. setDevices replaces this reference with the caller's list.
     */
    private ArrayList<MMyDeviceInfo> devices = new ArrayList<>();
    private OnAgentActionListener listener;
    private boolean selectable = true;
    /**
     * Maps each DeviceId to its check state. Entries are added but never removed, so IDs from an
     * earlier device list stay here and are still reported by the two ID getters.
     */
    private ArrayMap<String, Boolean> checkStates = new ArrayMap<>();

    /**
     * Incremented on every bind, including binds of the empty placeholder row.
     */
    int bindCount = 0;

    /** How many rows have been bound so far (0 until the list has been shown). */
    public int getBindCount() {
        return bindCount;
    }

    /**
     * Stores the caller's list without copying it and seeds check states for any new IDs. No
     * notify call is made here, so the caller must refresh the RecyclerView.
     */
    public void setDevices(ArrayList<MMyDeviceInfo> devices) {
        this.devices = devices;
        initCheckStates();
    }

    /**
     * Adds a checked (true) entry only for IDs not yet in the map, so states the user already set
     * survive a reload. For example, a map of {A:false} with devices A and B becomes {A:false,
     * B:true}. A null or empty list changes nothing, and duplicate IDs share one entry.
     */
    public void initCheckStates() {
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                if (!checkStates.containsKey(devices.get(i).DeviceId))
                    checkStates.put(devices.get(i).DeviceId, true);
            }
        }
    }

    /**
     * Puts a comma before each checked ID, then drops the first character. For example, {A:true,
     * B:false, C:true} builds ",A,C" and returns "A,C". IDs come out in the map's iteration order,
     * which need not match the device list. If no ID is checked, the result is "".
     */
    public String getCheckedIds() {
        StringBuilder ids = new StringBuilder();
        if (devices != null) {
            for (Map.Entry<String, Boolean> entry : checkStates.entrySet()) {
                String key = entry.getKey();
                if (entry.getValue()) {
                    ids.append(",");
                    ids.append(key);
                }
            }
        }
        return TextUtils.isEmpty(ids) ? "" : ids.substring(1);
    }

    /**
     * Looks at the first device whose DeviceId matches. Status "1" or "2" returns true; any other
     * status, or no match, returns false.
     */
    public boolean isDeviceActive(String id) {
        for (MMyDeviceInfo deviceInfo : devices) {
            if (deviceInfo.DeviceId.equals(id))
                return deviceInfo.DeviceStatus.equals("1") || deviceInfo.DeviceStatus.equals("2");
        }
        return false;
    }


    /**
     * Same approach as getCheckedIds but collects entries whose state is false. For example,
     * {A:true, B:false} returns "B".
     */
    public String getUncheckedIds() {
        StringBuilder ids = new StringBuilder();
        if (devices != null) {
            for (Map.Entry<String, Boolean> entry : checkStates.entrySet()) {
                String key = entry.getKey();
                if (!entry.getValue()) {
                    ids.append(",");
                    ids.append(key);
                }
            }
        }
        return TextUtils.isEmpty(ids) ? "" : ids.substring(1);
    }

    public AgentSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Type -1 marks the single placeholder row that getItemCount reports for an empty list.
     * Otherwise the default type 0 is returned.
     */
    @Override
    public int getItemViewType(int position) {
        if (devices.size() > 0) {
            return super.getItemViewType(position);
        } else {
            return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -1:
                return new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.item_no_msg, parent, false));
        }
        // Device rows are inflated with no parent, unlike the placeholder row.
        return new AgentViewHolder(View.inflate(context, R.layout.item_uav_select, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindCount ++;
        if (holder instanceof EmptyHolder) {
            EmptyHolder emptyHolder = (EmptyHolder) holder;
            // Makes the placeholder icon a square half the screen width; a 1080-pixel-wide screen
            // gives 540 by 540. This cast needs the icon to sit in a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyHolder.iconView.getLayoutParams();
            layoutParams.height = SystemUtils.getScreenWidth(context) / 2;
            layoutParams.width = SystemUtils.getScreenWidth(context) / 2;
            emptyHolder.iconView.setLayoutParams(layoutParams);

        } else {
            final AgentViewHolder viewHolder = (AgentViewHolder) holder;
            if (devices == null || devices.size() <= 0) {
                return;
            }
            final MMyDeviceInfo deviceInfo = devices.get(position);
            // Picks one of two section titles by DeviceFlag: "0" gets the first title, and any
            // other value gets the second.
            if (TextUtils.equals("0", deviceInfo.DeviceFlag)){
                viewHolder.titleText.setVisibility(View.VISIBLE);
                viewHolder.titleText.setText("我的航空器");
            } else {
                viewHolder.titleText.setVisibility(View.VISIBLE);
                viewHolder.titleText.setText("关注的航空器");
            }
            // A title shows only on the first row of a run of equal DeviceFlag values. For
            // example, flags 0,0,1 show titles at positions 0 and 2. The list is therefore
            // expected to be grouped by flag.
            if (position > 0) {
                MMyDeviceInfo deviceInfo1 = devices.get(position - 1);
                if (TextUtils.equals(deviceInfo1.DeviceFlag, deviceInfo.DeviceFlag)) {
                    viewHolder.titleText.setVisibility(View.GONE);
                } else {
                    viewHolder.titleText.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.titleText.setVisibility(View.VISIBLE);
            }
                // The box is set with no listener, so binding a row reports no change; the new
                // listener then reports the user's taps for this row's DeviceId.
                viewHolder.checkBox.setOnCheckedChangeListener(null);
                // Unboxes the stored state for this DeviceId. setDevices seeds an entry for every
                // listed ID first.
                if (checkStates.get(deviceInfo.DeviceId)) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Records the new state before telling the listener, so the ID getters
                        // already reflect the tap when onCheckChanged runs.
                        checkStates.put(deviceInfo.DeviceId, isChecked);
                        if (listener != null)
                            listener.onCheckChanged(isChecked, deviceInfo.DeviceId);
                    }
                });
                // Resets the agent image on every bind because row views are recycled.
                viewHolder.agentImage.setImageResource(R.mipmap.me_follow_agent);
                if (deviceInfo != null) {
                    // Chooses the ID labels. If there is fly data, the agent ID is the FlyId of
                    // its first entry. With no fly data, DeviceType "1" leaves the agent ID blank,
                    // and any other type shows the DeviceId as the agent ID too.
                    if (deviceInfo.getFlyDataSource() !=null && deviceInfo.getFlyDataSource().size() > 0) {
                        viewHolder.deviceIdText.setText("航空器编号:" + deviceInfo.getDeviceId());
                        viewHolder.agentIdText.setText("Agent编号:" + ((MFlyDataSource) deviceInfo.getFlyDataSource().get(0)).FlyId);
                    } else {
                        if (deviceInfo.getDeviceType().equals("1")) {
                            viewHolder.deviceIdText.setText("航空器编号:" + deviceInfo.DeviceId);
                            viewHolder.agentIdText.setText("Agent编号:");
                        } else {
                            viewHolder.deviceIdText.setText("航空器编号:" + deviceInfo.DeviceId);
                            viewHolder.agentIdText.setText("Agent编号:" + deviceInfo.DeviceId);
                        }
                    }
                    // String concatenation turns these fields into text whatever their type.
                    viewHolder.gpsText.setText(""+deviceInfo.GPS_C);
                    viewHolder.signalText.setText(""+deviceInfo.GSM_S);
                    // A null or empty Power shows "0%".
                    if (!TextUtils.isEmpty(deviceInfo.Power)) {
                        viewHolder.batteryText.setText(deviceInfo.Power);
                    } else {
                        viewHolder.batteryText.setText("0%");
                    }
                    // deviceImage is set only when UavTypeInfo is present. A null URL falls back
                    // to a local drawable.
                    if (deviceInfo.UavTypeInfo != null) {
                        if (deviceInfo.UavTypeInfo.UavImageUrl != null) {
                            // Center-crops the image, then rounds its corners. It caches both the
                            // source and the result on disk, shows a placeholder while loading and
                            // skips the fade-in.
                            Glide.with(context).load(deviceInfo.UavTypeInfo.UavImageUrl)
                                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                                            new RoundedCornersTransformation(context)
                                    )
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.mipmap.img_placeholder).dontAnimate()
                                    .into(viewHolder.deviceImage);
                        } else {
                            viewHolder.deviceImage.setImageResource(R.drawable.avatar_bitmap);
                        }
                    }

                    // Runs after the labels are set, because it decides which of these views are
                    // visible and how the action button looks for this device's type and status.
                    updateDeviceRow(deviceInfo, viewHolder.deviceImage,
                            viewHolder.agentImage,
                            viewHolder.statusImage,
                            viewHolder.bindIcon,
                            viewHolder.deviceIdText,
                            viewHolder.agentIdText,
                            viewHolder.buttonStatusImage,
                            viewHolder.actionText,
                            viewHolder.flyButton,
                            viewHolder.agentInfoLayout);

                    // These two listeners call listener without a null check, so
                    // setOnAgentActionListener must be called before rows can be tapped.
                    viewHolder.deviceImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onLocate(deviceInfo.DeviceId);
                        }
                    });
                    viewHolder.flyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads DeviceStatus when the tap happens. "1" asks for take-off, "2"
                            // asks for landing, and any other status does nothing.
                            if(TextUtils.equals("1", deviceInfo.DeviceStatus)) {
                                listener.onTakeOff(deviceInfo.DeviceId);
                            } else if(TextUtils.equals("2", deviceInfo.DeviceStatus)){
                                listener.onLand(deviceInfo.DeviceId);
                            }
                        }
                    });
                }


        }

    }

    @Override
    public int getItemCount() {
        // Returns at least 1, so an empty list still yields the placeholder row.
        return devices.size() > 0 ? devices.size() : 1;
    }

    public void setOnAgentActionListener(OnAgentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each row's child views once, when the holder is created.
     */
    class AgentViewHolder extends RecyclerView.ViewHolder {
        private TextView deviceIdText;
        private TextView agentIdText;
        private TextView gpsText;
        private TextView signalText;
        private TextView batteryText;
        private CheckBox checkBox;
        private ShapeImageView deviceImage;
        private ShapeImageView agentImage;
        private LinearLayout rootLayout;
        private RelativeLayout flyButton;
        private ImageView statusImage;
        private LinearLayout agentInfoLayout;
        private ImageView buttonStatusImage;
        private TextView actionText;
        private ImageView bindIcon;
        private TextView titleText;

        public AgentViewHolder(View itemView) {
            super(itemView);
            agentIdText = itemView.findViewById(R.id.tv_agentId);
            deviceIdText = itemView.findViewById(R.id.tv_deviceId);
            gpsText = itemView.findViewById(R.id.tv_gps_num);
            signalText = itemView.findViewById(R.id.tv_signal_intensity);
            batteryText = itemView.findViewById(R.id.tv_battery_capacity);
            checkBox = itemView.findViewById(R.id.cbUAV);
            deviceImage = itemView.findViewById(R.id.ivDeviceImg);
            agentImage = itemView.findViewById(R.id.ivAgentImg);
            rootLayout = itemView.findViewById(R.id.ll_root);
            flyButton = itemView.findViewById(R.id.rl_btn_fly);
            statusImage = itemView.findViewById(R.id.ivStatus);
            agentInfoLayout = itemView.findViewById(R.id.ll_agentInfo);
            buttonStatusImage = itemView.findViewById(R.id.iv_button_status);
            actionText = itemView.findViewById(R.id.tv_action);
            bindIcon = itemView.findViewById(R.id.iv_icon_bind);
            titleText = itemView.findViewById(R.id.tv_title);
        }

    }

    public interface OnAgentActionListener {
        void onCheckChanged(boolean isChecked, String deviceId);
        void onLocate(String deviceId);
        void onTakeOff(String deviceId);
        void onLand(String deviceId);
    }

    /**
     * First restores every view to visible and the button to clickable, because recycled rows may
     * carry state from another device. Then the status picks the button look, the DeviceType hides
     * parts of the row, and finally DeviceFlag "1" hides the button.
     */
    public void updateDeviceRow(MMyDeviceInfo deviceInfo, ShapeImageView deviceImage,
                                ShapeImageView agentImage,
                                ImageView statusImage,
                                ImageView bindIcon,
                                TextView deviceIdText,
                                TextView agentIdText,
                                ImageView buttonStatusImage,
                                TextView actionText,
                                RelativeLayout flyButton,
                                LinearLayout agentInfoLayout) {
        String type = deviceInfo.getDeviceType();
        String status = deviceInfo.getDeviceStatus();
        agentInfoLayout.setVisibility(View.VISIBLE);
        deviceIdText.setVisibility(View.VISIBLE);
        flyButton.setClickable(true);
        flyButton.setVisibility(View.VISIBLE);
        bindIcon.setVisibility(View.GONE);
        deviceImage.setVisibility(View.VISIBLE);
        agentImage.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.VISIBLE);
        agentIdText.setVisibility(View.VISIBLE);
        setStatusIcon(status, statusImage);

        // Status "1" and "2" give a clickable blue button, with the take-off or landing label and
        // icon. Status "0", status "3" and any other value give a gray button that cannot be
        // clicked.
        if (status.equals("0")) {
            flyButton.setClickable(false);
            flyButton.setBackgroundResource(R.drawable.shape_bg_gray_def);
            actionText.setText("已关机");
        } else if (status.equals("1")) {
            flyButton.setBackgroundResource(R.drawable.shape_blue_shape_def);
            actionText.setText("起飞");
            buttonStatusImage.setBackgroundResource(R.drawable.svg_launch_device);
        } else if (status.equals("2")) {
            flyButton.setBackgroundResource(R.drawable.shape_blue_shape_def);
            actionText.setText("降落");
            buttonStatusImage.setBackgroundResource(R.drawable.svg_landfall);
        } else if (status.equals("3")) {
            actionText.setText("设备定位中");
            flyButton.setBackgroundResource(R.drawable.shape_bg_gray_def);
            flyButton.setClickable(false);
            buttonStatusImage.setBackgroundResource(R.drawable.svg_landfall);
        } else {
            flyButton.setClickable(false);
            flyButton.setBackgroundResource(R.drawable.shape_bg_gray_def);
            actionText.setText("起飞");
        }

        // Type "0" with fly data shows the bind icon and applies the status rules again. Its "3"
        // label differs there, and the button stays non-clickable from the first pass. Type "0"
        // without fly data, and type "1", hide the agent parts. Type "2" hides the device image
        // and ID, and makes the button invisible.
        switch (type) {
            case "0":
                if (deviceInfo.getFlyDataSource() !=null && deviceInfo.getFlyDataSource().size() > 0) {
                    bindIcon.setVisibility(View.VISIBLE);
                    setStatusIcon(status, statusImage);
                    if (status.equals("0")) {
                        flyButton.setClickable(false);
                        flyButton.setBackgroundResource(R.drawable.shape_bg_gray_def);
                        actionText.setText("已关机");
                    } else if (status.equals("1")) {
                        flyButton.setBackgroundResource(R.drawable.shape_blue_shape_def);
                        actionText.setText("起飞");
                        buttonStatusImage.setBackgroundResource(R.drawable.svg_launch_device);
                    } else if (status.equals("2")) {
                        flyButton.setBackgroundResource(R.drawable.shape_blue_shape_def);
                        actionText.setText("降落");
                        buttonStatusImage.setBackgroundResource(R.drawable.svg_landfall);
                    } else if (status.equals("3")) {
                        flyButton.setBackgroundResource(R.drawable.shape_bg_gray_def);
                        actionText.setText("定位中");
                        buttonStatusImage.setBackgroundResource(R.drawable.svg_landfall);
                    }
                } else {
                    agentImage.setVisibility(View.GONE);
                    agentInfoLayout.setVisibility(View.GONE);
                    agentIdText.setVisibility(View.GONE);
                }
                break;
            case "1":
                agentImage.setVisibility(View.GONE);
                agentInfoLayout.setVisibility(View.GONE);
                agentIdText.setVisibility(View.GONE);
                break;
            case "2":
                deviceImage.setVisibility(View.GONE);
                deviceIdText.setVisibility(View.GONE);
                flyButton.setVisibility(View.INVISIBLE);
                setStatusIcon(status, statusImage);
                break;
            default:
                break;
        }

        // INVISIBLE rather than GONE, so the row keeps the button's space and the layout of
        // flagged rows matches other rows.
        if (TextUtils.equals("1", deviceInfo.DeviceFlag)) {
            flyButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the status background for "0" to "3". Statuses "2" and "3" also get a green color
     * filter. Any other status leaves the image as it was.
     */
    private void setStatusIcon(String status, ImageView statusImage) {
        if (status.equals("0")) {
            statusImage.setBackgroundResource(R.drawable.svg_device_turnoff);
        }else if (status.equals("1")) {
            statusImage.setBackgroundResource(R.drawable.svg_device_turnon);
        } else if (status.equals("2")) {
            statusImage.setBackgroundResource(R.drawable.svg_device_flying);
            statusImage.setColorFilter(ContextCompat.getColor(context, R.color.greenB0F13));
        } else if (status.equals("3")) {
            statusImage.setBackgroundResource(R.drawable.ic_svg_locating);
            statusImage.setColorFilter(ContextCompat.getColor(context, R.color.greenB0F13));
        }
    }

}
