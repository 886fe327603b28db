/*
 * Connects PrintRegisterQRCodeFragment's bound fields and its onViewClick handler to views under a
 * given layout root, and undoes that in unbind. The constructor finds each id under source, casts
 * it to the field's type and assigns it on the target. The five clickable views also get a
 * DebouncingOnClickListener that forwards to target.onViewClick, and they are kept in fields so
 * unbind can remove those listeners. unbind nulls the target's fields first, then detaches the
 * listeners. A second unbind call throws IllegalStateException.
 */
package com.velrerel.dronecontrolsys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class PrintRegisterQRCodeFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private PrintRegisterQRCodeFragment target;

  /**
   * Kept only so unbind can detach the click listeners from these exact views.
   */
  private View butThanksView;
  private View butGoView;
  private View dialogContentView;
  private View rlAddDeviceView;
  private View tvGoPrintView;

  @UiThread
  public PrintRegisterQRCodeFragment_ViewBinding(final PrintRegisterQRCodeFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing under source or the view is not of the given type; the string
    // names the field in that error.
    target.mIvNowNoMsg = Utils.findRequiredViewAsType(source, R.id.iv_now_no_msg, "field 'mIvNowNoMsg'", ImageView.class);
    target.tvNowNoMsg = Utils.findRequiredViewAsType(source, R.id.tv_now_no_msg, "field 'tvNowNoMsg'", TextView.class);
    target.rlEmptyContent = Utils.findRequiredViewAsType(source, R.id.rl_empty_content, "field 'rlEmptyContent'", LinearLayout.class);
    target.tvDialogMessage = Utils.findRequiredViewAsType(source, R.id.tv_dialog_message, "field 'tvDialogMessage'", TextView.class);
    // Clickable views are found as plain View first, so the object stored on the target is the one
    // that gets the listener.
    view = Utils.findRequiredView(source, R.id.but_thanks, "field 'butThanks' and method 'onViewClick'");
    target.butThanks = Utils.castView(view, R.id.but_thanks, "field 'butThanks'", Button.class);
    butThanksView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap runs onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.but_go, "field 'butGo' and method 'onViewClick'");
    target.butGo = Utils.castView(view, R.id.but_go, "field 'butGo'", Button.class);
    butGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_content, "field 'dialogContent' and method 'onViewClick'");
    target.dialogContent = Utils.castView(view, R.id.dialog_content, "field 'dialogContent'", RelativeLayout.class);
    dialogContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mImageAddDevice = Utils.findRequiredViewAsType(source, R.id.image_add_device, "field 'mImageAddDevice'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_add_device, "field 'rlAddDevice' and method 'onViewClick'");
    target.rlAddDevice = Utils.castView(view, R.id.rl_add_device, "field 'rlAddDevice'", RelativeLayout.class);
    rlAddDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_print, "field 'mTvGoPrint' and method 'onViewClick'");
    target.mTvGoPrint = Utils.castView(view, R.id.tv_go_print, "field 'mTvGoPrint'", TextView.class);
    tvGoPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintRegisterQRCodeFragment target = this.target;
    // Guards against a second unbind, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call hits the guard above.
    this.target = null;

    target.mIvNowNoMsg = null;
    target.tvNowNoMsg = null;
    target.rlEmptyContent = null;
    target.tvDialogMessage = null;
    target.butThanks = null;
    target.butGo = null;
    target.dialogContent = null;
    target.recyclerView = null;
    target.mImageAddDevice = null;
    target.rlAddDevice = null;
    target.mTvGoPrint = null;

    // Removing each listener stops these views from calling back into the fragment after
    // unbinding.
    butThanksView.setOnClickListener(null);
    butThanksView = null;
    butGoView.setOnClickListener(null);
    butGoView = null;
    dialogContentView.setOnClickListener(null);
    dialogContentView = null;
    rlAddDeviceView.setOnClickListener(null);
    rlAddDeviceView = null;
    tvGoPrintView.setOnClickListener(null);
    tvGoPrintView = null;
  }
}
