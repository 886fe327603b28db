/*
 * Lists the apps that can open an app update, fetched once at construction from
 * AppUpgradeHelper.getAppStoreList for the given version. When versionInfo is set, row 0 is
 * labeled as the browser and opens the update URL. Other rows show the resolved app's label and
 * icon and open the market through that app's package. After either action, the optional listener
 * receives the row view and its position.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MAppVersionModel;
import com.velrerel.dronecontrolsys.util.AppUpgradeHelper;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DownUpgradeAppAdapter extends RecyclerView.Adapter {

    private static final String TAG = "DownUpgradeAppAdapter";
    private MAppVersionModel versionInfo;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DownUpgradeAppAdapter.DownUpgradeViewHolder) holder, position);
    }

    public class DownUpgradeViewHolder extends RecyclerView.ViewHolder {

        /**
         * 图标
         */
        private ImageView iconView;

        /**
         * 应用名控件
         */
        private TextView nameView;

        public DownUpgradeViewHolder(View view) {
            super(view);
            // This id comes from the R class of the com.velrerel.zxing package, not from this app's
            // R.
            iconView = (ImageView) view.findViewById(com.velrerel.zxing.R.id.icon);
            nameView = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    private OnItemClickListener listener;

    private List<ResolveInfo> appList;

    public DownUpgradeAppAdapter(Context activity, MAppVersionModel versionInfo) {
        super();
        this.context = activity;
        this.versionInfo = versionInfo;
        appList = new ArrayList<>();
        // The list is filled in the constructor, so the rows stay fixed for the adapter's
        // lifetime. If the helper returns null, getItemCount reports 0.
        loadApps();
    }

    private void loadApps() {
        appList = AppUpgradeHelper.getAppStoreList(context, versionInfo);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public DownUpgradeViewHolder createHolder(ViewGroup parent, int viewType) {
        //加载子项布局
        View view = LayoutInflater.from(context).inflate(R.layout.item_down_upgrade, null);
        return new DownUpgradeViewHolder(view);
    }

    public void bindHolder(DownUpgradeViewHolder holder, int position) {
        ActivityInfo info;
        // When versionInfo is set, row 0 never reads appList at that index, so entry 0 of the list
        // is not displayed. The list's size still decides how many rows there are.
        if (versionInfo != null && position == 0) {
            holder.nameView.setText("浏览器");
            info = null;
        } else {
            // Label and icon come from the package manager for the application of the resolved
            // activity. A null icon leaves the view's current image in place.
            info = appList.get(position).activityInfo;
            LogUtil.logError(TAG, info.packageName);
            // 获取应用的对外显示"标签"
            holder.nameView.setText(info.applicationInfo.loadLabel(context.getPackageManager()).toString());
            // 获取应用的图标
            Drawable icon = info.applicationInfo.loadIcon(context.getPackageManager());
            if (icon != null) {
                holder.iconView.setImageDrawable(icon);
            }
        }

        // The click handler reads the position from this tag. A tag of 0 opens the update URL when
        // versionInfo is set, and any other row opens the store chosen for that row.
        holder.itemView.setTag(position);
        // Captured for the click handler. It is null for the browser row, and that row takes the
        // URL branch instead.
        final ActivityInfo finalInfo = info;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (versionInfo != null && (int) view.getTag() == 0) {
                    AppUpgradeHelper.openUrl(context, versionInfo.getUpdateAddress());
                } else {
                    // A null info gives an empty package name, which is passed to openMarket.
                    String packageName = finalInfo != null ? finalInfo != null ? finalInfo.packageName : "" : "";
                    AppUpgradeHelper.openMarket(context, packageName);
                }
                if (listener != null) {
                    listener.onItemClick(view, (Integer) view.getTag());
                }
            }
        });
    }


    /**
     * item个数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        if (appList == null) {
            return 0;
        } else {
            return appList.size();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
