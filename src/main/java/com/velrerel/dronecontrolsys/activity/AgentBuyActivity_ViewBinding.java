package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.at;
import android.support.annotation.i;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.a.e;

import com.cloudcentury.ucare.zhuhai.R;

public class AgentBuyActivity_ViewBinding implements Unbinder {
  private AgentBuyActivity target;

  @at
  public AgentBuyActivity_ViewBinding(AgentBuyActivity target) {
    // Binds against the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @at
  public AgentBuyActivity_ViewBinding(AgentBuyActivity target, View source) {
    this.target = target;

    target.webView = e.b(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @i
  @Override
  public void a() {
    // Clears the bindings once. A second call throws because target is already null.
    AgentBuyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
