/*
 * RecyclerView holder that inflates an item layout and looks up child views by id. Each lookup is
 * cached, so repeated binds avoid findViewById. Its setters return the holder so calls can be
 * chained.
 */
package com.velrerel.dronecontrolsys.base;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private Context context;
    private ArrayMap<Integer, View> viewCache;

    public BaseViewHolder(Context context, View rootView, ViewGroup parent) {
        super(rootView);
        this.context = context;
        this.rootView = rootView;
        viewCache = new ArrayMap<>();
    }

    public static BaseViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the item view itself; parent is still
        // passed so the layout params are resolved against it.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseViewHolder(context, itemView, parent);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = viewCache.get(viewId);
        // A null lookup is stored too, but it reads back as a miss, so a missing id is searched
        // again on every call.
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    public BaseViewHolder setViewClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setLongClickListenerById(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }

    public BaseViewHolder setClickListener(View.OnClickListener listener) {
        rootView.setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setLongClickListener(View.OnLongClickListener listener) {
        rootView.setOnLongClickListener(listener);
        return this;
    }

    public View getItemView() {
        return rootView;
    }

    public View getConvertView() {
        return rootView;
    }
}
