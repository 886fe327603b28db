/*
 * Connects FlyPlanPersonActivity's annotated fields and its back-button handler to views found
 * under a root view. The constructor fills five fields and attaches one debounced listener, and
 * unbind clears them. A second unbind throws.
 */
package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class FlyPlanPersonActivity_ViewBinding implements Unbinder {
    private FlyPlanPersonActivity target;

    private View view2131296748;

    @UiThread
    public FlyPlanPersonActivity_ViewBinding(FlyPlanPersonActivity target) {
        // Searches from the window's decor view when no other root is given.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FlyPlanPersonActivity_ViewBinding(final FlyPlanPersonActivity target, View source) {
        this.target = target;

        View view;
        // iv_back fills mIvBack and also receives the listener that calls onClick, which goes
        // back.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        // Kept only so that unbind can detach the listener from this view.
        view2131296748 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mTvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'mTvAction'", TextView.class);
        target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mVpContent'", ViewPager.class);
        target.msgTabLayout = Utils.findRequiredViewAsType(source, R.id.msg_tab_layout, "field 'msgTabLayout'", TabLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FlyPlanPersonActivity target = this.target;
        // target being null means unbind has already run, so a repeat call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvAction = null;
        target.mVpContent = null;
        target.msgTabLayout = null;

        // Clearing the listener releases the reference to the activity held by the anonymous
        // class.
        view2131296748.setOnClickListener(null);
        view2131296748 = null;
    }
}
