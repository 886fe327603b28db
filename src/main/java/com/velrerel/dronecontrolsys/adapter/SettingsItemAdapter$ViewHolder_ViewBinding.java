/*
 * Binds and releases the three views of a settings row holder, in the ButterKnife form that the
 * holder's ButterKnife.bind call uses.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class SettingsItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SettingsItemAdapter.ViewHolder target;

  @UiThread
  public SettingsItemAdapter$ViewHolder_ViewBinding(SettingsItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type fails here, and the error
    // names the quoted field.
    target.settingsItemImgView = Utils.findRequiredViewAsType(source, R.id.settings_item_img_view, "field 'settingsItemImgView'", ImageView.class);
    target.settingsItemTextView = Utils.findRequiredViewAsType(source, R.id.settings_item_text_view, "field 'settingsItemTextView'", LinearLayout.class);
    target.tv_item_content = Utils.findRequiredViewAsType(source, R.id.tv_item_content, "field 'tv_item_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsItemAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsItemImgView = null;
    target.settingsItemTextView = null;
    target.tv_item_content = null;
  }
}
