/*
 * Binds a list of agent records to rows that show the agent key, the signed-in user's account name
 * and, depending on a mode flag, a service expiry time and a switch. The caller sets the list, the
 * mode and a listener, then has the RecyclerView redraw. Binding reads serviceMode at that moment,
 * so a mode change shows only after the rows are bound again. Row taps, switch clicks, QR-code
 * taps and delete taps all go to the listener as the row's Agent_ID, and each handler checks for a
 * null listener when it fires.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMeAgentList;
import com.velrerel.dronecontrolsys.bean.MUserInfo;

import java.util.ArrayList;

public class MeAgentListAdapter extends RecyclerView.Adapter<MeAgentListAdapter.AgentViewHolder> {
    private Activity activity;
    private ArrayList<MMeAgentList> agentList;
    private OnAgentActionListener listener;
    /**
     * When true, rows show the expiry time and an enabled switch that reports clicks; when false,
     * the switch is disabled and its state comes from the row position.
     */
    private boolean serviceMode;

    public MeAgentListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setAgentList(ArrayList<MMeAgentList> agentList) {
        this.agentList = agentList;
    }

    public void setServiceMode(boolean serviceMode) {
        this.serviceMode = serviceMode;
    }

    @Override
    public AgentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_me_agent_list, parent, false);
        return new AgentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AgentViewHolder holder, int position) {
        // Only the first row gets a 10dp top margin, which leaves a gap above the first item.
        if (position == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.root.getLayoutParams();
            params.topMargin = SystemUtils.dp2px(activity, 10);
            holder.root.setLayoutParams(params);
        }

        // A null entry returns before any text or click listener is set for that row.
        final MMeAgentList agent = agentList.get(position);
        if (agent == null) {
            return;
        }

        holder.keyText.setText("key：" + agent.Agent_ID);

        // 设置用户名
        MUserInfo userInfo = UCareApplication.getInstance().getUserInfo();
        // The name comes from the application-wide signed-in user, so every row shows the same
        // account name, or an empty name when no user is held.
        holder.usernameText.setText(activity.getString(R.string.username) + "：" + (userInfo == null ? "" : userInfo.AccountName));

        // 设置遥控器到期时间
        if (serviceMode) {
            // 显示到期时间
            holder.serviceTimeText.setVisibility(View.VISIBLE);
            holder.serviceTimeText.setText(activity.getString(R.string.service_validate_time) + "：" + agent.Service_Time);

            holder.switchView.setEnabled(true);
            // The switch starts on when the id contains "@1" or "@8" anywhere: "A12@1" is on and
            // "A12@3" is off.
            if (agent.Agent_ID.contains("@1") || agent.Agent_ID.contains("@8")) {
                holder.switchView.setChecked(true);
            } else {
                holder.switchView.setChecked(false);
            }

            holder.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes isChecked() as read inside the click handler, the state the click
                        // toggled to. Nothing here sets the switch back, so it shows whatever state
                        // the click left until the row is bound again.
                        listener.onSwitchChange(agent.Agent_ID, holder.switchView.isChecked());
                    }
                }
            });
        } else {
            // 隐藏到期时间
            holder.serviceTimeText.setVisibility(View.GONE);

            holder.switchView.setEnabled(false);
            // Outside service mode the switch is for display only: the second row (position 1)
            // hides its QR-code button and shows off, and every other row shows the button and
            // shows on.
            if (position == 1) {
                // 隐藏二维码按钮, 关闭开关
                holder.qrCodeText.setVisibility(View.GONE);
                holder.switchView.setChecked(false);
            } else {
                // 显示二维码按钮, 打开开关
                holder.qrCodeText.setVisibility(View.VISIBLE);
                holder.switchView.setChecked(true);
            }
        }

        holder.qrCodeText.setText(activity.getString(R.string.if_qrcode));
        holder.deleteText.setText(activity.getString(R.string.if_delete));

        // 设置点击事件
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(agent.Agent_ID);
                }
            }
        });

        holder.qrCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQrCodeClick(agent.Agent_ID);
                }
            }
        });

        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(agent.Agent_ID);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no list set yet the adapter reports zero rows, so nothing is bound before
        // setAgentList is called.
        return agentList == null ? 0 : agentList.size();
    }

    public void setListener(OnAgentActionListener listener) {
        this.listener = listener;
    }

    class AgentViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private TextView keyText, usernameText, serviceTimeText;
        private Switch switchView;
        private TextView qrCodeText, deleteText;

        public AgentViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            keyText = (TextView) itemView.findViewById(R.id.tvKey);
            usernameText = (TextView) itemView.findViewById(R.id.tvUsername);

        }
    }

    /**
     * Callbacks for row actions; each receives the Agent_ID of the row the action came from, and
     * onSwitchChange also receives the switch state read at click time.
     */
    public interface OnAgentActionListener {
        void onItemClick(String agentId);

        void onSwitchChange(String agentId, boolean switchOn);

        void onQrCodeClick(String agentId);

        void onDeleteClick(String agentId);
    }
}
