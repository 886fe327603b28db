/*
 * Connects MsgCenterActivity's fields and back-button handler to views in its layout, and unbind
 * undoes that. The one-argument constructor uses the activity window's decor view as the root for
 * every lookup.
 */
package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class MsgCenterActivity_ViewBinding implements Unbinder {
  private MsgCenterActivity target;

  private View backView;

  @UiThread
  public MsgCenterActivity_ViewBinding(MsgCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgCenterActivity_ViewBinding(final MsgCenterActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.titleRightView = Utils.findRequiredViewAsType(source, R.id.title_right_view, "field 'titleRightView'", TextView.class);
    target.msgTabLayout = Utils.findRequiredViewAsType(source, R.id.msg_tab_layout, "field 'msgTabLayout'", TabLayout.class);
    target.msgViewPager = Utils.findRequiredViewAsType(source, R.id.msg_view_pager, "field 'msgViewPager'", ViewPager.class);
    backView = Utils.findRequiredView(source, R.id.title_back_view, "method 'onBackClicked'");
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a rapid double tap calls onBackClicked once.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgCenterActivity target = this.target;
    // Calling unbind twice throws, because target is set to null the first time. The fields are
    // then cleared and the listener removed, so the views no longer hold the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.titleRightView = null;
    target.msgTabLayout = null;
    target.msgViewPager = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
