/*
 * Binds the four child views of a user-operation row into the fields of
 * UserOperationAdapter.ViewHolder and clears them on unbind. Each lookup is required, so a missing
 * or wrongly typed view fails during construction and names the field concerned.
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

public class UserOperationAdapter$ViewHolder_ViewBinding implements Unbinder {
    private UserOperationAdapter.ViewHolder target;

    @UiThread
    public UserOperationAdapter$ViewHolder_ViewBinding(UserOperationAdapter.ViewHolder target, View source) {
        // The holder is kept so unbind can reset the same fields later.
        this.target = target;

        target.userOperationIconView = Utils.findRequiredViewAsType(source, R.id.user_operation_icon_view, "field 'userOperationIconView'", ImageView.class);
        target.userOperationTitleView = Utils.findRequiredViewAsType(source, R.id.user_operation_title_view, "field 'userOperationTitleView'", TextView.class);
        target.userOperationContentView = Utils.findRequiredViewAsType(source, R.id.user_operation_content_view, "field 'userOperationContentView'", TextView.class);
        target.userOperationArrowView = Utils.findRequiredViewAsType(source, R.id.user_operation_arrow_view, "field 'userOperationArrowView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserOperationAdapter.ViewHolder target = this.target;
        // Clearing target first makes a second unbind throw here rather than run twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.userOperationIconView = null;
        target.userOperationTitleView = null;
        target.userOperationContentView = null;
        target.userOperationArrowView = null;
    }
}
