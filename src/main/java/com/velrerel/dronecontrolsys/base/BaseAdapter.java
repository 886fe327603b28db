/*
 * Base RecyclerView adapter that shows one placeholder row when the list is empty. View type -1
 * marks that row: it is built as an EmptyHolder from item_no_msg and bound by bindEmpty. Every
 * other type comes from BaseViewHolder.create and is bound by bindItem with its element and type.
 */
package com.velrerel.dronecontrolsys.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;

    /**
     * Null gives zero rows; an empty list gives one placeholder row.
     */
    private List<T> items;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list reference as given and redraws every row.
     */
    protected void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 为空列表占位类型
        if (viewType == -1)
            return new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.item_no_msg, parent, false));
        else return BaseViewHolder.create(context, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) bindEmpty((EmptyHolder) holder);
        else bindItem((BaseViewHolder) holder, items.get(position), getItemType(items.get(position), position), position);
    }

    /**
     * For example, three items ask getItemType once per row, while an empty list answers -1 at
     * position 0. Subclass types must therefore avoid -1, or their rows would be built as
     * EmptyHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (items == null) return super.getItemViewType(position);
        else if (items.size() == 0) return -1;
        else return getItemType(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        else return items.size() == 0 ? 1 : items.size();
    }

    public abstract int getItemType(T element, int position);

    public abstract void bindItem(BaseViewHolder holder, T element, int type, int position);

    public abstract void bindEmpty(EmptyHolder holder);
}
