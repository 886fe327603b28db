/*
 * Lists airspace search results as type and result pairs, and falls back to one notice row when
 * there are none. The list starts empty rather than null, and setSearchResults swaps it and
 * redraws the whole list at once.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MAirSpaceSearchInfoShow;

import java.util.ArrayList;

public class AirspaceSearchAdapter extends RecyclerView.Adapter<AirspaceSearchAdapter.SearchItemViewHolder> {

    private Context context;
    /**
     * Starts as an empty list, so the single notice row shows before any search.
     */
    private ArrayList<MAirSpaceSearchInfoShow> searchResults;


    public AirspaceSearchAdapter(Context context) {
        this.context = context;
        searchResults = new ArrayList<>();
    }

    @Override
    public SearchItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_airspace_search_list, parent, false);
        SearchItemViewHolder holder = new SearchItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchItemViewHolder holder, int position) {
        // An empty list binds the single row that getItemCount reports; resultView is cleared.
        if (searchResults.size() > 0) {
            holder.typeView.setText(searchResults.get(position).type);
            holder.resultView.setText(searchResults.get(position).result);
        } else {
            holder.typeView.setText(context.getString(R.string.careful_flight));
            holder.resultView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row for an empty list so that the notice row gets bound; 3 results give 3
        // rows.
        return searchResults.size() > 0 ? searchResults.size() : 1;
    }

    public void setSearchResults(ArrayList<MAirSpaceSearchInfoShow> searchResults) {
        this.searchResults = searchResults;
        notifyDataSetChanged();
    }

    class SearchItemViewHolder extends RecyclerView.ViewHolder {
        TextView typeView, resultView;

        SearchItemViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder here, not on each bind.
            typeView = itemView.findViewById(R.id.tv_type);
            resultView = itemView.findViewById(R.id.tv_result);
        }
    }
}
