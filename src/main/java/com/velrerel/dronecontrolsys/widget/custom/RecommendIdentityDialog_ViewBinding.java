/*
 * ButterKnife binding for RecommendIdentityDialog. It finds the three buttons by id and gives each
 * a debouncing click listener that calls the matching dialog method, so a quick double tap runs
 * the handler once. It keeps the views so unbind can detach them.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class RecommendIdentityDialog_ViewBinding implements Unbinder {
  private RecommendIdentityDialog dialog;

  private View closeView;
  private View negativeView;
  private View positiveView;

  @UiThread
  public RecommendIdentityDialog_ViewBinding(RecommendIdentityDialog dialog) {
    // The one-argument form searches the dialog window's decor view, so the content view must
    // already be set.
    this(dialog, dialog.getWindow().getDecorView());
  }

  @UiThread
  public RecommendIdentityDialog_ViewBinding(final RecommendIdentityDialog dialog, View view) {
    this.dialog = dialog;
    // findRequiredView throws if the id is absent; the text names the bound method in that error.
    closeView = Utils.findRequiredView(view, R.id.dialog_close_view, "method 'onCloseClicked'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        dialog.onCloseClicked();
      }
    });
    negativeView = Utils.findRequiredView(view, R.id.dialog_negative_view, "method 'onNegativeClicked'");
    negativeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        dialog.onNegativeClicked();
      }
    });
    positiveView = Utils.findRequiredView(view, R.id.dialog_positive_view, "method 'onPositiveClicked'");
    positiveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        dialog.onPositiveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, since the first one clears dialog. Clearing the listeners and views
    // drops their references to the dialog.
    if (dialog == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    dialog = null;

    closeView.setOnClickListener(null);
    closeView = null;
    negativeView.setOnClickListener(null);
    negativeView = null;
    positiveView.setOnClickListener(null);
    positiveView = null;
  }
}
