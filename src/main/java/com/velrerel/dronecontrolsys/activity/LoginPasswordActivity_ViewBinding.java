/*
 * Connects LoginPasswordActivity's two input fields and five click handlers to its layout. The
 * input fields are looked up and assigned to the activity. The clickable views are only looked up,
 * given a DebouncingOnClickListener that calls the matching method, and kept here so unbind can
 * remove the listeners. unbind clears the fields and listeners and throws if called a second time.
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

public class LoginPasswordActivity_ViewBinding implements Unbinder {
  private LoginPasswordActivity target;

  private View sendView;

  private View agreementView;

  private View forgetView;

  private View codeView;

  private View registerView;

  @UiThread
  public LoginPasswordActivity_ViewBinding(LoginPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginPasswordActivity_ViewBinding(final LoginPasswordActivity target, View source) {
    this.target = target;

    // A missing id or wrong view type throws at bind time, with the quoted description in the
    // message.
    target.loginPhoneView = Utils.findRequiredViewAsType(source, R.id.login_phone_view, "field 'loginPhoneView'", EditText.class);
    target.loginPasswordView = Utils.findRequiredViewAsType(source, R.id.login_password_view, "field 'loginPasswordView'", EditText.class);
    View view;
    // These views have no activity field, so the description names only the method, and the only
    // reference to each is kept in sendView and its siblings.
    view = Utils.findRequiredView(source, R.id.login_send_view, "method 'onSendClicked'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_agreement_view, "method 'onAgreementClicked'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreementClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forget_view, "method 'onForgetClicked'");
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgetClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_code_view, "method 'onCodeClicked'");
    codeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCodeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register_view, "method 'onRegisterClicked'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginPasswordActivity target = this.target;
    // target also marks whether bindings are active: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginPhoneView = null;
    target.loginPasswordView = null;

    // Each listener is cleared before its reference is dropped, so the views keep no callbacks
    // into the activity.
    sendView.setOnClickListener(null);
    sendView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
    codeView.setOnClickListener(null);
    codeView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
