/*
 * Shows a legend layout in a centred dialog three quarters of the screen wide and three fifths of
 * its height, and reports taps on the close button to an OnCloseListener.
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
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;

public class LegendDialog extends Dialog{
    private TextView closeButton;
    private OnCloseListener listener;
    private Context context;

    public interface OnCloseListener{
        void onClose();
    }
    /**
     * Stores context and listener before initView, which inflates with that context and wires the
     * close button.
     */
    public LegendDialog(@NonNull Context context, OnCloseListener listener) {
        this(context, R.style.AlarmReportDialogTheme);
        this.context = context;
        this.listener = listener;
        initView();
    }

    private LegendDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    private void initView(){
        View contentView = LayoutInflater.from(context).inflate(R.layout.legend_display,null);
        closeButton = contentView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping close only notifies the listener; the dialog stays up unless the
                // listener dismisses it.
                if(listener != null) listener.onClose();
            }
        });
        setContentView(contentView);
        Window window = getWindow();
        assert window != null;
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = SystemUtils.getScreenWidth(context) * 3 / 4;
        // A 1080x1920 screen gives 810x1152; setAttributes below applies the new size to the
        // window.
        lp.height = SystemUtils.getScreenHeight(context) * 3 / 5;
        window.setAttributes(lp);
    }
}
