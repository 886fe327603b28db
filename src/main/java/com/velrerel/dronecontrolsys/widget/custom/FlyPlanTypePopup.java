/*
 * A popup list for choosing a flight-plan state filter: an "all" row followed by one row per entry
 * of a state-to-label map. Tapping a row stores its key and label in selectedKey and selectedName,
 * then dismisses the popup. The dismiss listener then reports that pair to the
 * FilterSelectListener. Because every dismissal goes through that listener, closing by an outside
 * touch also reports, using whatever the last selection was.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;

public class FlyPlanTypePopup extends PopupWindow {
    private RecyclerView recyclerView;

    private Context context;
    private FilterSelectListener listener;
    private ArrayMap<String, String> stateMap;

    private String selectedKey;
    private String selectedName;

    public FlyPlanTypePopup(Context context, FilterSelectListener listener, AttributeSet attributeSet) {
        super(context, attributeSet, R.style.ChooseMorePopWindowStyle);
        this.listener = listener;
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View contentView = View.inflate(context, R.layout.layout_popupwindow_fly_plan_type, null);
        recyclerView = contentView.findViewById(R.id.rv_fly_plan_state);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 计划状态 -> 显示名称
        stateMap = new ArrayMap<>();
        // ArrayMap orders entries by key hash, not by insertion order, so the rows follow that
        // order; keyAt and valueAt must always be used with the same index.
        stateMap.put("Saved", "已保存");
        stateMap.put("Submit", "已提交");
        stateMap.put("Processing", "审批中");
        stateMap.put("Ongoing", "执行中");
        stateMap.put("Approval", "已通过");
        stateMap.put("NotPass", "未通过");
        stateMap.put("Completed", "已完成");
        stateMap.put("OutOfDate", "计划过期");
        recyclerView.setAdapter(new FilterAdapter());

        setContentView(contentView);
        // Together with the background drawable set below, these let taps outside the popup close
        // it.
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());

        // Fires on every dismissal: before any row is tapped both values are still null; after a
        // tap they hold that row, e.g. position 1 gives keyAt(0) and valueAt(0).
        setOnDismissListener(() -> {
            listener.onFilterSelected(selectedKey, selectedName);
        });
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface FilterSelectListener {
        void onFilterSelected(String filter, String popupFilterText);
    }

    class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(FilterViewHolder filterViewHolder, final int position) {
            // 第一项为“全部”，其余依次对应状态表
            if (position == 0) {
                filterViewHolder.label.setText("全部");
            } else {
                // Positions are shifted by one for the "all" row: position 3 shows valueAt(2).
                filterViewHolder.label.setText(stateMap.valueAt(position - 1));
            }
            filterViewHolder.label.setOnClickListener(view -> {
                if (position == 0) {
                    // The all row has no map entry, so it reports an empty key with the 全部 label.
                    selectedKey = "";
                    selectedName = "全部";
                } else {
                    selectedKey = stateMap.keyAt(position - 1);
                    selectedName = stateMap.valueAt(position - 1);
                }
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            // One more than the map size to make room for the all row; the eight states give nine
            // rows.
            return stateMap.size() + 1;
        }

        class FilterViewHolder extends RecyclerView.ViewHolder {
            private TextView label;

            FilterViewHolder(View view) {
                super(view);
                this.label = view.findViewById(R.id.tv_text);
            }
        }
    }
}
