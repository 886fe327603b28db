/*
 * Connects LoginCodeActivity's annotated fields and click methods to the views of its layout. The
 * constructor looks up each view by id under source, which defaults to the window's decor view,
 * and stores it in the activity field. Clickable views also get a DebouncingOnClickListener that
 * calls the matching activity method. Those views are kept in private fields so unbind can detach
 * their listeners and null every reference; unbind may run only once.
 */
package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class LoginCodeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private LoginCodeActivity target;

  private View codeView;

  private View passwordView;

  private View sendView;

  private View registerView;

  private View agreementView;

  @UiThread
  public LoginCodeActivity_ViewBinding(LoginCodeActivity target) {
    // Defaults the search root to the decor view so every id in the content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginCodeActivity_ViewBinding(final LoginCodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is missing or
    // the view is not an EditText. A layout change therefore fails at bind time rather than as a
    // later null.
    target.loginPhoneView = Utils.findRequiredViewAsType(source, R.id.login_phone_view, "field 'loginPhoneView'", EditText.class);
    target.loginConfirmView = Utils.findRequiredViewAsType(source, R.id.login_confirm_view, "field 'loginConfirmView'", EditText.class);
    View view;
    // A view that is both a field and a click target is looked up once, cast for the field, and
    // kept in codeView for unbind.
    view = Utils.findRequiredView(source, R.id.login_code_view, "field 'loginCodeView' and method 'onCodeClicked'");
    target.loginCodeView = Utils.castView(view, R.id.login_code_view, "field 'loginCodeView'", TextView.class);
    codeView = view;
    // The debouncing listener ignores a second click that arrives in quick succession, so a double
    // tap does not call onCodeClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCodeClicked();
      }
    });
    // titleBackView is only assigned; no listener is attached to it here.
    target.titleBackView = Utils.findRequiredViewAsType(source, R.id.title_back_view, "field 'titleBackView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.login_password, "field 'loginPassword' and method 'onViewClicked'");
    target.loginPassword = Utils.castView(view, R.id.login_password, "field 'loginPassword'", TextView.class);
    passwordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_send_view, "field 'loginSendView' and method 'onSendClicked'");
    target.loginSendView = Utils.castView(view, R.id.login_send_view, "field 'loginSendView'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register_view, "field 'loginRegisterView' and method 'onRegisterClicked'");
    target.loginRegisterView = Utils.castView(view, R.id.login_register_view, "field 'loginRegisterView'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_agreement_view, "field 'loginAgreementView' and method 'onAgreementClicked'");
    target.loginAgreementView = Utils.castView(view, R.id.login_agreement_view, "field 'loginAgreementView'", LinearLayout.class);
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreementClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginCodeActivity target = this.target;
    // A second unbind call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginPhoneView = null;
    target.loginConfirmView = null;
    target.loginCodeView = null;
    target.titleBackView = null;
    target.loginPassword = null;
    target.loginSendView = null;
    target.loginRegisterView = null;
    target.loginAgreementView = null;

    // Each listener is removed before its reference is dropped, so the views keep no callbacks
    // into the activity.
    codeView.setOnClickListener(null);
    codeView = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
  }
}
