/*
 * Binds the PrintRegisterQRCodeActivity fields from a root view, sends debounced back-button
 * clicks to the activity's onClick, and clears it all in unbind. Each required id is looked up
 * once and cast to the declared field type. unbind may run only once, because it nulls target
 * first and a repeated call throws.
 */
package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class PrintRegisterQRCodeActivity_ViewBinding implements Unbinder {
  private PrintRegisterQRCodeActivity target;

  /**
   * Kept so unbind can detach the back listener after the activity field is cleared.
   */
  private View backClickView;

  @UiThread
  public PrintRegisterQRCodeActivity_ViewBinding(PrintRegisterQRCodeActivity target) {
    // Searches the whole decor view, so each id must exist there or findRequiredView throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrintRegisterQRCodeActivity_ViewBinding(final PrintRegisterQRCodeActivity target, View source) {
    this.target = target;

    View view;
    // iv_back serves both mIvBack and onClick, so one lookup feeds both.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backClickView = view;
    // Debouncing ignores repeat taps until the listener re-enables itself, so a double tap calls
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mIvExtAction = Utils.findRequiredViewAsType(source, R.id.ivExtAction, "field 'mIvExtAction'", ImageView.class);
    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mVpContent'", ViewPager.class);
    target.msgTabLayout = Utils.findRequiredViewAsType(source, R.id.msg_tab_layout, "field 'msgTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintRegisterQRCodeActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling first makes a second unbind throw instead of clearing views again.
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mIvExtAction = null;
    target.mVpContent = null;
    target.msgTabLayout = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
