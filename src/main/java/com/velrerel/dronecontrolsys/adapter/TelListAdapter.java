/*
 * Lists the report departments in reportInfo.TelList, one row per entry, and reports taps as a
 * view and a position. The adapter itself is the click listener of every row. onBindViewHolder
 * stores the row's position as its tag and onClick reads it back, so the reported position is the
 * one from the most recent bind.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MReportInfo;

public class TelListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private MReportInfo reportInfo;
    private OnTelClickListener listener;

    public TelListAdapter(Context mContext, MReportInfo reportInfo) {
        this.context = mContext;
        this.reportInfo = reportInfo;
    }

    public void setOnTelClickListener(OnTelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_report_tel, null);
        TelListViewHolder viewHolder = new TelListViewHolder(v);
        v.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TelListViewHolder viewHolder = (TelListViewHolder) holder;
        viewHolder.itemView.setTag(position);
        // Needs reportInfo and its TelList to be non-null, as getItemCount also reads them
        // directly.
        viewHolder.departmentView.setText(reportInfo.TelList.get(position).ReportDepartment);
    }

    @Override
    public int getItemCount() {
        return reportInfo.TelList.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag holds the boxed Integer set at bind time, so unboxing it here needs the row
            // to have been bound first.
            listener.onTelClick(v, (int) v.getTag());
        }
    }

    public class TelListViewHolder extends RecyclerView.ViewHolder {
        private TextView departmentView;
        private ImageView callIconView;

        TelListViewHolder(View itemView) {
            super(itemView);
            departmentView = itemView.findViewById(R.id.tv_department);
            callIconView = itemView.findViewById(R.id.iv_call_phone);
        }
    }

    public interface OnTelClickListener {
        void onTelClick(View view, int position);
    }
}
