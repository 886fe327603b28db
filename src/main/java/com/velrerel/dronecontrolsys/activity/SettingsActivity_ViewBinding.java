package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.e;

import com.cloudcentury.ucare.zhuhai.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View view2131297246;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    view = e.a(source, R.id.settings_logout_view, "method 'onLogoutClicked'");
    view2131297246 = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onLogoutClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    view2131297246.setOnClickListener(null);
    view2131297246 = null;
  }
}
