/*
 * A dialog three quarters of the screen wide that shows an image decoded from a file path passed
 * to showImage.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;

public class ImageShowDialog extends Dialog{
    private ImageView imageView;
    public ImageShowDialog(Context context) {
        this(context, R.style.ConfirmDialogStyle);
    }

    public ImageShowDialog(Context context, int themeResId){
        super(context, themeResId);
        initView(context);
    }
    /**
     * Outside touches close this dialog, and the width is computed with integer math, for example
     * 810 px on a 1080 px screen.
     */
    private void initView(Context context){
        setContentView(R.layout.layout_dialog_image_show);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = SystemUtils.getScreenWidth(context) * 3 / 4;
        imageView = findViewById(R.id.iv_imageshow);
    }
    /**
     * Decodes the whole file on the calling thread at full resolution. If BitmapFactory cannot
     * decode the path it returns null, and the image view is cleared.
     */
    public void showImage(String uri){
        imageView.setImageBitmap(BitmapFactory.decodeFile(uri));
    }
}
