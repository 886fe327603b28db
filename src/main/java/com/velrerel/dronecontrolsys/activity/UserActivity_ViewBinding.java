/*
 * Connects the views of a UserActivity to its fields and click handlers, then undoes that wiring.
 * The one-argument constructor searches the activity's whole window and hands off to the
 * two-argument one. That constructor looks up each required view by id, casts it to the field's
 * type and stores it on the target. Two layouts also get listeners that call the activity's click
 * handlers. unbind clears every field and listener and may run only once per binding.
 */
package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.widget.custom.CustomListView;

public class UserActivity_ViewBinding implements Unbinder {
  private UserActivity target;

  /**
   * Held so unbind can detach this view's click listener after the target's field has been set to
   * null.
   */
  private View userInfoLayoutView;

  private View userChangeTypeLayoutView;

  @UiThread
  public UserActivity_ViewBinding(UserActivity target) {
    // The window's decor view is the root of the activity's view tree, so every view in the
    // content layout can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    View view;
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name_view, "field 'userNameView'", TextView.class);
    target.userImgTypeView = Utils.findRequiredViewAsType(source, R.id.user_img_type_view, "field 'userImgTypeView'", ImageView.class);
    target.userTypeView = Utils.findRequiredViewAsType(source, R.id.user_type_view, "field 'userTypeView'", TextView.class);
    target.userIconView = Utils.findRequiredViewAsType(source, R.id.user_icon_view, "field 'userIconView'", ImageView.class);
    // The view is looked up untyped because it both fills a field and gets a listener; if the id
    // is missing, the error names both the field and the method.
    view = Utils.findRequiredView(source, R.id.user_info_layout, "field 'userInfoLayout' and method 'onUserInfoClicked'");
    target.userInfoLayout = Utils.castView(view, R.id.user_info_layout, "field 'userInfoLayout'", RelativeLayout.class);
    userInfoLayoutView = view;
    // Debouncing drops a click that follows another too quickly, so one tap does not run
    // onUserInfoClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserInfoClicked();
      }
    });
    target.userFlyTime = Utils.findRequiredViewAsType(source, R.id.user_fly_time, "field 'userFlyTime'", TextView.class);
    target.userFlyCount = Utils.findRequiredViewAsType(source, R.id.user_fly_count, "field 'userFlyCount'", TextView.class);
    target.userOperationListView = Utils.findRequiredViewAsType(source, R.id.user_operation_list_view, "field 'userOperationListView'", CustomListView.class);
    target.userChangeContentView = Utils.findRequiredViewAsType(source, R.id.user_change_content_view, "field 'userChangeContentView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_change_type_layout, "field 'userChangeTypeLayout' and method 'onUserChangeClicked'");
    target.userChangeTypeLayout = Utils.castView(view, R.id.user_change_type_layout, "field 'userChangeTypeLayout'", LinearLayout.class);
    userChangeTypeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserChangeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserActivity target = this.target;
    // The first call sets target to null, so a second call on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameView = null;
    target.userImgTypeView = null;
    target.userTypeView = null;
    target.userIconView = null;
    target.userInfoLayout = null;
    target.userFlyTime = null;
    target.userFlyCount = null;
    target.userOperationListView = null;
    target.userChangeContentView = null;
    target.userChangeTypeLayout = null;

    // Removing the listeners stops these views from keeping the activity reached through the
    // anonymous listener objects.
    userInfoLayoutView.setOnClickListener(null);
    userInfoLayoutView = null;
    userChangeTypeLayoutView.setOnClickListener(null);
    userChangeTypeLayoutView = null;
  }
}
