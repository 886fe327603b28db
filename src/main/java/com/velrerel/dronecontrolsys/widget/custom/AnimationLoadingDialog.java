/*
 * Loading dialog that plays a frame animation. The constructor inflates the layout, puts the
 * animated drawable into the image view and keeps a reference to it. onStart and onStop then start
 * and stop that drawable as the dialog is shown and hidden.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;

public class AnimationLoadingDialog extends Dialog {
    private AnimationDrawable animation;
    private ImageView animImage;

    public AnimationLoadingDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public AnimationLoadingDialog(Context context, int theme) {
        super(context, theme);

        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.layout_dialog_animation_show);
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Half the screen width in pixels, with the multiply done before the integer divide; for
        // example 1080 * 2 / 4 = 540.
        int width = SystemUtils.getScreenWidth(context) * 2 / 4;
        params.width = width;

        animImage = (ImageView) findViewById(R.id.iv_imageshow);
        animImage.setImageResource(R.drawable.lift_anim);
        // The cast needs lift_anim to be a frame animation; any other drawable type throws
        // ClassCastException here.
        animation = (AnimationDrawable) animImage.getDrawable();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting in onStart ties playback to the dialog being visible, and onStop halts it once
        // the dialog is hidden.
        animation.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        animation.stop();
    }
}
