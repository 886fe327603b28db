package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.e;

import com.cloudcentury.ucare.zhuhai.R;

public class ResetPwd1Activity_ViewBinding implements Unbinder {
  private ResetPwd1Activity target;

  private View viewResetCode;

  private View viewResetNext;

  @UiThread
  public ResetPwd1Activity_ViewBinding(ResetPwd1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPwd1Activity_ViewBinding(final ResetPwd1Activity target, View source) {
    this.target = target;

    View view;
    target.resetPhoneView = e.b(source, R.id.reset_phone_view, "field 'resetPhoneView'", EditText.class);
    target.resetConfirmView = e.b(source, R.id.reset_confirm_view, "field 'resetConfirmView'", EditText.class);
    view = e.a(source, R.id.reset_code_view, "field 'resetCodeView' and method 'onCodeClicked'");
    target.resetCodeView = e.c(view, R.id.reset_code_view, "field 'resetCodeView'", TextView.class);
    viewResetCode = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onCodeClicked();
      }
    });
    target.resetPasswordView = e.b(source, R.id.reset_password_view, "field 'resetPasswordView'", EditText.class);
    target.resetAgainView = e.b(source, R.id.reset_again_view, "field 'resetAgainView'", EditText.class);
    view = e.a(source, R.id.reset_next_view, "method 'onNextClicked'");
    viewResetNext = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onNextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwd1Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resetPhoneView = null;
    target.resetConfirmView = null;
    target.resetCodeView = null;
    target.resetPasswordView = null;
    target.resetAgainView = null;

    viewResetCode.setOnClickListener(null);
    viewResetCode = null;
    viewResetNext.setOnClickListener(null);
    viewResetNext = null;
  }
}
