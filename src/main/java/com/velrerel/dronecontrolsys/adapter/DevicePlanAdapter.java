/*
 * Lists the user's devices with an image, name, id and checkbox each, so that several can be
 * chosen at once. A non-null empty list shows as a single placeholder row: getItemCount reports 1
 * and getItemViewType returns -1, which onCreateViewHolder turns into an empty-state holder. Each
 * bind clears the device's checked flag, then wires the row and its checkbox to update that flag
 * and pass the whole list to the action listener. setDevices only replaces the reference, so the
 * caller has to notify the adapter before the rows change.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;
import com.velrerel.dronecontrolsys.widget.custom.ShapeImageView;

import java.util.ArrayList;

/**
 * 设备列表适配器
 */
public class DevicePlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * activity
     */
    private Context context;
    private ArrayList<MMyDeviceInfo> devices;

    public DevicePlanAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setDevices(ArrayList<MMyDeviceInfo> devices) {
        this.devices = devices;

    }

    /**
     * Returns -1 only when the list exists but is empty, which matches the single placeholder row
     * that getItemCount counts. In every other case the superclass's default type is used.
     */
    @Override
    public int getItemViewType(int position) {
        if(devices == null){
            return super.getItemViewType(position);
        }else{
            if(devices.size() <= 0) {
                return -1;
            }else{
                return super.getItemViewType(position);
            }
        }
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
        RecyclerView.ViewHolder holder;
        View layout;
        // The -1 type inflates the empty-state layout. Every other type inflates the device row
        // without a parent view.
        if(viewType == -1){
            layout = LayoutInflater.from(context).inflate(R.layout.item_no_msg, parent, false);
            holder = new EmptyHolder(layout);
        } else{
            layout = View.inflate(context,R.layout.item_plan_device_list_old,null);
            holder = new DevicePlanViewHolder(layout);
        }
        return holder;
    }

    /*
    给子项填充数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //当设备列表为空的时候，显示为没有设备界面
        if(holder instanceof EmptyHolder){
            EmptyHolder viewHolder = (EmptyHolder)holder;
            viewHolder.tipView.setText("你还没有设备哦");
            //按屏幕宽度设置图片大小
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewHolder.iconView.getLayoutParams();
            // The icon is made a square a quarter of the screen width; for example, a screen
            // 1080px wide gives a 270px by 270px icon.
            params.height = SystemUtils.getScreenWidth(context)/4;
            params.width = SystemUtils.getScreenWidth(context)/4;
            viewHolder.iconView.setLayoutParams(params);
        }else {
            final DevicePlanViewHolder viewHolder = (DevicePlanViewHolder) holder;
            if (devices != null) {
                final MMyDeviceInfo device = devices.get(position);
                //重置选中状态
                device.setChecked(false);
                // The listener is removed before the box is unchecked, so the reset can't fire a
                // listener left over from a device this recycled holder showed earlier.
                viewHolder.checkBox.setOnCheckedChangeListener(null);
                viewHolder.checkBox.setChecked(false);
                if (!TextUtils.isEmpty(device.DeviceName)) {
                    viewHolder.nameView.setText(device.DeviceName);
                }
                if (!TextUtils.isEmpty(device.DeviceId)) {
                    viewHolder.idView.setText(device.DeviceId);
                }
                // With type info, Glide loads the type's image URL, showing the placeholder while
                // it loads and without the fade-in. Without type info, a local avatar image is
                // shown instead.
                if(device.UavTypeInfo != null){
                    //填充飞机图像
                    Glide.with(context).load(device.UavTypeInfo.UavImageUrl)
                            .dontAnimate()
                            .placeholder(R.mipmap.img_placeholder)
                            .into(viewHolder.imageView);
                }else{
                    viewHolder.imageView.setImageResource(R.drawable.avatar_bitmap);
                }
                // Making the image non-clickable lets taps on it reach the row's click handler.
                viewHolder.imageView.setClickable(false);
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A row tap toggles the checkbox, which then runs the checkbox listener
                        // below. The model flag is updated in that listener, not here.
                        viewHolder.checkBox.setChecked(!device.isChecked);
                    }
                });
                // onSelectionChanged receives the whole list after this device's flag is updated
                // to the new state.
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        device.setChecked(isChecked);
                        if (listener != null) {
                            listener.onSelectionChanged(devices);
                        }
                    }
                });
            }
        }
    }



    /**
     * item个数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // A null list gives no rows at all. An empty list still counts one row, for the
        // placeholder.
        if(devices == null){
            return 0;
        }else{
            return devices.size()>0 ? devices.size():1;
        }
    }

    /**
     * Optional; while it is null, selection changes are not reported.
     */
    private OnDeviceActionListener listener;

    public void setOnDeviceActionListener(OnDeviceActionListener listener) {
        this.listener = listener;
    }

    public interface OnDeviceActionListener {
        void onSelectionChanged(ArrayList<MMyDeviceInfo> devices);
        void onDeviceDataChanged(String deviceId,String deviceName);
    }

    /*
    存放子项的容器
     */
    class DevicePlanViewHolder extends RecyclerView.ViewHolder {

        /**
         * 飞机图像
         */
        private ShapeImageView imageView;
        /**
         * 设备名称控件
         */
        private TextView nameView;
        /**
         * 设备ID控件
         */
        private TextView idView;
        /**
         * 选择控件
         */
        private CheckBox checkBox;
        private View root;


        public DevicePlanViewHolder( View itemView) {
            super(itemView);
            root =itemView;
            imageView = (ShapeImageView) itemView.findViewById(R.id.ivDeviceImg);
            nameView = (TextView) itemView.findViewById(R.id.tv_devicename);
            idView = (TextView) itemView.findViewById(R.id.tv_deviceId);
            checkBox = (CheckBox) itemView.findViewById(R.id.uavSearch);

        }
    }
}
