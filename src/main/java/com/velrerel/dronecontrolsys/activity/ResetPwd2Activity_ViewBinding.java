package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.e;

import com.cloudcentury.ucare.zhuhai.R;

public class ResetPwd2Activity_ViewBinding implements Unbinder {
  private ResetPwd2Activity target;

  private View view2131297134;

  @UiThread
  public ResetPwd2Activity_ViewBinding(ResetPwd2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPwd2Activity_ViewBinding(final ResetPwd2Activity target, View source) {
    this.target = target;

    View view;
    target.resetPasswordView = e.b(source, R.id.reset_password_view, "field 'resetPasswordView'", EditText.class);
    target.resetAgainView = e.b(source, R.id.reset_again_view, "field 'resetAgainView'", EditText.class);
    view = e.a(source, R.id.reset_send_view, "method 'onSendClicked'");
    view2131297134 = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onSendClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwd2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resetPasswordView = null;
    target.resetAgainView = null;

    view2131297134.setOnClickListener(null);
    view2131297134 = null;
  }
}
