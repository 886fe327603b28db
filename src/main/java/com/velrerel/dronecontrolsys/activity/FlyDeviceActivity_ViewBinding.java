/*
 * Looks up every view that FlyDeviceActivity expects in its layout and stores each one in the
 * activity's fields. It also sends taps on the empty-state text to onViewClicked and taps on the
 * title back arrow to onBackClicked. The constructor does all lookups at once, so the layout must
 * already be inflated. unbind later clears the same fields and removes both click listeners, and
 * it may run only once.
 */
package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrerel.dronecontrolsys.widget.indicator.SpringIndicator;

public class FlyDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. A null value marks the bindings as cleared, which makes a
   * second unbind throw.
   */
  private FlyDeviceActivity target;

  /**
   * This is the same view as the activity's deviceEmptyView. It is kept here because unbind nulls
   * the activity field before it removes the listener.
   */
  private View deviceEmptyClickView;

  private View titleBackClickView;

  @UiThread
  public FlyDeviceActivity_ViewBinding(FlyDeviceActivity target) {
    // Searches from the window's decor view, so the views are found only after setContentView has
    // been called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlyDeviceActivity_ViewBinding(final FlyDeviceActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field if the id is missing from
    // the layout or the view has another type, so a layout change fails at bind time rather than
    // as a later null.
    target.deviceTabLayout = Utils.findRequiredViewAsType(source, R.id.device_tab_layout, "field 'deviceTabLayout'", TabLayout.class);
    target.deviceMeViewPager = Utils.findRequiredViewAsType(source, R.id.device_me_view_pager, "field 'deviceMeViewPager'", ViewPager.class);
    target.deviceMeIndicator = Utils.findRequiredViewAsType(source, R.id.device_me_indicator, "field 'deviceMeIndicator'", SpringIndicator.class);
    target.deviceMeLayout = Utils.findRequiredViewAsType(source, R.id.device_me_layout, "field 'deviceMeLayout'", LinearLayout.class);
    target.deviceFollowViewPager = Utils.findRequiredViewAsType(source, R.id.device_follow_view_pager, "field 'deviceFollowViewPager'", ViewPager.class);
    target.deviceFollowIndicator = Utils.findRequiredViewAsType(source, R.id.device_follow_indicator, "field 'deviceFollowIndicator'", SpringIndicator.class);
    target.deviceFollowLayout = Utils.findRequiredViewAsType(source, R.id.device_follow_layout, "field 'deviceFollowLayout'", LinearLayout.class);
    target.deviceEmptyLayout = Utils.findRequiredViewAsType(source, R.id.device_empty_layout, "field 'deviceEmptyLayout'", LinearLayout.class);
    // The view is looked up once as a plain View and then cast for the field. The same reference
    // also receives the click listener, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.device_empty_view, "field 'deviceEmptyView' and method 'onViewClicked'");
    target.deviceEmptyView = Utils.castView(view, R.id.device_empty_view, "field 'deviceEmptyView'", TextView.class);
    deviceEmptyClickView = view;
    // The debouncing listener ignores taps that come right after one it has just handled, so a
    // quick double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mPullRefreshScrollView = Utils.findRequiredViewAsType(source, R.id.DeviceRefresh, "field 'mPullRefreshScrollView'", PullToRefreshScrollView.class);
    target.deviceAircraftViewPager = Utils.findRequiredViewAsType(source, R.id.device_aircraft_view_pager, "field 'deviceAircraftViewPager'", ViewPager.class);
    target.deviceAircraftIndicator = Utils.findRequiredViewAsType(source, R.id.device_aircraft_indicator, "field 'deviceAircraftIndicator'", SpringIndicator.class);
    target.deviceAircraftLayout = Utils.findRequiredViewAsType(source, R.id.device_aircraft_layout, "field 'deviceAircraftLayout'", LinearLayout.class);
    // Follows the same pattern as the empty view: one lookup supplies titleBackView and also the
    // view that sends taps to onBackClicked.
    view = Utils.findRequiredView(source, R.id.title_back_view, "field 'titleBackView' and method 'onBackClicked'");
    target.titleBackView = Utils.castView(view, R.id.title_back_view, "field 'titleBackView'", ImageView.class);
    titleBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.titleImgView = Utils.findRequiredViewAsType(source, R.id.title_img_view, "field 'titleImgView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlyDeviceActivity target = this.target;
    // Copying target into a local before clearing the field marks this binding as cleared while
    // the rest of the method still nulls the activity's fields. A second call then throws instead
    // of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceTabLayout = null;
    target.deviceMeViewPager = null;
    target.deviceMeIndicator = null;
    target.deviceMeLayout = null;
    target.deviceFollowViewPager = null;
    target.deviceFollowIndicator = null;
    target.deviceFollowLayout = null;
    target.deviceEmptyLayout = null;
    target.deviceEmptyView = null;
    target.mPullRefreshScrollView = null;
    target.deviceAircraftViewPager = null;
    target.deviceAircraftIndicator = null;
    target.deviceAircraftLayout = null;
    target.titleBackView = null;
    target.titleTextView = null;
    target.titleImgView = null;

    // Removing the listeners drops their references to the activity, so a view that outlives it no
    // longer sends taps to it.
    deviceEmptyClickView.setOnClickListener(null);
    deviceEmptyClickView = null;
    titleBackClickView.setOnClickListener(null);
    titleBackClickView = null;
  }
}
