/*
 * Wires the views of UserInfoEditActivity's layout into that activity's fields and sends taps on
 * the image, nickname and region rows to the activity's click handlers. unbind undoes all of this.
 * The constructor must run on the UI thread after the layout is set, because each lookup is
 * required and fails when an id is absent or the view has the wrong type. unbind may be called
 * only once. It nulls the activity's view fields and detaches the listeners, so the views no
 * longer hold a reference back to the activity.
 */
package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class UserInfoEditActivity_ViewBinding implements Unbinder {
  private UserInfoEditActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this row; the nickname and region row
   * fields below serve the same purpose.
   */
  private View userImgLayoutView;

  private View userNickLayoutView;

  private View userRegionLayoutView;

  @UiThread
  public UserInfoEditActivity_ViewBinding(UserInfoEditActivity target) {
    // Binds against the window's decor view, so every id is searched across the activity's whole
    // view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoEditActivity_ViewBinding(final UserInfoEditActivity target, View source) {
    this.target = target;

    View view;
    target.userImgView = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'userImgView'", ImageView.class);
    // One lookup serves both the field and the click listener, so the view is fetched untyped and
    // then cast separately for the field.
    view = Utils.findRequiredView(source, R.id.user_img_layout, "field 'userImgLayout' and method 'onImgClicked'");
    target.userImgLayout = Utils.castView(view, R.id.user_img_layout, "field 'userImgLayout'", LinearLayout.class);
    userImgLayoutView = view;
    // The debouncing listener forwards a click to doClick and drops rapid repeat clicks, which
    // keeps one tap from opening the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgClicked(p0);
      }
    });
    target.userNickView = Utils.findRequiredViewAsType(source, R.id.user_nick_view, "field 'userNickView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_nick_layout, "field 'userNickLayout' and method 'onNickClicked'");
    target.userNickLayout = Utils.castView(view, R.id.user_nick_layout, "field 'userNickLayout'", LinearLayout.class);
    userNickLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNickClicked(p0);
      }
    });
    target.userRegionView = Utils.findRequiredViewAsType(source, R.id.user_region_view, "field 'userRegionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_region_layout, "field 'userRegionLayout' and method 'onRegionClicked'");
    target.userRegionLayout = Utils.castView(view, R.id.user_region_layout, "field 'userRegionLayout'", LinearLayout.class);
    userRegionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegionClicked(p0);
      }
    });
    // The name row gets fields but no click listener, so unbind has nothing to detach for it.
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name_view, "field 'userNameView'", TextView.class);
    target.userNameLayout = Utils.findRequiredViewAsType(source, R.id.user_name_layout, "field 'userNameLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoEditActivity target = this.target;
    // A second unbind call fails here rather than reaching the listener views, which were nulled
    // by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImgView = null;
    target.userImgLayout = null;
    target.userNickView = null;
    target.userNickLayout = null;
    target.userRegionView = null;
    target.userRegionLayout = null;
    target.userNameView = null;
    target.userNameLayout = null;

    userImgLayoutView.setOnClickListener(null);
    userImgLayoutView = null;
    userNickLayoutView.setOnClickListener(null);
    userNickLayoutView = null;
    userRegionLayoutView.setOnClickListener(null);
    userRegionLayoutView = null;
  }
}
