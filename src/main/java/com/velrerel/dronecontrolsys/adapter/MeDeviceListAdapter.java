/*
 * Binds the user's own devices to rows whose layout depends on two string codes. DeviceType picks
 * the icon and decides which buttons and sections show; DeviceStatus then sets the status label
 * and the take-off or landing button. As in the follow list, a non-null empty list becomes one
 * placeholder row of view type -1, and a null list gives no rows. The status step runs after the
 * type step and can only hide the action button, so with status "1" or "2" the button keeps
 * whatever visibility the type step left. Taps on the row, the agent section, the follow buttons,
 * delete and the action button go to the listener with the device id or the first FlyDataSource
 * entry's FlyId.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;
import com.velrerel.dronecontrolsys.widget.custom.ShapeImageView;

import java.util.ArrayList;

public class MeDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives every row action; the handlers read it when a click happens, so it can be set after
     * binding.
     */
    private OnDeviceActionListener listener;
    private ArrayList<MMyDeviceInfo> deviceList;
    private Activity activity;

    public MeDeviceListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setDeviceList(ArrayList<MMyDeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public int getItemViewType(int position) {
        if (deviceList == null) {
            return super.getItemViewType(position);
        }

        // -1 marks the placeholder row that onCreateViewHolder builds from item_no_msg;
        // getItemCount reports exactly one row in this case.
        if (deviceList.size() <= 0) {
            return -1;
        } else{
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new EmptyHolder(LayoutInflater.from(activity).inflate(R.layout.item_no_msg, parent, false));
        } else {
            return new DeviceViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_me_device_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).messageText.setText("你还没有设备哦");
        } else {
            DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
            // Both branches write topMargin, 10dp for the first row and 0 otherwise, so a recycled
            // holder does not keep the first row's gap.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) deviceHolder.root.getLayoutParams();
            if (position == 0) {
                params.topMargin = SystemUtils.dp2px(activity, 10);
            } else {
                params = (RecyclerView.LayoutParams) deviceHolder.root.getLayoutParams();
                params.topMargin = SystemUtils.dp2px(activity, 0);
            }
            deviceHolder.root.setLayoutParams(params);

            // These two resets undo what the remote-control branch sets, so a holder recycled from
            // a type "2" row does not show the satellite section or green follow text for another
            // type.
            deviceHolder.satellitesLayout.setVisibility(View.GONE);
            deviceHolder.usersText.setTextColor(ContextCompat.getColor(activity, R.color.blue_22cdee));

            // A null entry returns after the margin and the resets but before any text or listener
            // is set.
            final MMyDeviceInfo device = deviceList.get(position);
            if (device == null) {
                return;
            }

            deviceHolder.nameText.setText(device.DeviceName);
            deviceHolder.unreadText.setVisibility(View.VISIBLE);
            deviceHolder.snText.setText(device.DeviceId);

            // GPS_C and GSM_S each appear in two views, and the signal gets a percent sign: GSM_S
            // 75 shows "75%".
            deviceHolder.satellitesText.setText(device.GPS_C + "");
            deviceHolder.satellitesLabel.setText(device.GPS_C + "");
            deviceHolder.signalText.setText(device.GSM_S + "%");
            deviceHolder.signalLabel.setText(device.GSM_S + "%");

            // An empty or null Power shows "0%"; any other value is shown as given, so any unit
            // must already be part of the string.
            if (TextUtils.isEmpty(device.Power)) {
                deviceHolder.powerText.setText("0%");
                deviceHolder.powerLabel.setText("0%");
            } else {
                deviceHolder.powerText.setText(device.Power);
                deviceHolder.powerLabel.setText(device.Power);
            }
            // Only the first FlyDataSource entry is used, here and in the agent badge and click
            // handlers below.
            if (device.FlyDataSource != null && device.FlyDataSource.size() > 0) {
                deviceHolder.bindAgentText.setText(device.FlyDataSource.get(0).FlyId);
            }
            // 根据设备类型设置默认界面
            if (TextUtils.equals("2", device.DeviceType)) {// 遥控器
                // 隐藏起飞降落按钮
                deviceHolder.typeImage.setImageResource(R.mipmap.me_follow_agent);
                // For type "2" the action button, the link label, the agent section and the
                // divider are hidden and the satellite row is shown. The status step below never
                // shows the button again, so a remote control never offers take-off or landing.
                deviceHolder.actionButton.setVisibility(View.GONE);
                // 隐藏链接按钮和相关布局
                deviceHolder.linkText.setVisibility(View.GONE);
                deviceHolder.agentLayout.setVisibility(View.GONE);
                // 显示删除按钮
                deviceHolder.deleteText.setVisibility(View.VISIBLE);
                deviceHolder.partView.setVisibility(View.GONE);
                deviceHolder.satellitesLayout.setVisibility(View.VISIBLE);
                deviceHolder.usersText.setTextColor(ContextCompat.getColor(activity, R.color.green7ddb7b));
            } else if (TextUtils.equals("1", device.DeviceType)) {// 无人机
                // 设置图片
                if (device.UavTypeInfo != null) {
                    // The image is fetched from UavImageUrl, center-cropped, with a placeholder
                    // shown while it loads; without UavTypeInfo a bundled avatar is used instead.
                    Glide.with(activity).load(device.UavTypeInfo.UavImageUrl)
                            .centerCrop().placeholder(R.mipmap.img_placeholder).into(deviceHolder.typeImage);
                } else {
                    deviceHolder.typeImage.setImageResource(R.drawable.avatar_bitmap);
                }

                // 显示起飞降落(根据状态切换)
                deviceHolder.actionButton.setVisibility(View.VISIBLE);
                // 隐藏链接按钮和相关布局
                deviceHolder.linkText.setVisibility(View.GONE);
                deviceHolder.agentLayout.setVisibility(View.GONE);
                deviceHolder.deleteText.setVisibility(View.VISIBLE);
                deviceHolder.partView.setVisibility(View.GONE);

            } else if (TextUtils.equals("0", device.DeviceType)) {
                // Type "0" loads its image the same way as type "1", but whether its link section
                // shows depends on FlyId, as below.
                if (device.UavTypeInfo != null) {
                    Glide.with(activity).load(device.UavTypeInfo.UavImageUrl)
                            .centerCrop().placeholder(R.mipmap.img_placeholder).into(deviceHolder.typeImage);
                } else {
                    deviceHolder.typeImage.setImageResource(R.drawable.avatar_bitmap);
                }

                //显示起飞降落按钮
                deviceHolder.actionButton.setVisibility(View.VISIBLE);
                //没有链接
                if (TextUtils.isEmpty(device.FlyId)) {
                    // Without a FlyId the row looks like a type "1" row; with one, the link label,
                    // agent section and divider appear and delete is hidden. FlyId "" keeps
                    // delete, while FlyId "F1" replaces it with the agent section.
                    deviceHolder.linkText.setVisibility(View.GONE);
                    deviceHolder.agentLayout.setVisibility(View.GONE);
                    deviceHolder.deleteText.setVisibility(View.VISIBLE);
                    deviceHolder.partView.setVisibility(View.GONE);

                } else {//有链接
                    deviceHolder.linkText.setVisibility(View.VISIBLE);
                    deviceHolder.agentLayout.setVisibility(View.VISIBLE);
                    deviceHolder.deleteText.setVisibility(View.GONE);
                    deviceHolder.partView.setVisibility(View.VISIBLE);
                }
            }
            // UnReadCount is compared as the string "0"; any other value is printed into the badge
            // and keeps it visible, so "3" shows "3".
            if (TextUtils.equals("0", device.UnReadCount)) {
                deviceHolder.unreadText.setVisibility(View.GONE);
            } else {
                deviceHolder.unreadText.setText(device.UnReadCount + "");
                deviceHolder.unreadText.setVisibility(View.VISIBLE);
            }
            if (device.FlyDataSource != null && device.FlyDataSource.size() > 0) {
                // The agent badge uses the first entry's numeric UnReadCount and hides at 0; when
                // there are no entries the badge is left as it was.
                if (device.FlyDataSource.get(0).UnReadCount == 0) {
                    deviceHolder.agentNumText.setVisibility(View.GONE);
                } else {
                    deviceHolder.agentNumText.setText(device.FlyDataSource.get(0).UnReadCount + "");
                    deviceHolder.agentNumText.setVisibility(View.VISIBLE);
                }
            }
            // 根据设备状态设置默认界面
            if (TextUtils.equals("0", device.DeviceStatus)) { // 未开机
                // Status "0" and any unknown status hide the action button; "1" and "2" change
                // only its text and background, so they leave the visibility the type branch
                // chose.
                deviceHolder.statusText.setText("未开机");
                deviceHolder.actionButton.setVisibility(View.GONE);
                deviceHolder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.red_ff2b2b));
            } else if (TextUtils.equals("1", device.DeviceStatus)) { // 已开机
                deviceHolder.statusText.setText("已开机");
                deviceHolder.actionButton.setText("点击起飞");
                // setBackground exists only from API 16, so older devices keep the previous
                // background while the text still changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    deviceHolder.actionButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.selector_green_btn));
                }
                deviceHolder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.greenflying));
            } else if (TextUtils.equals("2", device.DeviceStatus)) { // 飞行中
                deviceHolder.statusText.setText("飞行中");
                deviceHolder.actionButton.setText("点击降落");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    deviceHolder.actionButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_blue1dc3ec_bg_radius));
                }
                deviceHolder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.greenflying));
            } else {
                // Any status other than "0", "1" or "2", null included, ends up here.
                deviceHolder.statusText.setText("定位中");
                deviceHolder.actionButton.setVisibility(View.GONE);
                deviceHolder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.greenflying));
            }

            // 添加点击事件
            deviceHolder.devLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(device);
                    }
                }
            });

            deviceHolder.agentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The agent section reports the first FlyDataSource entry's FlyId and does
                    // nothing when there are no entries.
                    if (listener != null && device.FlyDataSource != null && device.FlyDataSource.size() > 0) {
                        listener.onAgentClick("" + device.FlyDataSource.get(0).FlyId);
                    }
                }
            });

            deviceHolder.usersText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Both follow buttons pass the fixed remark "关注"; this one uses the
                        // device's own id, and the agent button below uses the first FlyId.
                        listener.onFollowClick(device.DeviceId, "关注");
                    }
                }
            });

            deviceHolder.agentUserText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && device.FlyDataSource != null && device.FlyDataSource.size() > 0) {
                        listener.onFollowClick(device.FlyDataSource.get(0).FlyId, "关注");
                    }
                }
            });

            deviceHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(device.DeviceId);
                    }
                }
            });

            deviceHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read at click time from the captured device: "1" asks to take
                    // off, "2" asks to land, and any other status does nothing.
                    if (TextUtils.equals("1", device.DeviceStatus)) {
                        listener.onStartFlight(device.DeviceId);
                    } else if (TextUtils.equals("2", device.DeviceStatus)) {
                        listener.onLandClick(device.DeviceId);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (deviceList == null) {
            return 0;
        } else {
            // For example, 4 devices give 4 rows, an empty list gives 1 placeholder row and a null
            // list gives 0.
            return deviceList.size() > 0 ? deviceList.size() : 1;
        }
    }

    public void setListener(OnDeviceActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds every view the binder touches, looked up once per inflated row; actionButton is a
     * TextView used as a button, and each metric has a paired Text and Label view that show the
     * same value.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private ShapeImageView typeImage;
        private TextView nameText, snText, usersText, agentUserText, unreadText, deleteText, statusText, actionButton,
                satellitesText, signalText, powerText, bindAgentText, linkText,
                satellitesLabel, signalLabel, powerLabel, agentNumText;
        private RelativeLayout devLayout, agentLayout;
        private LinearLayout satellitesLayout;//收星颗数
        private View partView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            root = itemView;

            nameText = (TextView) itemView.findViewById(R.id.tvNickname);
            snText = (TextView) itemView.findViewById(R.id.tvSn);
            usersText = (TextView) itemView.findViewById(R.id.itvUsers);
            agentUserText = (TextView) itemView.findViewById(R.id.ivAgentUser);
            unreadText = (TextView) itemView.findViewById(R.id.tvNum);
            agentNumText = (TextView) itemView.findViewById(R.id.tvAgentNum);
            deleteText = (TextView) itemView.findViewById(R.id.itvDelete);
            statusText = (TextView) itemView.findViewById(R.id.tvStatue);
            actionButton = (TextView) itemView.findViewById(R.id.ivStatue);
            satellitesText = (TextView) itemView.findViewById(R.id.tvsatellitesNum);
            signalText = (TextView) itemView.findViewById(R.id.tvsignalintensity);
            powerText = (TextView) itemView.findViewById(R.id.tvelectricity);
            bindAgentText = (TextView) itemView.findViewById(R.id.tvBindAgentId);
            satellitesLabel = (TextView) itemView.findViewById(R.id.tvsatellites);
            signalLabel = (TextView) itemView.findViewById(R.id.tvsignalint);
            powerLabel = (TextView) itemView.findViewById(R.id.tvelectr);
            partView = (View) itemView.findViewById(R.id.viewPart);
            typeImage = (ShapeImageView) itemView.findViewById(R.id.ivDvtype);
            linkText = (TextView) itemView.findViewById(R.id.ivlink);
            agentLayout = (RelativeLayout) itemView.findViewById(R.id.l_agent);
            devLayout = (RelativeLayout) itemView.findViewById(R.id.rl_Dev);
            satellitesLayout = (LinearLayout) itemView.findViewById(R.id.l_Dev_satellitesNum);
        }
    }

    /**
     * Callbacks for row actions; onStartFlight and onLandClick come only from the action button,
     * for status "1" and "2", and this adapter always passes the fixed "关注" as onFollowClick's
     * remark.
     */
    public interface OnDeviceActionListener {
        void onItemClick(MMyDeviceInfo device);

        void onStartFlight(String deviceId);

        void onFollowClick(String DeviceId, String remark);

        void onLandClick(String deviceId);

        void onAgentClick(String flyId);

        void onDeleteClick(String deviceId);
    }
}
