/*
 * ButterKnife binding that finds the web_view view under a root view and assigns it to the
 * activity's webView field. When no root is given it searches the window's decor view. unbind
 * clears the field and the stored target, and may be called only once.
 */
package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class AgentBuyActivity_ViewBinding implements Unbinder {
  private AgentBuyActivity target;

  @UiThread
  public AgentBuyActivity_ViewBinding(AgentBuyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgentBuyActivity_ViewBinding(AgentBuyActivity target, View source) {
    this.target = target;

    // Throws if web_view is missing under source or is not a WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AgentBuyActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
