/*
 * Sets up a RecyclerView list over MAirEntity entries using the item_child_list row layout, with
 * each holder keeping the row root and its text view. setEntries stores the list without
 * notifying, and getItemCount reports zero until a list is set. The ClearAirListener set through
 * setClearAirListener declares no methods.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MAirEntity;

import java.util.ArrayList;

public class ClearAirAdapter extends RecyclerView.Adapter<ClearAirAdapter.ChildViewHolder> {

    private Activity activity;
    private ArrayList<MAirEntity> entries;
    private ClearAirListener listener;

    public ClearAirAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setEntries(ArrayList<MAirEntity> entries) {
        this.entries = entries;
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_child_list, parent, false);
        ChildViewHolder holder = new ChildViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ChildViewHolder holder, int position) {
        // A null list or a null entry returns before the entry is read.
        if (entries == null || entries.get(position) == null) {
            return;
        }
        MAirEntity airEntity = entries.get(position);
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }

    public void setClearAirListener(ClearAirListener listener) {
        this.listener = listener;
    }

    public interface ClearAirListener {

    }

    class ChildViewHolder extends RecyclerView.ViewHolder {
        private View itemRoot;
        private TextView childTextView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            childTextView = itemView.findViewById(R.id.child_text);
        }
    }
}
