/*
 * Binds the register screen's three text fields to RegisterActivity and sends taps on the send
 * view to onSendClicked; unbind undoes both. The one-argument constructor uses the activity's
 * window decor view as the source for the lookups. unbind may run only once, because clearing
 * target marks the binding as spent.
 */
package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Keeps the send view so unbind can remove the click listener set in the constructor.
   */
  private View view2131296837;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.registerNameView = Utils.findRequiredViewAsType(source, R.id.register_name_view, "field 'registerNameView'", EditText.class);
    target.registerPasswordView = Utils.findRequiredViewAsType(source, R.id.register_password_view, "field 'registerPasswordView'", EditText.class);
    target.registerAgainView = Utils.findRequiredViewAsType(source, R.id.register_again_view, "field 'registerAgainView'", EditText.class);
    // The lookup fails if the layout has no send view, and its message names the method that
    // needed the view.
    view = Utils.findRequiredView(source, R.id.register_send_view, "method 'onSendClicked'");
    view2131296837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registerNameView = null;
    target.registerPasswordView = null;
    target.registerAgainView = null;

    view2131296837.setOnClickListener(null);
    view2131296837 = null;
  }
}
