/*
 * Shows one image from the "path" extra: loadImage makes the view a square the width of the screen
 * and loads it with Glide, or toasts and finishes when the path is empty; tapping the image goes
 * back.
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;

/**
 * 显示图片
 */

public class ImageActivity extends BaseFragmentActivity {
    private ImageView imageView;
    private boolean imageLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        loadImage();
    }

    private void loadImage() {
        // The view id comes from the com.velrerel.zxing R class, not the app's own R.
        imageView = (ImageView) findViewById(com.velrerel.zxing.R.id.image);
        //设置ImageView的高度为屏幕宽度
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = SystemUtils.getScreenWidth(this);
        imageView.setLayoutParams(lp);
        //图片地址
        String path = this.getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(path)) {
            SystemUtils.showToast(this, getString(R.string.no_exist_picture_path));
            this.finish();
        } else {
            // The placeholder shows first, then a preview at a tenth of full size. SOURCE caches
            // the original data on disk, and centerCrop fills the square view.
            Glide.with(this).load(path).placeholder(R.mipmap.img_placeholder)
                    .thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(imageView);
        }
        // 点击结束该界面
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
