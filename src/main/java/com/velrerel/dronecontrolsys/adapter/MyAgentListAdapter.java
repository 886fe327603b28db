/*
 * Fills a RecyclerView with agent key and name rows and marks the agents that match a separately
 * supplied checked list. An empty agent list shows a single placeholder row instead, and a null
 * list shows nothing. Tapping a marked row sends the agent's key to onAgentSelected. Tapping an
 * unmarked row sends a replace request built from a string resource to onReplaceAgentRequested.
 * Both lists are held by reference, and the setters do not refresh the view.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMeAgentList;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;

import java.util.ArrayList;

/**
 * 代理列表数据适配
 */

public class MyAgentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<MMeAgentList> agents;
    /**
     * Agents whose Key appears here get AgentTag set during binding. A null or empty list skips
     * the matching and leaves checkView's visibility as it was.
     */
    private ArrayList<MMeAgentList> checkedAgents;

    private Activity activity;

    private AgentListener listener;

    public MyAgentListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setAgents(ArrayList<MMeAgentList> agents) {
        this.agents = agents;
    }

    public void setCheckedAgents(ArrayList<MMeAgentList> checkedAgents) {
        this.checkedAgents = checkedAgents;
    }

    @Override
    public int getItemViewType(int position) {
        if (agents == null) return super.getItemViewType(position);
        // An empty list yields view type -1, which onCreateViewHolder turns into the placeholder.
        // Otherwise the default type 0 is used.
        return agents.size() > 0 ? super.getItemViewType(position) : -1;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new EmptyHolder(LayoutInflater.from(activity).inflate(R.layout.item_no_msg, parent, false));
        }
        return new AgentViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_me_agent_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).textView.setText("没有你想要的设备");
        } else {
            final MyAgentListAdapter.AgentViewHolder viewHolder = (MyAgentListAdapter.AgentViewHolder) holder;

            // Gives the first row a 10dp gap above it, converted to pixels for the screen density.
            if (position == 0) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.rootView.getLayoutParams();
                params.topMargin = SystemUtils.dp2px(activity, 10.0F);
                viewHolder.rootView.setLayoutParams(params);
            }

            // Every row except the last gets 10dp side margins on shapeView. With 3 agents,
            // positions 0 and 1 get them and position 2 does not.
            if (position < agents.size() - 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.shapeView.getLayoutParams();
                params.leftMargin = SystemUtils.dp2px(activity, 10.0F);
                params.rightMargin = SystemUtils.dp2px(activity, 10.0F);
                viewHolder.shapeView.setLayoutParams(params);
            }

            final MMeAgentList agent = agents.get(position);
            if (agent != null) {
                viewHolder.keyView.setText(agent.Key);
                viewHolder.usernameView.setText(agent.Value);

                if (checkedAgents != null && checkedAgents.size() > 0) {
                    for (MMeAgentList checkedAgent : checkedAgents) {
                        // A match sets AgentTag on the agent object itself, so the flag stays true
                        // on later binds even if checkedAgents changes.
                        if (TextUtils.equals(checkedAgent.Key, agent.Key)) {
                            agent.AgentTag = true;
                        }
                    }
                    if (agent.AgentTag) {
                        viewHolder.checkView.setVisibility(View.GONE);
                    } else {
                        viewHolder.checkView.setVisibility(View.VISIBLE);
                    }
                }

                // The handler reads AgentTag at tap time, so it follows the flag as last set by
                // binding.
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        if (agent.AgentTag) {
                            listener.onAgentSelected(agent.Key);
                        } else {
                            listener.onReplaceAgentRequested(activity.getString(R.string.agent_replace));
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (agents == null) {
            return 0;
        }
        // An empty list still reports one item so that the placeholder row appears: 0 agents give
        // 1 and 4 agents give 4.
        return agents.size() > 0 ? agents.size() : 1;
    }

    public void setListener(AgentListener listener) {
        this.listener = listener;
    }

    class AgentViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        private View shapeView;

        private TextView keyView, usernameView, checkView;

        public AgentViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            keyView = (TextView) itemView.findViewById(R.id.tvKey);
            shapeView = (View) itemView.findViewById(R.id.shapeview);
            usernameView = (TextView) itemView.findViewById(R.id.tvUsername);
            checkView = (TextView) itemView.findViewById(R.id.iv_chack);
        }
    }

    public interface AgentListener {
        void onAgentSelected(String key);

        void onReplaceAgentRequested(String msg);
    }
}
