/*
 * A dialog with a title, a text input and negative and positive buttons. Views and click handlers
 * are bound right after the layout is set, and the positive button hands control to a
 * caller-supplied listener.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudcentury.ucare.zhuhai.R;

/**
 * 输入文本对话框
 */

public class InputTextDialog extends Dialog {

    @BindView(R.id.dialog_title_view)
    TextView dialogTitleView;
    @BindView(R.id.dialog_input_view)
    EditText dialogInputView;

    DialogInterface.OnClickListener listener;

    public InputTextDialog(@NonNull Context context) {
        this(context, R.style.ConfirmDialogStyle);
    }

    public InputTextDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setContentView(R.layout.layout_dialog_input_text);
        // Binding needs the content view set first; the dialog acts as both the binding target and
        // the view source.
        ButterKnife.bind(this, this);
    }

    public void setTitle(String title) {
        dialogTitleView.setText(title);
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public String getInputText() {
        return dialogInputView.getText().toString();
    }

    @OnClick(R.id.dialog_negative_view)
    public void onNegativeClicked() {
        dismiss();
    }

    @OnClick(R.id.dialog_positive_view)
    public void onPositiveClicked() {
        // Dismisses first, then notifies with BUTTON_POSITIVE; the listener can read the entered
        // text through getInputText.
        dismiss();
        if (listener != null) {
            listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
