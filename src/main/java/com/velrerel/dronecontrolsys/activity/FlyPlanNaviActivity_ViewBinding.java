/*
 * Connects FlyPlanNaviActivity's annotated view fields and click handlers to views found under a
 * root view. The constructor fills each field and attaches debounced listeners, and unbind clears
 * the fields and listeners again. A target can be unbound only once.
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

public class FlyPlanNaviActivity_ViewBinding implements Unbinder {
    private FlyPlanNaviActivity target;

    private View view2131296752;
    private View view2131296729;

    @UiThread
    public FlyPlanNaviActivity_ViewBinding(FlyPlanNaviActivity target) {
        // With no root given, the window's decor view is searched, which covers the whole content
        // of the activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FlyPlanNaviActivity_ViewBinding(final FlyPlanNaviActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field in the error raised when a required view is
        // absent.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.pagerView = Utils.findRequiredViewAsType(source, R.id.pager_view, "field 'pagerView'", ViewPager.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        // ivExtAction is both the pageShow field and the click target for onPlanAddClick; the view
        // is kept so that unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.ivExtAction, "field 'pageShow' and method 'onPlanAddClick'");
        target.pageShow = Utils.castView(view, R.id.ivExtAction, "field 'pageShow'", ImageView.class);
        view2131296729 = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so one tap starts only one
        // certification check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlanAddClick(p0);
            }
        });
        // iv_call_phone has no field; only its view is stored, for clearing its listener later.
        view = Utils.findRequiredView(source, R.id.iv_call_phone, "method 'onCallClick'");
        view2131296752 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCallClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        FlyPlanNaviActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.pagerView = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.pageShow = null;

        // Removing the listeners stops the views from holding the anonymous classes that refer to
        // the activity.
        view2131296729.setOnClickListener(null);
        view2131296729 = null;
        view2131296752.setOnClickListener(null);
        view2131296752 = null;
    }
}
