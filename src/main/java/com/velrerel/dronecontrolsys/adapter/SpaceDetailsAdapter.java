/*
 * Shows legal airspace entries as cards in a RecyclerView and highlights each card whose lawName
 * equals the remembered selection. setAirspaces supplies the list and selects its first entry.
 * Tapping a card's info icon passes the entry's url to the listener. Tapping the card itself
 * records it as selected and passes its airspace and point lists on.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MAirEntity;
import com.velrerel.dronecontrolsys.bean.MJsgzEntity;
import com.velrerel.dronecontrolsys.bean.MLegalAirspace;

import java.util.ArrayList;

public class SpaceDetailsAdapter extends RecyclerView.Adapter<SpaceDetailsAdapter.SpaceViewHolder> {
    //与之同名的卡片高亮显示
    private String selectedLawName = "";
    private ArrayList<MLegalAirspace> airspaces;
    private Activity activity;
    private OnSpaceActionListener listener;

    public SpaceDetailsAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null or empty list leaves the current list and selection unchanged; a non-empty one is
     * kept by reference, and its first entry becomes the highlighted card.
     */
    public void setAirspaces(ArrayList<MLegalAirspace> airspaces) {
        if (airspaces != null && airspaces.size() > 0) {
            this.airspaces = airspaces;
            selectedLawName = airspaces.get(0).lawName;
        } else {
            new ArrayList<>();
        }
    }

    @Override
    public SpaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_device_list, parent, false);
        return new SpaceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SpaceViewHolder holder, int position) {
        final MLegalAirspace airspace = airspaces.get(position);
        if (airspace != null) {
            // Cards are matched by name, so all entries sharing a lawName are highlighted
            // together.
            if (airspace.lawName.equals(selectedLawName)) {
                holder.containerView.setBackgroundResource(R.mipmap.card_backgroud_true);
            } else {
                holder.containerView.setBackgroundResource(R.mipmap.card_backgroud);
            }
            holder.lawNameView.setText(airspace.lawName);
            // Each bind sets new click listeners that capture this position's entry, so recycled
            // holders act on the entry they now show.
            holder.infoIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLawClick(airspace.url);
                    }
                }
            });
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The selection is recorded only when a listener is set, and no notify
                        // call follows, so the highlight moves only once the rows are bound again.
                        selectedLawName = airspace.lawName;
                        listener.onAirspaceClick(airspace.airSpace, airspace.pois);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setAirspaces has received a non-empty list.
        return airspaces == null ? 0 : airspaces.size();
    }

    public void setOnSpaceActionListener(OnSpaceActionListener listener) {
        this.listener = listener;
    }

    class SpaceViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView lawNameView;
        private ImageView infoIconView;
        private LinearLayout containerView;

        public SpaceViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            lawNameView = itemView.findViewById(R.id.tv);
            infoIconView = itemView.findViewById(R.id.law_info);
            containerView = itemView.findViewById(R.id.ll_root);
        }
    }

    public interface OnSpaceActionListener {
        void onLawClick(String url);

        void onAirspaceClick(ArrayList<MAirEntity> airSpace, ArrayList<MJsgzEntity> pois);
    }
}
