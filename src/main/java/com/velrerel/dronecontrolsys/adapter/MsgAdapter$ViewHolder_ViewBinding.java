/*
 * Connects the six view fields of MsgAdapter.ViewHolder to views found by ID under the source
 * view, and clears them on unbind. ButterKnife.bind locates this class by the target's class name
 * with "_ViewBinding" appended, so the name must stay matched.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.widget.custom.RedPoint;

public class MsgAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that is how a second unbind is detected.
     */
    private MsgAdapter.ViewHolder target;

    @UiThread
    public MsgAdapter$ViewHolder_ViewBinding(MsgAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the ID is absent or the view has another type, quoting
        // the field description in the message.
        target.msgDotView = Utils.findRequiredViewAsType(source, R.id.msg_dot_view, "field 'msgDotView'", RedPoint.class);
        target.msgTitleView = Utils.findRequiredViewAsType(source, R.id.msg_title_view, "field 'msgTitleView'", TextView.class);
        target.msgTimeView = Utils.findRequiredViewAsType(source, R.id.msg_time_view, "field 'msgTimeView'", TextView.class);
        target.msgContentView = Utils.findRequiredViewAsType(source, R.id.msg_content_view, "field 'msgContentView'", TextView.class);
        target.msgPushView = Utils.findRequiredViewAsType(source, R.id.msg_push_view, "field 'msgPushView'", TextView.class);
        target.msgImgView = Utils.findRequiredViewAsType(source, R.id.msg_img_view, "field 'msgImgView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MsgAdapter.ViewHolder target = this.target;
        // A second unbind fails at once rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.msgDotView = null;
        target.msgTitleView = null;
        target.msgTimeView = null;
        target.msgContentView = null;
        target.msgPushView = null;
        target.msgImgView = null;
    }
}
