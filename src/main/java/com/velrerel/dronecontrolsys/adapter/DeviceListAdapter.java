/*
 * Shows a list of strings in a RecyclerView, one text row for each. setItems only swaps the
 * reference, so the caller has to notify the adapter before the change appears. A null list shows
 * no rows.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;

import java.util.ArrayList;

/**
 * 设备列表适配器
 */
public class DeviceListAdapter extends RecyclerView.Adapter {


    /**
     * activity
     */
    private Activity activity;

    private ArrayList<String> items;

    private OnDeviceClickListener listener;

    public DeviceListAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;

    }

    /**
     * 创建ViewHolder显示的VIEW
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Creating and binding rows are passed to public helpers, and every row uses the same view
       // type.
       return createHolder(parent,viewType);
    }

    /*
  显示
   */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DeviceListViewHolder) holder, position);
    }

    /**
     * item个数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public interface OnDeviceClickListener {
    }


    public DeviceListViewHolder createHolder(ViewGroup parent,int viewType){
        //加载子项布局
        View view = LayoutInflater.from(activity).inflate(R.layout.item_device_list,parent,false);
        return new DeviceListViewHolder(view);
    }
    public void bindHolder(DeviceListViewHolder holder,final int position){
        //首项顶部留出间距
        if ((position == 0)) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.root.getLayoutParams();
            params.topMargin = SystemUtils.dp2px(activity, 10.0F);
            holder.root.setLayoutParams(params);
        }

        // Concatenating with an empty string turns a null entry into the text "null" instead of
        // throwing.
        holder.contentView.setText("" + items.get(position));
    }

    /*
    存放子项的容器
     */
    class DeviceListViewHolder extends RecyclerView.ViewHolder {

        private View root;
        /**
         * 内容
         */
        private TextView contentView;


        public DeviceListViewHolder(View itemView) {
            super(itemView);
            root =itemView;
            contentView = (TextView) itemView.findViewById(R.id.tv);

        }
    }
}
