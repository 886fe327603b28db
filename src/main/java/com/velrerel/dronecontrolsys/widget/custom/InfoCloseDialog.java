/*
 * Centered message dialog with a title, a content text and a close icon, sized to three quarters
 * of the screen width. The layout is inflated once in the constructor, and the setters only change
 * the text of the bound views. Tapping the close icon only notifies the OnCloseListener; the
 * dialog does not dismiss itself, so the listener decides what closing means.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;

public class InfoCloseDialog extends Dialog implements View.OnClickListener {

    /**
     * Fired when the close icon is tapped, on the thread that handles the click.
     */
    public interface OnCloseListener {
        void onClose();
    }

    private Context context;
    private TextView contentText;
    private TextView titleText;
    private ImageView closeButton;

    private OnCloseListener closeListener;

    public InfoCloseDialog(@NonNull Context context) {
        this(context, R.style.ConfirmDialogStyle);
    }

    public InfoCloseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_exeplan_space, null);
        contentText = (TextView) view.findViewById(R.id.tvContent);
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);

        // The listener is read at tap time, so setCloseListener may be called after construction;
        // with none set, a tap does nothing.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        setContentView(view);

        Window window = getWindow();
        assert(window != null);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();
        // Three quarters of the screen width, with the multiply first; for example 1080 * 3 / 4 =
        // 810.
        int width = SystemUtils.getScreenWidth(context) * 3 / 4;
        params.width = width;
        // Writing the params back is what makes the width and gravity reach the window.
        window.setAttributes(params);
    }

    /**
     * A null argument is ignored and the previous text stays; an empty string clears it.
     */
    public void setContent(String content) {
        if (content != null) {
            contentText.setText(content);
        }
    }

    public void setTitleText(String titleStr) {
        if (titleStr != null) {
            titleText.setText(titleStr);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
    }

    /**
     * Replaces any earlier listener; passing null turns the close icon into a no-op.
     */
    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
