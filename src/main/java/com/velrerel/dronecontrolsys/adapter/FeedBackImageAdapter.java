/*
 * Shows feedback images in a RecyclerView: each row inflates item_feedback_img, and Glide loads
 * the item's FileUrl into its ImageView, center-cropped. setImages must run before any row binds,
 * because bindImage indexes images directly. setImages makes no notify call of its own, so the
 * caller has to tell the adapter after changing the list.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MFeedBackImg;

import java.util.ArrayList;

public class FeedBackImageAdapter extends RecyclerView.Adapter {

    private ArrayList<MFeedBackImg> images;
    private Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindImage((FeedBackImageHolder)holder,position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FeedBackImageAdapter(Activity activity){
        this.activity = activity;
    }

    public void setImages(ArrayList<MFeedBackImg> images) {
        // A null or empty argument is replaced by a new empty list, so after any call images is
        // non-null and getItemCount simply returns its size.
        if (images != null && images.size() > 0) {
            this.images = images;
        } else {
            this.images = new ArrayList<>();
        }
    }

    public FeedBackImageHolder createHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(activity).inflate(R.layout.item_feedback_img,parent,false);
        FeedBackImageHolder  holder = new FeedBackImageHolder(view);
        return holder;
    }

    public void bindImage(FeedBackImageHolder holder, int position) {
        MFeedBackImg img = images.get(position);
        // A null item or a null FileUrl skips the Glide load entirely and leaves the ImageView as
        // it is.
        if(img!=null && img.FileUrl != null){
            Glide.with(activity).load(img.FileUrl).centerCrop().into(holder.imageView);
        }

    }

    @Override
    public int getItemCount() {
        // Before setImages has run, images is null and the list shows no rows.
        return images == null ? 0 : images.size();
    }

    class FeedBackImageHolder extends RecyclerView.ViewHolder{
        private View root;
        private ImageView imageView;

        public FeedBackImageHolder(View view) {
            super(view);
            this.root = view;
            imageView = (ImageView) view.findViewById(R.id.iv_feedback_image);

        }
    }
}
