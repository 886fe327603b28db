package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MAccMessage;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;

import java.text.ParseException;
import java.util.List;

/**
 * 消息列表数据适配
 */

public class MsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MAccMessage> messages;

    private Context context;

    private ItemListener listener;
    private SelectStateListener selectListener;

    private boolean selectMode;

    /**
     * Both maps are keyed by adapter position. checkedStates covers every row. unreadCheckedStates
     * only changes for rows whose AccountName is null, which are the rows drawn with the unread
     * icon.
     */
    private ArrayMap<Integer, Boolean> checkedStates;
    private ArrayMap<Integer, Boolean> unreadCheckedStates;

    /**
     * Keyed by MsgAccountId. It only ever holds checked messages whose AccountName is null, so
     * read messages never enter it.
     */
    private ArrayMap<String, MAccMessage> checkedMessages;

    public MsgListAdapter(Context context) {
        this.context = context;
        checkedStates = new ArrayMap<>();
        unreadCheckedStates = new ArrayMap<>();
        checkedMessages = new ArrayMap<>();
    }

    public ArrayMap<String, MAccMessage> getCheckedMessages() {
        return checkedMessages;
    }

    public void setCheckedMessages(ArrayMap<String, MAccMessage> checkedMessages) {
        this.checkedMessages = checkedMessages;
    }

    public ArrayMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public void setCheckedStates(ArrayMap<Integer, Boolean> checkedStates) {
        this.checkedStates = checkedStates;
    }

    /**
     * Checks or unchecks every row. Only unread messages (AccountName null) are added to
     * checkedMessages. Unchecking clears checkedMessages entirely. messages must be non-null and
     * setListeners must already have run.
     */
    public void selectAll(boolean b) {
        for (int i = 0; i < messages.size(); i++) {
            if (b) {
                if (messages.get(i).AccountName == null) {
                    checkedMessages.put(messages.get(i).MsgAccountId, messages.get(i));
                    unreadCheckedStates.put(i, true);
                }
                checkedStates.put(i, true);
            } else {
                checkedStates.put(i, false);
                unreadCheckedStates.put(i, false);
                checkedMessages.clear();
            }
            // onAllChecked fires on the iteration whose index equals the last key position of
            // checkedStates. After setMessages, that is the final message.
            if (checkedStates.size() - 1 == i) {
                selectListener.onAllChecked(b);
            }
        }
    }

    /**
     * Resets both state maps to one false entry per index, 0..n-1. A null list leaves the maps as
     * they were. checkedMessages is not touched here.
     */
    public void setMessages(List<MAccMessage> messages) {
        this.messages = messages;
        if (this.messages != null) {
            checkedStates.clear();
            unreadCheckedStates.clear();
            for (int i = 0; i < messages.size(); i++) {
                checkedStates.put(i, false);
                unreadCheckedStates.put(i, false);
            }
        }
    }

    /**
     * Appends to the current list in place, so setMessages must have supplied a non-null list
     * first. The state maps are not extended here.
     */
    public void addMessages(List<MAccMessage> messages) {
        this.messages.addAll(messages);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public List<MAccMessage> getMessages() {
        return messages;
    }

    /**
     * A position at or past the end is ignored. No notify call is made, and the state maps keep
     * their old keys.
     */
    public void removeMessage(int position) {
        if (messages.size() > position) {
            messages.remove(position);
        }
    }

    /**
     * A non-empty list uses the default type. An empty, non-null list yields type -1, which
     * onCreateViewHolder turns into the "no messages" row.
     */
    @Override
    public int getItemViewType(int position) {
        if (messages == null) return super.getItemViewType(position);
        return messages.size() > 0 ? super.getItemViewType(position) : -1;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.item_no_msg, parent, false));
        }
        return new MsgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_msg_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).messageView.setText("你还没有消息哦");
        } else {
            final MsgViewHolder viewHolder = (MsgViewHolder) holder;
            final MAccMessage message = messages.get(position);
            if (message != null) {
                try {
                    // The formatted text is written back into the message, so later binds receive
                    // the already formatted value. If a ParseException is thrown, the field is not
                    // reassigned. A failure on ExpiredTime also skips MsgPushTime.
                    message.ExpiredTime = DateUtils.convertIsoDateTo(message.ExpiredTime, "yyyy-MM-dd HH:mm");
                    message.MsgPushTime = DateUtils.convertIsoDateTo(message.MsgPushTime, "yyyy-MM-dd HH:mm:ss");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The top spacer appears only above the first row. It is set both ways because
                // holders are recycled.
                if (position == 0) {
                    viewHolder.placeholderView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.placeholderView.setVisibility(View.GONE);
                }
                // A non-null AccountName is treated as read. A null AccountName is treated as
                // unread.
                if (message.AccountName != null) {
                    viewHolder.imageView.setImageResource(R.drawable.ic_read_msg);
                } else {
                    viewHolder.imageView.setImageResource(R.drawable.ic_not_read_msg);
                }

                viewHolder.titleView.setText(message.MsgTitle);
                viewHolder.fromView.setText("by " + message.PushDept);
                viewHolder.timeView.setText(message.MsgPushTime);
                viewHolder.abstractView.setText(message.MsgContent);

                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                // Re-registered on every bind, capturing this bind's position and message. It is
                // set before setChecked below, so restoring the saved state also runs this
                // callback and updateSelectState.
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only unread messages are tracked in checkedMessages and
                        // unreadCheckedStates. Every row is tracked in checkedStates.
                        if (message.AccountName == null) {
                            if (isChecked) {
                                checkedMessages.put(message.MsgAccountId, message);
                            } else {
                                checkedMessages.remove(message.MsgAccountId);
                            }
                        }
                        if (message.AccountName == null) {
                            unreadCheckedStates.put(position, isChecked);
                        }
                        checkedStates.put(position, isChecked);
                        updateSelectState();
                    }
                });

                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        if (listener != null && !selectMode) {
                            listener.onItemClick(message);
                        } else {
                            // In select mode, or with no item listener, a tap toggles the
                            // checkbox. The toggle then goes through onCheckedChanged above.
                            viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                        }
                    }
                });

                viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onItemLongClick(position, message.MsgAccountId);
                        }
                        return true;
                    }
                });

                // The saved checked state is only restored while select mode is on.
                if (selectMode) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    viewHolder.checkBox.setChecked(checkedStates.get(position));
                } else {
                    viewHolder.checkBox.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Walks keys 0..size-1 with get(i), which assumes contiguous integer keys as built by
     * setMessages. Each loop may report several false values before a single true and the break.
     * An empty map reports nothing.
     */
    private void updateSelectState() {
        if (checkedStates != null) {
            for (int i = 0; i < checkedStates.size(); i++) {
                if (checkedStates.get(i)) {
                    selectListener.onAnyChecked(true);
                    break;
                } else {
                    selectListener.onAnyChecked(false);
                }
            }
            for (int i = 0; i < checkedStates.size(); i++) {
                if (!checkedStates.get(i)) {
                    selectListener.onAllChecked(false);
                    break;
                } else {
                    selectListener.onAllChecked(true);
                }
            }
        }
        if (unreadCheckedStates != null) {
            for (int i = 0; i < unreadCheckedStates.size(); i++) {
                if (unreadCheckedStates.get(i)) {
                    selectListener.onAnyUnreadChecked(true);
                    break;
                } else {
                    selectListener.onAnyUnreadChecked(false);
                }
            }
        }
    }

    /**
     * A null list gives 0 rows. An empty list gives 1 row for the empty placeholder. Otherwise it
     * is one row per message.
     */
    @Override
    public int getItemCount() {
        if (messages == null) {
            return 0;
        }
        return messages.size() > 0 ? messages.size() : 1;
    }

    /**
     * Both listeners must be set before any checkbox change or selectAll, because selectListener
     * is called without a null check.
     */
    public void setListeners(ItemListener listener, SelectStateListener selectListener) {
        this.listener = listener;
        this.selectListener = selectListener;
    }

    class MsgViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        private View placeholderView;
        private CheckBox checkBox;
        private TextView titleView, fromView, timeView, abstractView;
        private ImageView imageView;

        public MsgViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            placeholderView = itemView.findViewById(R.id.placeholder);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            titleView = (TextView) itemView.findViewById(R.id.tvMsgTitle);
            fromView = (TextView) itemView.findViewById(R.id.tvMsgFrom);
            timeView = (TextView) itemView.findViewById(R.id.tvMsgTime);
            abstractView = (TextView) itemView.findViewById(R.id.tvMsgAbstract);
            imageView = (ImageView) itemView.findViewById(R.id.iv_msg);
        }
    }

    public interface ItemListener {
        void onItemLongClick(int position, String msgId);

        void onItemClick(MAccMessage message);
    }

    public interface SelectStateListener {
        void onAnyChecked(boolean b);

        void onAnyUnreadChecked(boolean b);

        void onAllChecked(boolean b);
    }
}
