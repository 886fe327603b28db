/*
 * Shows a full-width sheet anchored to the bottom of the screen, with a title, two option views
 * and a cancel view, and reports the tapped option's index to a listener. The constructor sets up
 * the window and the cancel action. setOptions must then be called with at least two labels before
 * the option views get click handlers. Each option tap dismisses the sheet and then calls the
 * listener, which is read at tap time. show applies the ActionSheetDialogAnimation window
 * animation.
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

/**
 * 二选
 */


public class OptionsDialog extends Dialog {

    private OnOptionSelectedListener listener;
    TextView titleView;
    private TextView option1View;
    private TextView option2View;

    public OptionsDialog(Context context) {
        this(context, R.style.ConfirmDialogStyle);
    }

    public OptionsDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.layout_dialog_options);
        // Unlike the phone-number and loading dialogs, tapping outside closes this sheet, and no
        // listener is called.
        setCanceledOnTouchOutside(true);

        titleView = (TextView) findViewById(R.id.dialog_title_view);
        TextView cancelView = (TextView) findViewById(R.id.dialog_cancel_view);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses; the selection listener is never told about it.
                dismiss();
            }
        });
        Window w = getWindow();
        WindowManager.LayoutParams params = w.getAttributes();
        // Takes the full display width; the gravity set below pins the sheet to the bottom edge.
        params.width = w.getWindowManager().getDefaultDisplay().getWidth();
        w.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        w.setAttributes(params);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setOptions(String[] options) {
        // With null or fewer than two labels, nothing is set or wired, so the option views keep
        // their layout text and get no click handler from here. Labels past index 1 are ignored.
        if (options != null && options.length >= 2) {
            option1View = (TextView) findViewById(R.id.tvOpt1);
            option2View = (TextView) findViewById(R.id.tvOpt2);
            option1View.setText(options[0]);
            option2View.setText(options[1]);
            option1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sheet is dismissed before the callback runs. Index 0 corresponds to
                    // options[0], and the second handler reports 1 for options[1].
                    dismiss();
                    if (listener != null) {
                        listener.onOptionSelected(0);
                    }
                }
            });
            option2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null) {
                        listener.onOptionSelected(1);
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        // The animation is applied after super.show(), so it is set on every show rather than once
        // at construction.
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int option);
    }
}
