/*
 * Backs a list of settings rows built from SettingItem entries, each with an icon and a title.
 * getView reuses recycled row views through a holder kept in the view tag. Tapping a row's text
 * area opens the item's target activity. An item without a target instead notifies the single
 * registered OnSettingClickListener.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cloudcentury.ucare.zhuhai.R;

import java.util.List;

public class SettingsItemAdapter extends BaseAdapter {

    private Context context;
    private List<SettingItem> items;
    private OnSettingClickListener listener;

    public SettingsItemAdapter(Context context, List<SettingItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        ViewHolder viewHolder;
        // A new row is inflated and its holder stored as the tag only when nothing is recycled; a
        // recycled view already carries its holder, so the cast from getTag relies on every row
        // coming from this branch.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_setttings, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SettingItem item = items.get(position);
        viewHolder.settingsItemImgView.setImageResource(item.iconRes);
        viewHolder.tv_item_content.setText(item.title);
        // A new listener is set on every bind, so a recycled row acts on the item it shows now,
        // not the one it first showed.
        viewHolder.settingsItemTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A target class takes priority; the listener is used only for items created with
                // a null class, and nothing happens if no listener is registered.
                if (item.targetClass != null) {
                    context.startActivity(new Intent(context, item.targetClass));
                } else if (listener != null) {
                    listener.onSettingClick();
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.settings_item_img_view)
        ImageView settingsItemImgView;
        @BindView(R.id.settings_item_text_view)
        LinearLayout settingsItemTextView;
        @BindView(R.id.tv_item_content)
        TextView tv_item_content;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public static class SettingItem {
        private int iconRes;//图标
        private String title;//名称
        private Class targetClass;//点击事件


        public SettingItem(int iconRes, String title, Class targetClass) {
            this.iconRes = iconRes;
            this.title = title;
            this.targetClass = targetClass;
        }
    }

    public void setOnSettingClickListener(OnSettingClickListener listener) {
        this.listener = listener;
    }

    public interface OnSettingClickListener {
        void onSettingClick();
    }
}
