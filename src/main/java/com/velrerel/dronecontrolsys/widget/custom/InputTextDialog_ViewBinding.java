/*
 * Binds an InputTextDialog: finds the title and input views by id and stores them in its fields,
 * and wires the two buttons to onNegativeClicked and onPositiveClicked through debouncing click
 * listeners. unbind undoes this and may be called only once.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class InputTextDialog_ViewBinding implements Unbinder {
    private InputTextDialog target;

    private View negativeView;
    private View positiveView;

    @UiThread
    public InputTextDialog_ViewBinding(InputTextDialog target) {
        // Searches the window's decor view for the ids, so the dialog's content view must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InputTextDialog_ViewBinding(final InputTextDialog target, View source) {
        this.target = target;

        View view;
        // Required lookups throw, naming the field or method, when an id is absent or has the
        // wrong type.
        target.dialogTitleView = Utils.findRequiredViewAsType(source, R.id.dialog_title_view, "field 'dialogTitleView'", TextView.class);
        target.dialogInputView = Utils.findRequiredViewAsType(source, R.id.dialog_input_view, "field 'dialogInputView'", EditText.class);
        view = Utils.findRequiredView(source, R.id.dialog_negative_view, "method 'onNegativeClicked'");
        // Each button view is kept so unbind can detach its listener.
        negativeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.onNegativeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_positive_view, "method 'onPositiveClicked'");
        positiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.onPositiveClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call finds target null and throws. Otherwise the dialog's view fields are
        // nulled and the button listeners removed, so the buttons no longer reference the dialog.
        InputTextDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.dialogTitleView = null;
        target.dialogInputView = null;

        negativeView.setOnClickListener(null);
        negativeView = null;
        positiveView.setOnClickListener(null);
        positiveView = null;
    }
}
