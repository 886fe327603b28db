/*
 * Fills FlyPlanEnterpriseActivity's tab, pager, back, title, add-plan and call view fields from
 * its layout. It sends taps on the add-plan and call icons to onPlanAddClick and onCallClick. The
 * back icon gets no listener here, because the activity sets its own in onCreate. unbind reverses
 * all of this and may run only once.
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

public class FlyPlanEnterpriseActivity_ViewBinding implements Unbinder {
  private FlyPlanEnterpriseActivity target;

  private View pageShowClickView;

  private View ivCallClickView;

  @UiThread
  public FlyPlanEnterpriseActivity_ViewBinding(FlyPlanEnterpriseActivity target) {
    // Searches from the window's decor view, so binding must happen after setContentView, as it
    // does in the activity's onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlyPlanEnterpriseActivity_ViewBinding(final FlyPlanEnterpriseActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws an exception naming the quoted field at bind time.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.pagerView = Utils.findRequiredViewAsType(source, R.id.pager_view, "field 'pagerView'", ViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivExtAction, "field 'pageShow' and method 'onPlanAddClick'");
    target.pageShow = Utils.castView(view, R.id.ivExtAction, "field 'pageShow'", ImageView.class);
    pageShowClickView = view;
    // The tapped view is passed on as p0, which matches the View parameter of both handlers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlanAddClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_call_phone, "field 'ivCall' and method 'onCallClick'");
    target.ivCall = Utils.castView(view, R.id.iv_call_phone, "field 'ivCall'", ImageView.class);
    ivCallClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FlyPlanEnterpriseActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.pagerView = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.pageShow = null;
    target.ivCall = null;

    // The click views are kept in their own fields because the activity's fields are nulled first.
    // Removing the listeners drops their references to the activity.
    pageShowClickView.setOnClickListener(null);
    pageShowClickView = null;
    ivCallClickView.setOnClickListener(null);
    ivCallClickView = null;
  }
}
