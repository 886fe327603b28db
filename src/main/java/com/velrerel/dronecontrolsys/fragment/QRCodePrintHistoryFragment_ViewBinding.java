/*
 * Attaches views from a fragment's inflated layout to that fragment's fields, and sends clicks on
 * five of them to its one onViewClick method; unbind undoes both. The constructor looks up every
 * view by id in source. ButterKnife's required lookups throw if an id is missing or the view has
 * another type, so the layout and the fields must match. The five clickable views are also kept in
 * this object's own fields, so unbind can detach their listeners after the fragment's fields are
 * nulled. unbind may run once per binding, and a second call throws.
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

public class QRCodePrintHistoryFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is how a repeated unbind is
   * detected.
   */
  private QRCodePrintHistoryFragment target;

  /**
   * Kept apart from the fragment's field so that unbind can still remove the listener after it has
   * nulled the fragment's fields.
   */
  private View viewDialogContent;

  private View viewButGo;

  private View viewButThanks;

  private View viewTvGoPrint;

  private View viewRlAddDevice;

  @UiThread
  public QRCodePrintHistoryFragment_ViewBinding(final QRCodePrintHistoryFragment target,
      View source) {
    this.target = target;

    // Reused for each clickable view in turn: the view is found, cast into the fragment field,
    // stored here, then given a listener.
    View view;
    target.mIvNowNoMsg = Utils.findRequiredViewAsType(source, R.id.iv_now_no_msg, "field 'mIvNowNoMsg'", ImageView.class);
    target.tvNowNoMsg = Utils.findRequiredViewAsType(source, R.id.tv_now_no_msg, "field 'tvNowNoMsg'", TextView.class);
    target.rlEmptyContent = Utils.findRequiredViewAsType(source, R.id.rl_empty_content, "field 'rlEmptyContent'", LinearLayout.class);
    target.tvDialogMessage = Utils.findRequiredViewAsType(source, R.id.tv_dialog_message, "field 'tvDialogMessage'", TextView.class);
    // The quoted text is used only in the error message if the view is absent.
    view = Utils.findRequiredView(source, R.id.but_thanks, "field 'butThanks' and method 'onViewClick'");
    target.butThanks = Utils.castView(view, R.id.but_thanks, "field 'butThanks'", Button.class);
    viewButThanks = view;
    // ButterKnife's debouncing listener ignores a click that arrives while a previous one is still
    // pending, so a fast double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five listeners call the same method, so the fragment must tell the views apart by
        // v.getId().
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.but_go, "field 'butGo' and method 'onViewClick'");
    target.butGo = Utils.castView(view, R.id.but_go, "field 'butGo'", Button.class);
    viewButGo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_content, "field 'dialogContent' and method 'onViewClick'");
    target.dialogContent = Utils.castView(view, R.id.dialog_content, "field 'dialogContent'", RelativeLayout.class);
    viewDialogContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mImageAddDevice = Utils.findRequiredViewAsType(source, R.id.image_add_device, "field 'mImageAddDevice'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_add_device, "field 'rlAddDevice' and method 'onViewClick'");
    target.rlAddDevice = Utils.castView(view, R.id.rl_add_device, "field 'rlAddDevice'", RelativeLayout.class);
    viewRlAddDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_print, "field 'mTvGoPrint' and method 'onViewClick'");
    target.mTvGoPrint = Utils.castView(view, R.id.tv_go_print, "field 'mTvGoPrint'", TextView.class);
    viewTvGoPrint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QRCodePrintHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that a later call hits the check above.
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

    // Detached through the stored views because the fragment's fields were already nulled above.
    viewButThanks.setOnClickListener(null);
    viewButThanks = null;
    viewButGo.setOnClickListener(null);
    viewButGo = null;
    viewDialogContent.setOnClickListener(null);
    viewDialogContent = null;
    viewRlAddDevice.setOnClickListener(null);
    viewRlAddDevice = null;
    viewTvGoPrint.setOnClickListener(null);
    viewTvGoPrint = null;
  }
}
