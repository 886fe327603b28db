/*
 * Looks up the two views named by MsgFragment's @BindView fields in the inflated layout, assigns
 * them to the fragment, and clears them again on unbind.
 */
package com.velrerel.dronecontrolsys.fragment;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Binds MsgFragment's views from the inflated layout. unbind() must be called at most once, and it
 * releases them.
 */
public class MsgFragment_ViewBinding implements Unbinder {
  private MsgFragment target;

  @UiThread
  public MsgFragment_ViewBinding(MsgFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.msgListView = Utils.findRequiredViewAsType(source, R.id.msg_list_view, "field 'msgListView'", PullToRefreshListView.class);
    target.noMsgLayout = Utils.findRequiredViewAsType(source, R.id.no_msg_layout, "field 'noMsgLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgListView = null;
    target.noMsgLayout = null;
  }
}
