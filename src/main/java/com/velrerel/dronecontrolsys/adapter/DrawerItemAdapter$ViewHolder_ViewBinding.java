/*
 * Looks up the drawer row's icon and title views by id in the source view and stores them in a
 * DrawerItemAdapter.ViewHolder. findRequiredViewAsType fails when a view is missing or has the
 * wrong type. unbind clears both fields and the stored holder. A second unbind throws
 * IllegalStateException, so unbinding can happen only once.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class DrawerItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DrawerItemAdapter.ViewHolder target;

  @UiThread
  public DrawerItemAdapter$ViewHolder_ViewBinding(DrawerItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.drawerItemIconView = Utils.findRequiredViewAsType(source, R.id.drawer_item_icon_view, "field 'drawerItemIconView'", ImageView.class);
    target.drawerItemTitleView = Utils.findRequiredViewAsType(source, R.id.drawer_item_title_view, "field 'drawerItemTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawerItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerItemIconView = null;
    target.drawerItemTitleView = null;
  }
}
