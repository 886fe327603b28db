/*
 * Shows a dialog that plays a frame animation and is not closed by touches outside it. The
 * constructor sets up the layout and takes the image's AnimationDrawable; onStart starts it and
 * onStop stops it, so it runs only while the dialog is shown.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;

public class AnimationDialog extends Dialog{
    private ImageView imageView;
    private AnimationDrawable animation;
    public AnimationDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public AnimationDialog(Context context, int themeResId){
        super(context, themeResId);
        initView(context);
    }
    private void initView(Context context){
        setContentView(R.layout.layout_dialog_animation_show);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Half the screen width, multiplied before dividing so integer math does not turn 2/4 into
        // 0; for example, 1080 px gives 540.
        params.width = SystemUtils.getScreenWidth(context) * 2 / 4;
        imageView = findViewById(R.id.iv_imageshow);
        imageView.setImageResource(R.drawable.land_anim);
        // The cast requires land_anim to be an animation-list drawable; any other drawable type
        // throws ClassCastException when the dialog is built.
        animation = (AnimationDrawable)imageView.getDrawable();
    }

    @Override
    protected void onStart(){
        super.onStart();
        animation.start();
    }
    @Override
    protected void onStop(){
        super.onStop();
        animation.stop();
    }
}
