/*
 * Binds ApplyZoneDialog's views and click handlers from a view tree, and clears them again on
 * unbind. The constructor looks up the count, info and negative views, assigns them to the
 * dialog's fields, and wires both buttons to the dialog's click methods through debouncing
 * listeners. unbind nulls those fields and detaches the listeners, and it may run only once.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class ApplyZoneDialog_ViewBinding implements Unbinder {

    private ApplyZoneDialog target;

    private View negativeButton;
    private View positiveButton;

    @UiThread
    public ApplyZoneDialog_ViewBinding(ApplyZoneDialog target) {
        // This form searches the dialog window's decor view, so the dialog's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ApplyZoneDialog_ViewBinding(final ApplyZoneDialog target, View source) {
        this.target = target;

        target.applyCountView = Utils.findRequiredViewAsType(source, R.id.apply_count_view,"field 'applyCountView'", TextView.class);
        target.applyInfoView = Utils.findRequiredViewAsType(source, R.id.apply_info_view,"field 'applyInfoView'",TextView.class);
        // The required-view lookups throw if the id is missing from the tree. The description
        // string names the field and method in that error.
        View negativeView = Utils.findRequiredView(source, R.id.dialog_negative_view,"field 'dialogNegativeView' and method 'onNegativeClicked'");
        target.dialogNegativeView = Utils.castView(negativeView, R.id.dialog_negative_view,"field 'dialogNegativeView'",TextView.class);
        negativeButton = negativeView;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so one tap triggers at most
        // one dismissal or submission.
        negativeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNegativeClicked();
            }
        });

        View positiveView = Utils.findRequiredView(source, R.id.dialog_positive_view,"method 'onPositiveClicked'");
        positiveButton = positiveView;
        positiveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPositiveClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ApplyZoneDialog target = this.target;
        // Clearing target first makes a second unbind fail at this check instead of repeating
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.applyCountView = null;
        target.applyInfoView = null;
        target.dialogNegativeView = null;

        // Detaching the listeners stops the views from holding references back to the dialog.
        negativeButton.setOnClickListener(null);
        negativeButton = null;
        positiveButton.setOnClickListener(null);
        positiveButton = null;
    }
}
