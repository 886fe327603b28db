/*
 * Binds the reset-password second step's two password fields to ResetPwd2Activity and sends clicks
 * on the send view to its onSendClicked through a debouncing listener. The send view is kept here
 * only so that unbind can remove its listener. unbind clears the fields and that listener once,
 * and throws if it is called again.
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

public class ResetPwd2Activity_ViewBinding implements Unbinder {
  private ResetPwd2Activity target;

  /**
   * Holds the send view from construction until unbind, solely to detach its listener.
   */
  private View view2131297134;

  @UiThread
  public ResetPwd2Activity_ViewBinding(ResetPwd2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPwd2Activity_ViewBinding(final ResetPwd2Activity target, View source) {
    this.target = target;

    View view;
    target.resetPasswordView = Utils.findRequiredViewAsType(source, R.id.reset_password_view, "field 'resetPasswordView'", EditText.class);
    target.resetAgainView = Utils.findRequiredViewAsType(source, R.id.reset_again_view, "field 'resetAgainView'", EditText.class);
    // No target field receives the send view; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.reset_send_view, "method 'onSendClicked'");
    view2131297134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwd2Activity target = this.target;
    // The target is nulled after this check, so repeating unbind throws rather than clearing
    // already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resetPasswordView = null;
    target.resetAgainView = null;

    view2131297134.setOnClickListener(null);
    view2131297134 = null;
  }
}
