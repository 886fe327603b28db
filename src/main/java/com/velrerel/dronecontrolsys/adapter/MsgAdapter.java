/*
 * Backs a ListView of Msg items with a BaseAdapter and reuses row views through a
 * ButterKnife-bound ViewHolder kept in each row's tag. Each row toggles the visibility of an
 * unread dot and an image marker. A tap opens MsgDetailActivity with the message as JSON, marks
 * the message read and redraws the list. The mutators change the list without notifying, so
 * callers must call notifyDataSetChanged afterwards.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.MsgDetailActivity;
import com.velrerel.dronecontrolsys.greendao.entity.Msg;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.RedPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表adapter
 */
public class MsgAdapter extends BaseAdapter {

    private List<Msg> messages;
    private Context context;

    /**
     * The given list is kept, not copied, so later setMessages, addMessage and clear calls also
     * change the caller's list. Null becomes a new empty list.
     */
    public MsgAdapter(Context context, List<Msg> list) {
        this.context = context;
        if (list == null) {
            messages = new ArrayList<>();
        } else {
            messages = list;
        }
    }

    /**
     * A non-null list is copied into the current list object. Null instead swaps in a new empty
     * list, which detaches the adapter from any list shared earlier.
     */
    public void setMessages(List<Msg> list) {
        if (list == null) {
            messages = new ArrayList<>();
        } else {
            messages.clear();
            messages.addAll(list);
        }
    }

    public void addMessage(Msg msg) {
        messages.add(msg);
    }

    /**
     * list must not be null.
     */
    public void addMessages(List<Msg> list) {
        messages.addAll(list);
    }

    public void clear() {
        messages.clear();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMsg(position);
    }

    /**
     * Returns null for a negative or out-of-range position instead of throwing.
     */
    public Msg getMsg(int position) {
        if (messages != null && position >= 0 && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell messages apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each new row is inflated and bound once; a recycled row gets its holder back from the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_msg_text, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Msg msg = messages.get(position);
        // 是否点击过标记
        if (!msg.isRead()) {
            // INVISIBLE rather than GONE keeps the space the dot takes in the row.
            holder.msgDotView.setVisibility(View.VISIBLE);
        } else {
            holder.msgDotView.setVisibility(View.INVISIBLE);
        }
        holder.msgTitleView.setText(msg.getMsgTitle());
        holder.msgTimeView.setText(msg.getShowTimeStr());
        holder.msgContentView.setText(msg.getMsgContent());
        holder.msgPushView.setText("by " + msg.getPushDept());
        if (!msg.hasImg()) {
            holder.msgImgView.setVisibility(View.INVISIBLE);
        } else {
            holder.msgImgView.setVisibility(View.VISIBLE);
        }
        // The message is marked read after the activity starts, and notifyDataSetChanged then
        // redraws this row without its dot.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MsgDetailActivity.class);
                intent.putExtra("entity", DroneDataUtils.toJson(msg));
                context.startActivity(intent);
                msg.setRead(true);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * MsgAdapter$ViewHolder_ViewBinding assigns these fields directly, so they must not be
     * private.
     */
    static class ViewHolder {
        @BindView(R.id.msg_dot_view)
        RedPoint msgDotView;
        @BindView(R.id.msg_title_view)
        TextView msgTitleView;
        @BindView(R.id.msg_time_view)
        TextView msgTimeView;
        @BindView(R.id.msg_content_view)
        TextView msgContentView;
        @BindView(R.id.msg_push_view)
        TextView msgPushView;
        @BindView(R.id.msg_img_view)
        ImageView msgImgView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
