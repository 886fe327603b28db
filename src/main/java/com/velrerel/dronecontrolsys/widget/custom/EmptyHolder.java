/*
 * Holds the empty-state row of a RecyclerView list, looking up its icon and message views once
 * when the holder is created.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;

public class EmptyHolder extends RecyclerView.ViewHolder {

    public View rootView;

    public ImageView iconView;

    public TextView messageView;

    // Other names the adapters use for the same message view
    public TextView textView, tipView, messageText, tvMessage, D;

    public EmptyHolder(View view) {
        super(view);
        rootView = view;
        iconView = (ImageView) view.findViewById(R.id.iv_now_no_msg);
        messageView = (TextView) view.findViewById(R.id.tv_now_no_msg);
        // Every alias field points at the same TextView, so setting text through any of them
        // changes the one message.
        textView = tipView = messageText = tvMessage = D = messageView;
    }
}
