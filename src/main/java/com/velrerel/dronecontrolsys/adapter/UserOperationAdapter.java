/*
 * Feeds a ListView with settings-style rows, each built from an OperationItem: an icon, a title,
 * optional content text with an optional color, and an optional arrow. Row views are recycled
 * through a ViewHolder stored in the view's tag. Tapping a row starts the Activity class named by
 * its item.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cloudcentury.ucare.zhuhai.R;

import java.util.List;

public class UserOperationAdapter extends BaseAdapter {

    /**
     * Null is allowed and shows no rows.
     */
    private List<OperationItem> items;
    private Context context;

    public UserOperationAdapter(Context context, List<OperationItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder;
        // A fresh view is inflated and its holder stored in its tag; a recycled view gets its
        // holder back from that tag.
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_user_operation, null);

            viewHolder = new ViewHolder(view);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        final OperationItem item = items.get(position);
        viewHolder.userOperationIconView.setImageResource(item.iconResId);
        viewHolder.userOperationTitleView.setText(item.title);
        // Content is cleared when null, so text from a recycled row does not remain.
        if (item.content != null) {
            viewHolder.userOperationContentView.setText(item.content);
        } else {
            viewHolder.userOperationContentView.setText("");
        }
        // A color of 0 means no color was given, so the default gray resource is used.
        if (item.contentColor !=0) {
            viewHolder.userOperationContentView.setTextColor(item.contentColor);
        } else {
            viewHolder.userOperationContentView.setTextColor(context.getResources().getColor(R.color.gray_text));
        }
        if (item.showArrow) {
            viewHolder.userOperationArrowView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the arrow's space, so rows stay aligned whether or not the arrow is
            // shown.
            viewHolder.userOperationArrowView.setVisibility(View.INVISIBLE);
        }

        // The listener is replaced on each bind, so a recycled view opens the current item's
        // target.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(context, item.targetClass);
                context.startActivity(startIntent);
            }
        });
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.user_operation_icon_view)
        ImageView userOperationIconView;

        @BindView(R.id.user_operation_title_view)
        TextView userOperationTitleView;

        @BindView(R.id.user_operation_content_view)
        TextView userOperationContentView;

        @BindView(R.id.user_operation_arrow_view)
        ImageView userOperationArrowView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Each row's data is fixed at construction; the five-argument constructor leaves contentColor
     * at 0, which selects the default gray.
     */
    public static class OperationItem {
        private int iconResId;
        private String title;
        private String content;
        private int contentColor;
        private boolean showArrow;
        private Class targetClass;

        public OperationItem(int iconResId, String title, String content, boolean showArrow, Class targetClass) {
            this.iconResId = iconResId;
            this.title = title;
            this.content = content;
            this.contentColor = 0;
            this.showArrow = showArrow;
            this.targetClass = targetClass;
        }

        public OperationItem(int iconResId, String title, String content, int contentColor, boolean showArrow, Class targetClass) {
            this.iconResId = iconResId;
            this.title = title;
            this.content = content;
            this.contentColor = contentColor;
            this.showArrow = showArrow;
            this.targetClass = targetClass;
        }
    }
}
