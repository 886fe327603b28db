/*
 * Supplies drawer entries to a list view; each entry has an icon, a title and an optional target
 * activity. A constructor flag chooses between the left and the bottom row layout. getView reuses
 * a recycled view, keeping its holder in the view's tag, and binds the entry at that position. It
 * also sets a click that opens the target activity or, for an entry with no target, the dialer
 * with a fixed number. DrawerItem is a plain mutable holder for those three values.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cloudcentury.ucare.zhuhai.R;

import java.util.List;

public class DrawerItemAdapter extends BaseAdapter {
    private List<DrawerItem> items;

    private Context context;

    private boolean leftLayout;//是否为左边布局，false则选择底部布局

    public DrawerItemAdapter(Context context, List<DrawerItem> items, boolean leftLayout) {
        this.context = context;
        this.items = items;
        this.leftLayout = leftLayout;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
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

        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle. Its holder is stored as the
        // tag and read back on reuse, so a recycled view must carry a ViewHolder tag.
        if (convertView == null) {
            if (leftLayout) {
                convertView = View.inflate(context, R.layout.item_drawer_left, null);
            } else {
                convertView = View.inflate(context, R.layout.item_drawer_bottom, null);
            }
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DrawerItem item = items.get(position);

        holder.drawerItemIconView.setImageResource(item.getIconRes());
        holder.drawerItemTitleView.setText(item.getTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null target marks the call entry. ACTION_DIAL opens the dialer with the number
                // filled in but does not place the call.
                if (item.getTarget() == null) {
                    //通话
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:5550100"));
                    context.startActivity(intent);
                } else {
                    //某个导航页面
                    context.startActivity(new Intent(context, item.getTarget()));
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.drawer_item_icon_view)
        ImageView drawerItemIconView;
        @BindView(R.id.drawer_item_title_view)
        TextView drawerItemTitleView;


        ViewHolder(View view) {
            // ButterKnife fills the two annotated fields from the view.
            ButterKnife.bind(this, view);
        }
    }

    public static class DrawerItem {
        private String title;
        private int iconRes;
        /**
         * The activity class to start when the entry is tapped; null makes the entry open the
         * dialer instead.
         */
        private Class target;

        public DrawerItem(String title, int iconRes, Class target) {
            this.title = title;
            this.iconRes = iconRes;
            this.target = target;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public Class getTarget() {
            return target;
        }

        public void setTarget(Class target) {
            this.target = target;
        }
    }
}
