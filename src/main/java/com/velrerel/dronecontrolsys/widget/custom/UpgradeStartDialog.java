/*
 * Upgrade start prompt with a status text and a start button, centered in a window three quarters
 * of the screen wide that touches outside do not close. The layout is inflated once in the
 * constructor. setStatus fills the status view, which is bound from the tv_wifiname id. Pressing
 * the button only notifies the OnStartUpListener; the dialog does not dismiss itself, so the
 * listener decides what happens next.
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
import android.widget.Button;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;

public class UpgradeStartDialog extends Dialog {

    public interface OnStartUpListener {
        void onStartUp();
    }

    private Context context;
    private TextView statusText;
    private Button startButton;
    private OnStartUpListener startListener;

    public UpgradeStartDialog(@NonNull Context context) {
        this(context, R.style.ConfirmDialogStyle);
    }

    public UpgradeStartDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_upgrade_start, null);
        // The status view is the layout's tv_wifiname view.
        statusText = (TextView) view.findViewById(R.id.tv_wifiname);
        startButton = (Button) view.findViewById(R.id.btnStartUp);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time; with none set, the tap is ignored.
                if (startListener != null) {
                    startListener.onStartUp();
                }
            }
        });

        setContentView(view);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        assert(window != null);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();
        // Three quarters of the screen width; for example, 1080 * 3 / 4 = 810.
        int width = SystemUtils.getScreenWidth(context) * 3 / 4;
        params.width = width;
        window.setAttributes(params);
    }

    /**
     * A null argument is ignored and the previous status stays; an empty string clears it.
     */
    public void setStatus(String content) {
        if (content != null) {
            statusText.setText(content);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the button into a no-op.
     */
    public void setStartListener(OnStartUpListener startListener) {
        this.startListener = startListener;
    }
}
