/*
 * Binds the user's followed devices to rows that show the device id, the owner, whether viewing is
 * allowed, a type icon and a display name, and puts a single placeholder row in their place when
 * the list is empty. getItemCount and getItemViewType work together: a non-null empty list counts
 * as one row of view type -1. onCreateViewHolder turns that row into an EmptyHolder, and
 * onBindViewHolder fills it with a fixed message. A null list yields no rows at all. Row and
 * delete taps go to the listener, which may be set at any time and is checked for null when
 * clicked.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MFollowInfo;
import com.velrerel.dronecontrolsys.util.ImageLoader;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;

import java.util.ArrayList;

public class MeConcerDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<MFollowInfo> followList;
    private OnFollowActionListener listener;

    public MeConcerDeviceAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setFollowList(ArrayList<MFollowInfo> followList) {
        this.followList = followList;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list gives zero rows in getItemCount, so this branch only supplies the default
        // type.
        if (followList == null) {
            return super.getItemViewType(position);
        }

        if (followList.size() <= 0) {
            // -1 marks the placeholder row; there is exactly one such row because getItemCount
            // reports 1 for an empty list.
            return -1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new EmptyHolder(LayoutInflater.from(activity).inflate(R.layout.item_no_msg, parent, false));
        } else {
            return new FollowViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_me_device_list_concern, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).messageText.setText("你还没有关注的设备哦");
        } else {
            FollowViewHolder followHolder = (FollowViewHolder) holder;

            // The margin is written on every bind, 10dp for the first row and 0 otherwise, because
            // a recycled holder would otherwise keep the margin from the row it showed before.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) followHolder.root.getLayoutParams();
            if (position == 0) {
                params.topMargin = SystemUtils.dp2px(activity, 10);
            } else {
                params.topMargin = 0;
            }
            followHolder.root.setLayoutParams(params);

            final MFollowInfo follow = followList.get(position);
            if (follow != null) {
                followHolder.deviceSnText.setText(follow.DeviceId);
                followHolder.ownerText.setText("拥有者：" + follow.OwnerName);

                // HaveAuth picks between the allow and disallow labels, with blue text when
                // viewing is allowed and gray when it is not.
                if (follow.HaveAuth) {
                    followHolder.usersText.setText(R.string.if_allow_see);
                    followHolder.usersText.setTextColor(ContextCompat.getColor(activity, R.color.blue_18bfce));
                } else {
                    followHolder.usersText.setText(R.string.if_disallow_see);
                    followHolder.usersText.setTextColor(Color.GRAY);
                }

                // 设置类型图标
                if (follow.DeviceInfo != null) {
                    // Type "2" gets a fixed local icon; any other type loads UavImageUrl through
                    // ImageLoader, and nothing is loaded when UavTypeInfo is null.
                    if (TextUtils.equals("2", follow.DeviceInfo.DeviceType)) { // 遥控器类型图标
                        followHolder.typeImage.setImageResource(R.mipmap.me_follow_agent);
                    } else {
                        if (follow.DeviceInfo.UavTypeInfo != null) {
                            ImageLoader.loadImage(activity, follow.DeviceInfo.UavTypeInfo.UavImageUrl, followHolder.typeImage);
                        }
                    }
                }

                // 设置名字
                if (follow.DeviceRemark != null) {
                    // A non-empty remark wins over the device name: remark "Field A" shows "Field
                    // A", while a remark of "" or null falls back to DeviceInfo.DeviceName when
                    // DeviceInfo exists.
                    if (!TextUtils.equals("", follow.DeviceRemark)) {
                        followHolder.nicknameText.setText(follow.DeviceRemark);
                    } else if (follow.DeviceInfo != null) {
                        followHolder.nicknameText.setText(follow.DeviceInfo.DeviceName);
                    }
                } else if (follow.DeviceInfo != null) {
                    followHolder.nicknameText.setText(follow.DeviceInfo.DeviceName);
                }

                // 设置点击事件
                followHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(follow);
                        }
                    }
                });
            }

            // The delete handler passes FollowDeviceId, a different field from the DeviceId shown
            // in the row.
            followHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(follow.FollowDeviceId);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (followList == null) {
            return 0;
        } else {
            // For example, 3 follows give 3 rows and 0 follows give 1 placeholder row.
            return followList.size() > 0 ? followList.size() : 1;
        }
    }

    public void setListener(OnFollowActionListener listener) {
        this.listener = listener;
    }

    class FollowViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private ImageView typeImage;
        private TextView  deviceSnText, nicknameText, deleteText, usersText, ownerText;

        public FollowViewHolder(View itemView) {
            super(itemView);
            root = itemView;

            deviceSnText = (TextView) itemView.findViewById(R.id.tvSn);
            nicknameText = (TextView) itemView.findViewById(R.id.tvNickname);
            deleteText = (TextView) itemView.findViewById(R.id.itvDelete);
            usersText = (TextView) itemView.findViewById(R.id.itvUsers);
            ownerText = (TextView) itemView.findViewById(R.id.tv_owner);

            typeImage = (ImageView) itemView.findViewById(R.id.ivDvtype);
        }
    }

    /**
     * Callbacks for row actions: onItemClick receives the whole follow record, and onDeleteClick
     * receives only its FollowDeviceId.
     */
    public interface OnFollowActionListener {
        void onItemClick(MFollowInfo follow);

        void onDeleteClick(String followDeviceId);
    }
}
