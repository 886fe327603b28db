/*
 * Shows a fixed array of labels as a single-choice list, keeping the selection in a Boolean list
 * parallel to the array. A click clears every flag, sets the clicked one, tells the listener and
 * rebinds all rows, so only that row shows the indicator and the gray label background.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;

import java.util.ArrayList;
import java.util.List;

public class LeftSeletorAdapter extends RecyclerView.Adapter {

    public String[] items=null;
    /**
     * Sized from items at construction, so items must keep the same length for the two to line up.
     */
    private List<Boolean> selections;
    OnItemSelectedListener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public TextView indicator;
        public LinearLayout rootLayout;

        public ViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.tv_data);
            indicator = view.findViewById(R.id.tv_indicator);
            rootLayout=(LinearLayout) view.findViewById(R.id.ll_root);
        }
    }

    public LeftSeletorAdapter(String[] items) {
        this.items=items;
        selections=new ArrayList<>();
        // the first item starts out selected
        selections.add(true);
        // Starts at 1 because index 0 was added above. items must not be null; an empty array
        // still leaves one true entry here.
        for(int i=1;i< items.length;i++){
            selections.add(false);
        }
    }

    public void setListener(OnItemSelectedListener listener){
        this.listener=listener;
    }

    public ViewHolder createHolder(ViewGroup parent, int position){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left_seletor, parent,false);
        return new ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, final int position){
        holder.label.setText(items[position]);
        if(selections.get(position)){
            holder.indicator.setVisibility(View.VISIBLE);
            holder.label.setBackgroundResource(R.color.bg_panel_gray);
        }else{
            // INVISIBLE keeps the indicator's space, so unselected labels sit where selected ones
            // do.
            holder.indicator.setVisibility(View.INVISIBLE);
            holder.label.setBackgroundResource(R.color.white);
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so setListener must run before any
                // click; notifyDataSetChanged then redraws every row from the new flags.
                for(int i=0;i<selections.size();i++){
                    selections.set(i,false);
                }
                selections.set(position,true);
                listener.onItemSelected(view,holder.label,position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public interface OnItemSelectedListener{
        void onItemSelected(View view,TextView tv,int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
        bindItem((ViewHolder) arg0,arg1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        return createHolder(arg0,arg1);
    }

}
