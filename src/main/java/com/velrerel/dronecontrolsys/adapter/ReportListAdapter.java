/*
 * Shows the photos and videos attached to a flight report in a RecyclerView, followed by an add
 * cell while showAddButton is set. Reports with fileType 0 are images: they load from filePath and
 * open in ImageActivity on tap. Other types show a stored bitmap with a play control that starts
 * ReportVideoActivity, plus an upload progress bar. Delete and add taps go to the
 * OnReportActionListener, and the add cell refuses once five reports exist. The reports list is
 * held by reference and shrunk in place by removeReport.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.ImageActivity;
import com.velrerel.dronecontrolsys.activity.ReportVideoActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MReportInfo;

import java.util.List;

/**
 * 飞行报备列表适配器
 */

public class ReportListAdapter extends RecyclerView.Adapter {
    private List<MReportInfo> reports;
    private List<String> paths;
    private Activity activity;
    /**
     * When true, video progress bars stay hidden whatever their percent.
     */
    private boolean locked;
    /**
     * Changes only the cell count; getItemViewType still treats position reports.size() as the add
     * cell.
     */
    private boolean showAddButton = true;
    private static final int TYPE_MEDIA = 1;
    private static final int TYPE_ADD = 2;
    private OnReportActionListener listener;

    public ReportListAdapter(Activity activity) {
        this.activity = activity;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public List<MReportInfo> getReports() {
        return reports;
    }

    public void setReports(List<MReportInfo> reports) {
        this.reports = reports;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    public void setOnReportActionListener(OnReportActionListener listener) {
        this.listener = listener;
    }

    /**
     * Positions at or past the end are ignored, and the caller must notify the RecyclerView after
     * a removal.
     */
    public void removeReport(int position) {
        if (reports != null && reports.size() > position) {
            reports.remove(position);
        }
    }

    /**
     * Positions below reports.size() are media cells. The position equal to the size is the add
     * cell, and so is any position when the list is null or empty. For example, 2 reports give
     * MEDIA, MEDIA, ADD.
     */
    @Override
    public int getItemViewType(int position) {
        return (this.reports != null && this.reports.size() != 0 && this.reports.size() != position) ? TYPE_MEDIA : TYPE_ADD;
    }

    @Override
    public int getItemCount() {
        // One more than the report count while the add button is shown, so reports must be
        // non-null before layout; 2 reports give 3 cells.
        return this.reports.size() + (showAddButton ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_MEDIA:
                // Inflated with no parent, so the RecyclerView gives the row default layout params
                // instead of those from the layout file.
                View currentView = LayoutInflater.from(activity).inflate(R.layout.item_report, null);
                holder = new MediaViewHolder(currentView);
                break;
            case TYPE_ADD:
                View rootView = LayoutInflater.from(activity).inflate(R.layout.item_sign_plus, null);
                holder = new AddViewHolder(rootView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_MEDIA:
                final MediaViewHolder mediaHolder = (MediaViewHolder) holder;
                // fileType 0 is treated as an image: the play control and progress bar are hidden,
                // and Glide loads filePath, caching the source data on disk.
                if (this.reports.get(position).fileType == 0) {
                    mediaHolder.playView.setVisibility(View.GONE);
                    mediaHolder.controlLayout.setVisibility(View.GONE);
                    mediaHolder.progressBar.setVisibility(View.GONE);
                    Glide.with(activity)
                            .load(this.reports.get(position).filePath)
                            .placeholder(R.mipmap.img_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(mediaHolder.imageView);
                    mediaHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, ImageActivity.class);
                            intent.putExtra("path", reports.get(position).filePath);
                            // On Lollipop and later, the full image opens with a shared-element
                            // transition named transitionImg from this cell.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, mediaHolder.imageView, "transitionImg").toBundle());
                            } else {
                                activity.startActivity(intent);
                            }
                        }
                    });
                    mediaHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemAction(reports.get(position), position);
                            }
                        }
                    });
                } else {
                    // Any other fileType is shown as a video: the thumbnail comes from the
                    // report's bitmap, not from filePath.
                    mediaHolder.playView.setVisibility(View.VISIBLE);
                    mediaHolder.controlLayout.setVisibility(View.VISIBLE);
                    mediaHolder.imageView.setImageBitmap(this.reports.get(position).bitmap);
                    mediaHolder.progressBar.setProgress(this.reports.get(position).percent);
                    // The bar shows while percent is not exactly 100 and the adapter is unlocked.
                    // For example, 40 shows it and 100 hides it.
                    if (mediaHolder.progressBar.getProgress() != 100 && !locked) {
                        mediaHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        mediaHolder.progressBar.setVisibility(View.GONE);
                    }
                    mediaHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemAction(reports.get(position), position);
                            }
                        }
                    });

                    mediaHolder.playView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes filePath to ReportVideoActivity under the extra key filePath.
                            Intent intent = new Intent();
                            intent.putExtra("filePath", reports.get(position).filePath);
                            intent.setClass(activity, ReportVideoActivity.class);
                            activity.startActivity(intent);
                        }
                    });
                }
                break;
            case TYPE_ADD:
                final AddViewHolder addViewHolder = (AddViewHolder) holder;
                addViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap calls onAddClick only when a listener is set and fewer than five
                        // reports exist; otherwise a toast says at most five files can be
                        // uploaded. For example, with four reports a tap calls onAddClick, and
                        // with five it shows the toast. A missing listener also gives the toast.
                        if (listener != null && reports.size() < 5) {
                            listener.onAddClick();
                        } else {
                            SystemUtils.showToast(activity, "最多上传5个文件!");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Holds the row views for both media kinds; the play control and progress bar are shown or
     * hidden on each binding.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout controlLayout;
        private ImageView playView;
        private ImageView imageView;
        private ImageView deleteView;
        private ProgressBar progressBar;

        public MediaViewHolder(View itemView) {
            super(itemView);
            controlLayout = itemView.findViewById(R.id.control);
            playView = itemView.findViewById(R.id.playVideo);
            imageView = itemView.findViewById(R.id.image);
            deleteView = itemView.findViewById(R.id.deleteFile);
            progressBar = itemView.findViewById(R.id.progressUpLoading);
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        public AddViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

        }
    }

    /**
     * onItemAction receives the report and its bind-time position on delete. onAddClick is sent
     * only while fewer than five reports exist.
     */
    public interface OnReportActionListener {
        void onItemAction(MReportInfo info, int position);

        void onAddClick();
    }
}
