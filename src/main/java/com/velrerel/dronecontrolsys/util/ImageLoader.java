/*
 * Loads a URL into an ImageView with Glide, always with the same placeholder, centre crop and
 * error drawable. Overloads add a fixed pixel size and then a disk cache strategy. The
 * AppCompatActivity versions tie the request to that activity's lifecycle. The Context versions
 * let Glide pick a scope from the context, which falls back to the application scope for a
 * non-activity context.
 */
package com.velrerel.dronecontrolsys.util;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.cloudcentury.ucare.zhuhai.R;

public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView target) {
        // The placeholder shows while loading; the error drawable replaces it when the load fails,
        // including for a null or empty URL.
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.img_placeholder)
                .centerCrop()
                .error(R.drawable.avatar_bitmap)
                .into(target);
    }

    /**
     * Java picks this overload over the Context one whenever the argument's static type is
     * AppCompatActivity.
     */
    public static void loadImage(AppCompatActivity context, String url, ImageView target) {
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.img_placeholder)
                .centerCrop()
                .error(R.drawable.avatar_bitmap)
                .into(target);
    }

    /**
     * override decodes at width by height pixels instead of the target view's measured size, for
     * example a 200 by 200 thumbnail.
     */
    public static void loadImage(Context context, String url, ImageView target, int width, int height) {
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.img_placeholder)
                .centerCrop()
                .override(width, height)
                .error(R.drawable.avatar_bitmap)
                .into(target);
    }

    public static void loadImage(AppCompatActivity context, String url, ImageView target, int width, int height) {
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.img_placeholder)
                .centerCrop()
                .override(width, height)
                .error(R.drawable.avatar_bitmap)
                .into(target);
    }

    /**
     * strategy chooses what Glide keeps on disk for this request, such as nothing or only the
     * source data.
     */
    public static void loadImage(Context context, String url, ImageView target, int width, int height, com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.img_placeholder)
                .centerCrop()
                .diskCacheStrategy(strategy)
                .override(width, height)
                .error(R.drawable.avatar_bitmap)
                .into(target);
    }

    public static void loadImage(AppCompatActivity context, String url, ImageView target, int width, int height, com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.img_placeholder)
                .centerCrop()
                .diskCacheStrategy(strategy)
                .override(width, height)
                .error(R.drawable.avatar_bitmap)
                .into(target);
    }
}
