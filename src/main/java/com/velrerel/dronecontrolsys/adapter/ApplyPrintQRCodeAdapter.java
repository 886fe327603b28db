/*
 * Backs the device picker for a print-QR-code request, showing each device's image, name and ID
 * with a print-count field and a delete icon. The adapter works on the caller's list directly, so
 * deleting a row removes it from that list and redraws everything. Row clicks go to an optional
 * ItemClickListener, which reads the row position from the view tag. Every edit to any row's count
 * field is passed as text to the TextInputListener given at construction.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;

import java.util.List;

/**
 * 申请打印二维码，选择设备列表
 */
public class ApplyPrintQRCodeAdapter extends RecyclerView.Adapter<ApplyPrintQRCodeAdapter.ApplyPrintViewHolder> {

    /**
     * The caller's own list, so removals made here are seen by whoever passed it in.
     */
    private List<MMyDeviceInfo> devices;
    private Context context;
    private TextInputListener inputListener;
    private ItemClickListener itemClickListener;

    public ApplyPrintQRCodeAdapter(Context context, List<MMyDeviceInfo> devices, TextInputListener inputListener) {
        this.context = context;
        this.devices = devices;
        this.inputListener = inputListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ApplyPrintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_apply_print_qrcode, null);
        return new ApplyPrintViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ApplyPrintViewHolder holder, int position) {
        if (devices == null) {
            return;
        }

        MMyDeviceInfo deviceInfo = devices.get(position);
        // The tag lets the row click handler read the position the row was last bound at.
        holder.itemView.setTag(position);
        holder.deviceNameView.setText(deviceInfo.DeviceName + "");
        holder.deviceCodeView.setText(deviceInfo.DeviceId + "");

        // Removes the position captured at this bind; the full redraw then rebinds every row, so
        // later rows pick up their new positions.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                devices.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, (int) v.getTag());
                }
                // Redraws after any row click, even when no listener is set.
                notifyDataSetChanged();
            }
        });

        // Removing the watcher first keeps one watcher per holder, because a recycled holder is
        // bound many times and each add would otherwise stack another copy.
        holder.printCountEdit.removeTextChangedListener(holder.countWatcher);
        holder.printCountEdit.addTextChangedListener(holder.countWatcher);

        // Loads the device type's image and shows the placeholder until it arrives.
        Glide
                .with(context)
                .load(deviceInfo.UavTypeInfo.UavImageUrl)
                .placeholder(R.mipmap.img_placeholder)
                .into(holder.deviceImage);
    }

    @Override
    public int getItemCount() {
        if (devices != null) {
            return devices.size();
        }
        return 0;
    }

    public interface TextInputListener {
        void onInputChanged(String text);
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public class ApplyPrintViewHolder extends RecyclerView.ViewHolder {
        private ImageView deviceImage, deleteIcon;
        private TextView deviceNameView, deviceCodeView;
        private EditText printCountEdit;
        /**
         * One watcher per holder, created with it; it reports only the text, not which row it came
         * from.
         */
        private TextChangeListener countWatcher = new TextChangeListener();

        public ApplyPrintViewHolder(View itemView) {
            super(itemView);
            deviceImage = itemView.findViewById(R.id.image_device);
            deviceNameView = itemView.findViewById(R.id.tv_device_name);
            deviceCodeView = itemView.findViewById(R.id.tv_device_code);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
            printCountEdit = itemView.findViewById(R.id.edit_print_count);
        }
    }

    public class TextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Fires on each change with the field's full current text.
            inputListener.onInputChanged(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
