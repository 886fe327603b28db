/*
 * Lists law titles and reports a tap on a row to an optional LawClickListener, passing that law.
 * setLaws turns a null or empty argument into a fresh empty list, so the list then shows no rows.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MLawInfo;

import java.util.ArrayList;

public class AreaRegularAdapter extends RecyclerView.Adapter<AreaRegularAdapter.LawViewHolder> {

    private Activity activity;
    private ArrayList<MLawInfo> laws;
    private LawClickListener lawClickListener;

    public AreaRegularAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setLaws(ArrayList<MLawInfo> laws) {
        // It does not notify the RecyclerView, so the new list appears only after a change
        // notification.
        if (laws == null || laws.size() <= 0) {
            this.laws = new ArrayList<>();
        } else {
            this.laws = laws;
        }
    }

    @Override
    public LawViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_blue_text, parent, false);
        LawViewHolder holder = new LawViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(LawViewHolder holder, int position) {
        // A null entry skips binding, leaving the row's previous text and click handler in place.
        final MLawInfo law = laws.get(position);
        if (law != null) {
            String title = (position + 1) + ".";
            holder.lawNameView.setText(law.lawName);
            // The whole row is the tap target; the listener is read at tap time, so one set after
            // binding still receives taps.
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lawClickListener != null) {
                        lawClickListener.onLawClick(law);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return laws == null ? 0 : laws.size();
    }

    public void setLawClickListener(LawClickListener lawClickListener) {
        this.lawClickListener = lawClickListener;
    }

    class LawViewHolder extends RecyclerView.ViewHolder {
        /**
         * The same view as itemView, kept for the click handler.
         */
        private View itemRoot;
        private TextView lawNameView;

        public LawViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            lawNameView = itemView.findViewById(R.id.tv_text);
        }
    }

    public interface LawClickListener {
        void onLawClick(MLawInfo law);
    }
}
