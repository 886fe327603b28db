/*
 * Binds the three views of UserChangeIdentityActivity to its fields by id and clears them on
 * unbind. No listeners are attached here, because the activity sets its own click listener on the
 * button. Each lookup is required, so a missing id fails at bind time and does not leave a null
 * field.
 */
package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class UserChangeIdentityActivity_ViewBinding implements Unbinder {
  private UserChangeIdentityActivity target;

  @UiThread
  public UserChangeIdentityActivity_ViewBinding(UserChangeIdentityActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserChangeIdentityActivity_ViewBinding(UserChangeIdentityActivity target, View source) {
    this.target = target;

    target.identityImgView = Utils.findRequiredViewAsType(source, R.id.identity_img_view, "field 'identityImgView'", ImageView.class);
    target.identityTextView = Utils.findRequiredViewAsType(source, R.id.identity_text_view, "field 'identityTextView'", TextView.class);
    target.identityChangeButton = Utils.findRequiredViewAsType(source, R.id.identity_change_button, "field 'identityChangeButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserChangeIdentityActivity target = this.target;
    // Calling unbind a second time throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.identityImgView = null;
    target.identityTextView = null;
    target.identityChangeButton = null;
  }
}
