/*
 * Shows the history of QR code print requests in a RecyclerView, one row per
 * QrCodePrintHistoryEntity. Each row gives the device name, id and image, plus a result line
 * chosen by the record's QR status. Status 0 means applying and adds the express company and
 * number when both exist. Status 1 means posted, and status 2 means refused, with the remarks
 * shown as the reason. Row clicks go, with the row position, to the listener set through
 * setOnItemClickListener.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.QrCodePrintHistoryEntity;
import com.velrerel.dronecontrolsys.widget.custom.ShapeImageView;

import java.util.List;

/**
 * 打印无人机二维码模块   打印记录适配器
 */
public class PrintedQRCodeRecordAdapter extends RecyclerView.Adapter<PrintedQRCodeRecordAdapter.PrintQRCodeViewHolder> {

    private static final String TAG = "PrintedQRCodeRecordAdapter";

    private Context context;
    /**
     * Held by reference; a null or empty list draws no rows.
     */
    private List<QrCodePrintHistoryEntity> records;
    private OnItemClickListener clickListener;

    public PrintedQRCodeRecordAdapter(Context context, List<QrCodePrintHistoryEntity> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public PrintedQRCodeRecordAdapter.PrintQRCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_print_qrcode_record, parent, false);
        return new PrintQRCodeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PrintedQRCodeRecordAdapter.PrintQRCodeViewHolder holder, final int position) {
        // Protects against binding after the list was replaced by null or emptied once the count
        // was taken.
        if (records == null || records.size() == 0) {
            return;
        }
        final QrCodePrintHistoryEntity result = records.get(position);
        holder.itemView.setTag(position);

        holder.nameView.setText(result.getDeviceName());
        holder.codeView.setText(result.getDeviceId());

        switch (result.getQrStatus()) {
            case 0:
                holder.resultView.setText(R.string.print_qrcode_result_applying);
                // The express block appears only when both company and number are non-empty. For
                // example, a company with no number hides the whole block.
                if (!TextUtils.isEmpty(result.getExpressCompany()) && !TextUtils.isEmpty(result.getExpressNumber())) {
                    holder.expressLayout.setVisibility(View.VISIBLE);
                    holder.expressNameView.setText(result.getExpressCompany() + "：");
                    holder.messageView.setText(result.getExpressNumber());
                } else {
                    holder.expressLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                holder.resultView.setText(R.string.print_qrcode_result_posted);
                holder.resultView.setTextColor(context.getResources().getColor(R.color.gray_24_tran80));
                holder.expressLayout.setVisibility(View.GONE);
                break;
            case 2:
                // For a refusal, the express block is reused to show the label 原因 followed by the
                // remarks text.
                holder.resultView.setText(R.string.print_qrcode_result_refuse);
                holder.expressLayout.setVisibility(View.VISIBLE);
                holder.expressNameView.setText("原因：");
                holder.messageView.setText(result.getRemarks());
                break;
        }

        // A null or empty image URL shows a fixed avatar. Otherwise Glide center-crops the image
        // and shows a placeholder while it loads.
        if (TextUtils.isEmpty(result.getDeviceImageUrl())) {
            holder.imageView.setImageResource(R.drawable.avatar_bitmap);
        } else {
            Glide.with(context)
                    .load(result.getDeviceImageUrl())
                    .centerCrop()
                    .placeholder(R.mipmap.img_placeholder)
                    .into(holder.imageView);
        }

        // Only the first row gets a 12dp top margin, converted to pixels for the screen density.
        // When the row has no layout params, nothing is changed.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        if (position == 0 && params != null) {
            params.topMargin = SystemUtils.dp2px(context, 12.0F);
            holder.itemView.setLayoutParams(params);
        }

        // The listener is called without a null check, so setOnItemClickListener must be called
        // before rows can be clicked. The position passed is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (records != null) {
            return records.size();
        }
        return 0;
    }

    /**
     * Replaces the list reference only; the RecyclerView needs a notify call to redraw.
     */
    public void setRecords(List<QrCodePrintHistoryEntity> records) {
        this.records = records;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class PrintQRCodeViewHolder extends RecyclerView.ViewHolder {
        private ShapeImageView imageView;
        private TextView nameView;
        private TextView codeView;
        private TextView messageView;
        private TextView expressNameView;
        private TextView resultView;
        private RelativeLayout expressLayout;


        public PrintQRCodeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_device);
            nameView = itemView.findViewById(R.id.tv_device_name);
            codeView = itemView.findViewById(R.id.tv_device_code);
            messageView = itemView.findViewById(R.id.tv_express_message);
            expressNameView = itemView.findViewById(R.id.tv_express_name);
            expressLayout = itemView.findViewById(R.id.rl_express_content);

            resultView = itemView.findViewById(R.id.tv_print_result);
        }
    }

}
