/*
 * Shows a row of image tiles with upload progress and delete buttons, plus an optional trailing
 * "add" tile. Once the image count reaches maxCount, the add tile is no longer shown. Tapping an
 * image opens ImageActivity with its FileUrl. The delete and add tiles report through
 * OnImageActionListener, and the adapter itself does not remove images on delete. images must be
 * set before the list is shown, because getItemCount reads its size.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.content.Intent;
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

public class AircraftImageAdapter extends RecyclerView.Adapter {
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;
    private Context context;
    /**
     * Holds the view most recently inflated in onCreateViewHolder; nothing else reads it.
     */
    private View addView = null;
    private ArrayList<MRealNameInfo> images;
    private ArrayList<String> urls;
    private OnImageActionListener listener;
    private boolean showAddButton = true;
    /**
     * While true, the progress bar is hidden on every image tile.
     */
    private boolean uploading;
    /**
     * With the default of 1, the add tile disappears as soon as one image is present.
     */
    private int maxCount = 1;

    public AircraftImageAdapter(Context context) {
        this.context = context;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public boolean isUploading() {
        return uploading;
    }

    public ArrayList<MRealNameInfo> getImages() {
        return images;
    }

    public void setImages(ArrayList<MRealNameInfo> images) {
        this.images = images;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    public void setOnImageActionListener(OnImageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Adopts the given list if none is held; otherwise copies its items onto the end of the
     * current list.
     */
    public void appendImages(ArrayList<MRealNameInfo> images) {
        if (this.images == null) {
            this.images = images;
        } else {
            this.images.addAll(images);
        }
    }

    /**
     * A negative index appends the image. Otherwise index must be between 0 and the list size, and
     * images must already be set.
     */
    public void insertImage(MRealNameInfo image, int index) {
        if (index < 0)
            images.add(image);
        else
            images.add(index, image);
    }

    /**
     * Positions at or past the end of the list are ignored.
     */
    public void removeImage(int pos) {
        if (images != null && images.size() > pos)
            images.remove(pos);
    }

    @Override
    public int getItemViewType(int position) {
        if (showAddButton) {
            // With the add button on, the slot just after the last image is the add tile. For
            // example, with 2 images, positions 0 and 1 are images and position 2 is the add tile.
            // With no images, position 0 is the add tile.
            if (images == null || images.size() == 0 || images.size() == position) {
                return TYPE_ADD;
            } else {
                return TYPE_IMAGE;
            }
        } else {
            return TYPE_IMAGE;
        }
    }

    @Override
    public int getItemCount() {
        // For example, with maxCount 3 and the add button on, 2 images give 3 rows (one of them
        // the add tile), while 3 images give exactly 3 rows and no add tile.
        if (images.size() >= maxCount) {
            return images.size();
        } else {
            return showAddButton ? images.size() + 1 : images.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_IMAGE:
                // Both tile types are inflated without a parent view.
                addView = LayoutInflater.from(context).inflate(R.layout.item_report, null);
                holder = new ImageViewHolder(addView);
                break;
            case TYPE_ADD:
                addView = LayoutInflater.from(context).inflate(R.layout.item_sign_plus, null);
                holder = new PlusViewHolder(addView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_IMAGE:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                // The progress bar reflects the image's upload percent.
                imageViewHolder.progressBar.setProgress(images.get(position).percent);
                if (showAddButton) {
                    imageViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    // The bar shows only while upload is under 100, uploading is false and
                    // imageType is not 1. In every other case it is hidden.
                    if (imageViewHolder.progressBar.getProgress() < 100 && !uploading) {
                        if (images.get(position).imageType == 1) {
                            imageViewHolder.progressBar.setVisibility(View.GONE);
                        } else {
                            imageViewHolder.progressBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        imageViewHolder.progressBar.setVisibility(View.GONE);
                    }
                    imageViewHolder.placeHolder.setVisibility(View.GONE);
                } else {
                    // In read-only mode, the spacer is shown after the last image and no delete
                    // buttons appear.
                    if (position == images.size() - 1)
                        imageViewHolder.placeHolder.setVisibility(View.VISIBLE);
                    imageViewHolder.deleteButton.setVisibility(View.GONE);
                }
                // Loads a 120 by 120 thumbnail and caches the source image on disk.
                ImageLoader.loadImage(context, images.get(position).FileUrl, imageViewHolder.imageView, 120, 120, DiskCacheStrategy.SOURCE);
                // Click handlers use the position captured at bind time. After insertImage or
                // removeImage, the rows must be rebound for taps to match their images.
                imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtra("path", images.get(position).FileUrl);
                        context.startActivity(intent);
                    }
                });
                imageViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes both the item and its position; removing it, and refreshing, is
                        // left to the listener.
                        if (listener != null)
                            listener.onDeleteClick(images.get(position), position);
                    }
                });
                break;
            case TYPE_ADD:
                PlusViewHolder plusViewHolder = (PlusViewHolder) holder;
                plusViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onAddClick();
                    }
                });
                break;
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView deleteButton;
        private ProgressBar progressBar;
        private View placeHolder;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(com.velrerel.zxing.R.id.image);
            deleteButton = itemView.findViewById(R.id.deleteFile);
            progressBar = itemView.findViewById(R.id.progressUpLoading);
            placeHolder = itemView.findViewById(R.id.placeHolder);
        }

    }

    class PlusViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        public PlusViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }

    public interface OnImageActionListener {
        void onAddClick();

        void onDeleteClick(MRealNameInfo info, int position);
    }

}
