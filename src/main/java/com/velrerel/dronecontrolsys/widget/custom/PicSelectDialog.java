/*
 * Offers a full-width bottom sheet with take-photo, open-album and cancel entries. All three
 * clicks go through the single onClick method this class implements. Each entry dismisses the
 * sheet; the first two then call the matching listener method if a listener is set. The listener
 * can come from the constructor or the setter. The two label setters and the color setter change
 * the entries after construction.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;

/**
 * 图片选择Dialog
 */


public class PicSelectDialog extends Dialog implements View.OnClickListener{

    private OnPicSelectListener listener;

    private TextView takePhotoView;

    private TextView openAlbumView;

    public PicSelectDialog(Context context) {
        this(context, R.style.PicSelectDialogStyle);
    }

    public PicSelectDialog(Context context, OnPicSelectListener listener) {
        this(context, R.style.PicSelectDialogStyle);
        // Assigned after the delegated constructor has built the views. onClick reads the listener
        // only when a tap happens.
        this.listener = listener;
    }


    public PicSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.layout_dialog_pic_select);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = SystemUtils.getScreenWidth(context);
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        // The animation is set once at construction, whereas OptionsDialog sets its animation in
        // show().
        window.setWindowAnimations(R.style.PicSelectDialogAnim);

        takePhotoView = (TextView) findViewById(R.id.tvTakePhoto);
        takePhotoView.setOnClickListener(this);
        openAlbumView = (TextView) findViewById(R.id.tvOpenAlbum);
        openAlbumView.setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed fall to default and do nothing. Each listed case dismisses the sheet
        // before any callback.
        switch (view.getId()) {
            case  R.id.tvTakePhoto:
                dismiss();
                if (listener != null) {
                    listener.onTakePhoto();
                }
                break;
            case R.id.tvOpenAlbum:
                dismiss();
                if (listener != null) {
                    listener.onOpenAlbum();
                }
                break;
            case R.id.tvCancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setTakePhotoText(String takePhotoText) {
        // A null label leaves the layout's text unchanged rather than clearing it; the color
        // setter below has no such check.
        if (takePhotoText != null) {
            takePhotoView.setText(takePhotoText);
        }
    }

    public void setOpenAlbumText(String openAlbumText) {
        if (openAlbumText != null) {
            openAlbumView.setText(openAlbumText);
        }
    }

    public void setOpenAlbumColor(int color) {
        openAlbumView.setTextColor(color);
    }

    public void setOnPicSelectListener(OnPicSelectListener listener) {
        this.listener = listener;
    }

    public interface OnPicSelectListener {

        void onTakePhoto();

        void onOpenAlbum();
    }
}
