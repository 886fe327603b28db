/*
 * Binds the reset-password first step's views to ResetPwd1Activity and routes two clicks to it.
 * The constructor looks up each view by id, assigns the target's fields and attaches debouncing
 * click listeners that call onCodeClicked and onNextClicked. The two clickable views are also kept
 * in this object so that unbind can detach their listeners. unbind clears everything once and must
 * not be called twice.
 */
package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class ResetPwd1Activity_ViewBinding implements Unbinder {
  private ResetPwd1Activity target;

  private View viewResetCode;

  private View viewResetNext;

  @UiThread
  public ResetPwd1Activity_ViewBinding(ResetPwd1Activity target) {
    // The lookups search the window's decor view, so the activity must already have set its
    // content view; a missing id makes the required-view lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPwd1Activity_ViewBinding(final ResetPwd1Activity target, View source) {
    this.target = target;

    View view;
    target.resetPhoneView = Utils.findRequiredViewAsType(source, R.id.reset_phone_view, "field 'resetPhoneView'", EditText.class);
    target.resetConfirmView = Utils.findRequiredViewAsType(source, R.id.reset_confirm_view, "field 'resetConfirmView'", EditText.class);
    // The code view is looked up once as a plain View, kept in viewResetCode for unbind, and only
    // then cast to TextView. Its description names both the field and the click method, so a
    // failed lookup reports both.
    view = Utils.findRequiredView(source, R.id.reset_code_view, "field 'resetCodeView' and method 'onCodeClicked'");
    target.resetCodeView = Utils.castView(view, R.id.reset_code_view, "field 'resetCodeView'", TextView.class);
    viewResetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCodeClicked();
      }
    });
    target.resetPasswordView = Utils.findRequiredViewAsType(source, R.id.reset_password_view, "field 'resetPasswordView'", EditText.class);
    target.resetAgainView = Utils.findRequiredViewAsType(source, R.id.reset_again_view, "field 'resetAgainView'", EditText.class);
    // The next button gets a listener only; no target field receives it, so unbind only needs to
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.reset_next_view, "method 'onNextClicked'");
    viewResetNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwd1Activity target = this.target;
    // target is nulled right after this check, so a second unbind always throws here instead of
    // touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resetPhoneView = null;
    target.resetConfirmView = null;
    target.resetCodeView = null;
    target.resetPasswordView = null;
    target.resetAgainView = null;

    // Removing the listeners drops the anonymous listeners, which hold the activity, from views
    // that may outlive this binding.
    viewResetCode.setOnClickListener(null);
    viewResetCode = null;
    viewResetNext.setOnClickListener(null);
    viewResetNext = null;
  }
}
