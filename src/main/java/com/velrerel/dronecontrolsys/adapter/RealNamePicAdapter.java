/*
 * Shows the images attached to a real-name application in a RecyclerView, with an optional add
 * cell at the end. Each file row loads its image from FileUrl and shows upload progress from
 * percent. Tapping the image opens ImageActivity, and delete taps go to the OnPicActionListener;
 * tapping the add cell sends onAddClick. With showAddButton off, the add cell is dropped and
 * delete buttons are hidden. The files list is shared with the caller and changed in place by
 * addFiles, insertFile and removeFile, so the host must notify the RecyclerView after each change.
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
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.ImageActivity;
import com.velrerel.dronecontrolsys.bean.MRealNameInfo;
import com.velrerel.dronecontrolsys.util.ImageLoader;

import java.util.ArrayList;

/**
 * 实名制申请 图片提交列表适配器
 */

public class RealNamePicAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * When true, progress bars stay hidden even for files still below 100 percent.
     */
    private boolean locked;
    /**
     * Controls both the extra add cell and whether delete buttons are shown.
     */
    private boolean showAddButton = true;
    private ArrayList<MRealNameInfo> files;
    private ArrayList<String> paths;
    private OnPicActionListener listener;
    private View currentView = null;

    private static final int TYPE_FILE = 0;
    private static final int TYPE_ADD = 1;

    public RealNamePicAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public ArrayList<MRealNameInfo> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<MRealNameInfo> files) {
        this.files = files;
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    public void setOnPicActionListener(OnPicActionListener listener) {
        this.listener = listener;
    }

    /**
     * The first call adopts the given list itself, and later calls append to the stored list. That
     * list may still be held by the caller.
     */
    public void addFiles(ArrayList<MRealNameInfo> newFiles) {
        if (files == null) {
            files = newFiles;
        } else {
            files.addAll(newFiles);
        }
    }

    /**
     * A negative position appends the file; any other position inserts it there and shifts later
     * files. files must already be set, and a position above size() makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public void insertFile(MRealNameInfo file, int position) {
        if (position < 0)
            files.add(file);
        else
            files.add(position, file);
    }

    /**
     * Positions at or past the end of the list are ignored.
     */
    public void removeFile(int position) {
        if (files != null && files.size() > position) {
            files.remove(position);
        }
    }

    /**
     * With the add cell shown, the position equal to files.size() is the add cell, and a null or
     * empty list makes every position the add cell. For example, 3 files give FILE, FILE, FILE,
     * ADD for positions 0 to 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.showAddButton) {
            return (files != null && files.size() != 0 && files.size() != position) ? TYPE_FILE : TYPE_ADD;
        } else {
            return TYPE_FILE;
        }
    }

    /**
     * files must be set before the list is laid out. With the add cell shown, 3 files give 4
     * cells.
     */
    @Override
    public int getItemCount() {
        if (this.showAddButton) {
            return files.size() + 1;
        } else {
            return files.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_FILE:
                // Inflated with no parent, so the RecyclerView gives the row default layout params
                // instead of those from the layout file.
                currentView = LayoutInflater.from(activity).inflate(R.layout.item_report, null);
                holder = new FileViewHolder(currentView);
                break;
            case TYPE_ADD:
                currentView = LayoutInflater.from(activity).inflate(R.layout.item_sign_plus, null);
                holder = new AddViewHolder(currentView);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_FILE:
                final FileViewHolder fileHolder = (FileViewHolder) holder;
                fileHolder.progressBar.setProgress(files.get(position).percent);
                // In edit mode, the progress bar shows only while progress is under 100, the
                // adapter is unlocked and imageType is not 1. The placeholder stays hidden.
                if (this.showAddButton) {
                    fileHolder.deleteView.setVisibility(View.VISIBLE);
                    if (fileHolder.progressBar.getProgress() < 100 && !locked && files.get(position).imageType != 1) {
                        fileHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        fileHolder.progressBar.setVisibility(View.GONE);
                    }
                    fileHolder.placeHolderView.setVisibility(View.GONE);
                } else {
                    // Without the add button, only the last file's placeholder view is made
                    // visible.
                    if (position == files.size() - 1) {
                        fileHolder.placeHolderView.setVisibility(View.VISIBLE);
                    }
                    fileHolder.deleteView.setVisibility(View.GONE);
                }
                // Loads the image at 120 by 120 through the app's ImageLoader, using
                // DiskCacheStrategy.SOURCE.
                ImageLoader.loadImage(activity, files.get(position).FileUrl, fileHolder.imageView, 120, 120, DiskCacheStrategy.SOURCE);
                fileHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ImageActivity.class);
                        intent.putExtra("path", files.get(position).FileUrl);
                        // On Lollipop and later, the full image opens with a shared-element
                        // transition named transitionImg from this cell. Older versions start the
                        // activity without it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, fileHolder.imageView, "transitionImg").toBundle());
                        } else {
                            activity.startActivity(intent);
                        }
                    }
                });
                fileHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the item and the position captured at bind time; the listener
                        // decides what to remove.
                        if (listener != null) {
                            listener.onItemAction(files.get(position), position);
                        }
                    }
                });
                break;
            case TYPE_ADD:
                final AddViewHolder addViewHolder = (AddViewHolder) holder;
                addViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddClick();
                        }
                    }
                });
                break;
        }
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView deleteView;
        private ProgressBar progressBar;
        private View placeHolderView;

        public FileViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            deleteView = itemView.findViewById(R.id.deleteFile);
            progressBar = itemView.findViewById(R.id.progressUpLoading);
            placeHolderView = itemView.findViewById(R.id.placeHolder);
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
     * The host implements this: onItemAction receives delete taps and onAddClick receives taps on
     * the add cell.
     */
    public interface OnPicActionListener {
        void onItemAction(MRealNameInfo info, int position);

        void onAddClick();
    }
}
