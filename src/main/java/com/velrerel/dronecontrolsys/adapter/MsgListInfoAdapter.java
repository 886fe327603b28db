/*
 * Shows message records in a RecyclerView, one row per message with its title, sending department
 * and expiry time. The list is replaced or extended through the setters and trimmed by
 * removeMessage. None of these calls a notify method, so the caller must refresh the view after
 * each change. Binding reformats each message's time fields in place and wires row taps and long
 * presses to the single InfoItemListener.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MAccMessage;
import com.velrerel.dronecontrolsys.util.DateUtils;

import java.text.ParseException;
import java.util.List;

public class MsgListInfoAdapter extends RecyclerView.Adapter {
    private List<MAccMessage> messages;

    private Activity activity;

    private InfoItemListener listener;

    public MsgListInfoAdapter(Activity activity) {this.activity = activity;}

    public void setMessages(List<MAccMessage> messages) {
        this.messages = messages;
    }

    /**
     * When no list is held yet, the given list itself is adopted rather than copied, so later
     * appends also change the caller's list.
     */
    public void addMessages(List<MAccMessage> messages) {
        if (this.messages == null) {
            this.messages = messages;
        } else {
            this.messages.addAll(messages);
        }
    }

    public List<MAccMessage> getMessages() {
        return messages;
    }

    /**
     * Positions at or beyond the current size are ignored rather than throwing.
     */
    public void removeMessage(int position) {
        if (messages != null) {
            if (messages.size() > position) {
                messages.remove(position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInfoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createInfoViewHolder is the only source of holders for this
        // adapter.
        bindInfoViewHolder((InfoViewHolder) holder, position);
    }

    public InfoViewHolder createInfoViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row's root layout parameters are not resolved against
        // the RecyclerView.
        return new InfoViewHolder(View.inflate(activity, R.layout.item_msg_list_info, null));
    }

    /**
     * Click and long-click handlers capture this bind's message; long-click reports the holder's
     * current adapter position.
     */
    public void bindInfoViewHolder(final InfoViewHolder holder, final int position) {
        final MAccMessage message = messages.get(position);
        if (message != null) {
            try {
                // The converted expiry string is stored back into the message, so the text view,
                // the click callback and getMessages all see the formatted value. On a parse
                // failure the original string is kept.
                message.ExpiredTime = DateUtils.convertIsoDateTo(message.ExpiredTime, "yyyy-MM-dd HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Replaces the ISO date-time separator T with a space. Push time is changed in place
            // but is not shown in the row.
            message.MsgPushTime = message.MsgPushTime.replace("T", " ");

            holder.titleView.setText(message.MsgTitle);
            holder.fromView.setText(message.PushDept);
            holder.timeView.setText(message.ExpiredTime);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(message.MsgTitle, message.PushDept, message.ExpiredTime, message.MsgContent);
                    }
                }
            });

            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Reads the position at press time instead of the bind-time position, which
                    // can be stale after removals. NO_POSITION means the row is being removed or
                    // is not yet laid out.
                    int currentPosition = holder.getAdapterPosition();
                    if (listener != null && currentPosition != RecyclerView.NO_POSITION) {
                        listener.onItemLongClick(currentPosition, message.MsgAccountId);
                    }
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    class InfoViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleView, fromView, timeView;

        public InfoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            titleView = (TextView) itemView.findViewById(R.id.tvMsgTitle);
            fromView = (TextView) itemView.findViewById(R.id.tvMsgFrom);
            timeView = (TextView) itemView.findViewById(R.id.tvMsgTime);
        }
    }

    public interface InfoItemListener {
        void onItemLongClick(int position, String msgId);
        void onItemClick(String title, String from, String time, String content);
    }

    public void setListener(InfoItemListener listener) {
        this.listener = listener;
    }
}
