package com.velrerel.dronecontrolsys.util;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.cloudcentury.ucare.zhuhai.R;

/**
 * Every overload builds the same chain with the same two image resources. The Context or
 * AppCompatActivity variant is chosen at compile time from the argument's declared type.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView target) {
        com.bumptech.glide.l.c(context)
                .a(url)
                .c(R.mipmap.img_placeholder)
                .c()
                .e(R.drawable.avatar_bitmap)
                .a(target);
    }

    public static void loadImage(AppCompatActivity context, String url, ImageView target) {
        com.bumptech.glide.l.a(context)
                .a(url)
                .c(R.mipmap.img_placeholder)
                .c()
                .e(R.drawable.avatar_bitmap)
                .a(target);
    }

    /**
     * width and height are passed unchanged into the chain.
     */
    public static void loadImage(Context context, String url, ImageView target, int width, int height) {
        com.bumptech.glide.l.c(context)
                .a(url)
                .c(R.mipmap.img_placeholder)
                .c()
                .e(width, height)
                .e(R.drawable.avatar_bitmap)
                .a(target);
    }

    public static void loadImage(AppCompatActivity context, String url, ImageView target, int width, int height) {
        com.bumptech.glide.l.a(context)
                .a(url)
                .c(R.mipmap.img_placeholder)
                .c()
                .e(width, height)
                .e(R.drawable.avatar_bitmap)
                .a(target);
    }

    /**
     * strategy, width and height are passed through unchanged. The rest of the chain matches the
     * overloads above.
     */
    public static void loadImage(Context context, String url, ImageView target, int width, int height, com.bumptech.glide.load.b.c_2 strategy) {
        com.bumptech.glide.l.c(context)
                .a(url)
                .c(R.mipmap.img_placeholder)
                .c()
                .a(strategy)
                .e(width, height)
                .e(R.drawable.avatar_bitmap)
                .a(target);
    }

    public static void loadImage(AppCompatActivity context, String url, ImageView target, int width, int height, com.bumptech.glide.load.b.c_2 strategy) {
        com.bumptech.glide.l.a(context)
                .a(url)
                .c(R.mipmap.img_placeholder)
                .c()
                .a(strategy)
                .e(width, height)
                .e(R.drawable.avatar_bitmap)
                .a(target);
    }
}
