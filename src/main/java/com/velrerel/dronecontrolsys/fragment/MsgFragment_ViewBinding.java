package com.velrerel.dronecontrolsys.fragment;

import android.support.annotation.at;
import android.support.annotation.i;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.a.e;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Binds MsgFragment's views from the inflated layout. a() must be called at most once, and it
 * releases them.
 */
public class MsgFragment_ViewBinding implements Unbinder {
  private MsgFragment target;

  @at
  public MsgFragment_ViewBinding(MsgFragment target, View source) {
    this.target = target;

    target.msgListView = e.b(source, R.id.msg_list_view, "field 'msgListView'", PullToRefreshListView.class);
    target.noMsgLayout = e.b(source, R.id.no_msg_layout, "field 'noMsgLayout'", LinearLayout.class);
  }

  @Override
  @i
  public void a() {
    MsgFragment target = this.target;
    // A second call throws instead of silently doing nothing. target is cleared first so the
    // fields are nulled exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgListView = null;
    target.noMsgLayout = null;
  }
}
