/*
 * Connects a DrawerContentView to the views of its inflated layout: each annotated field is looked
 * up by id and type-checked, and the three clickable views get listeners that call the view's
 * click methods. ButterKnife.bind in DrawerContentView reaches this class, and unbind undoes every
 * field and listener; a second unbind throws.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class DrawerContentView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private DrawerContentView target;

    /**
     * References to the three clickable views, kept only so unbind can remove their listeners.
     */
    private View personImgView;
    private View identityView;
    private View moreView;

    @UiThread
    public DrawerContentView_ViewBinding(DrawerContentView target) {
        // Uses the view itself as the source because its layout is inflated directly into it.
        this(target, target);
    }

    @UiThread
    public DrawerContentView_ViewBinding(final DrawerContentView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description when the id is missing from the source, so
        // a layout without one of these ids fails at binding time rather than later.
        view = Utils.findRequiredView(source, R.id.drawer_person_img_view, "field 'drawerPersonImgView' and method 'goPersonInfoActivity'");
        // castView throws if the found view is not an ImageView.
        target.drawerPersonImgView = Utils.castView(view, R.id.drawer_person_img_view, "field 'drawerPersonImgView'", ImageView.class);
        personImgView = view;
        // DebouncingOnClickListener ignores a click that follows another debounced click in quick
        // succession, so rapid taps start one activity rather than several.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goPersonInfoActivity(clickedView);
            }
        });
        target.drawerPersonTypeView = Utils.findRequiredViewAsType(source, R.id.drawer_person_type_view, "field 'drawerPersonTypeView'", ImageView.class);
        target.drawerNameView = Utils.findRequiredViewAsType(source, R.id.drawer_name_view, "field 'drawerNameView'", TextView.class);
        target.drawerDotView = Utils.findRequiredViewAsType(source, R.id.drawer_dot_view, "field 'drawerDotView'", RedPoint.class);
        view = Utils.findRequiredView(source, R.id.drawer_identity_view, "field 'drawerIdentityView' and method 'goPersonIdentityActivity'");
        target.drawerIdentityView = Utils.castView(view, R.id.drawer_identity_view, "field 'drawerIdentityView'", TextView.class);
        identityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goPersonIdentityActivity(clickedView);
            }
        });
        target.drawerItemListView = Utils.findRequiredViewAsType(source, R.id.drawer_item_list_view, "field 'drawerItemListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.drawer_more_view, "field 'drawerMoreView' and method 'onMoreClicked'");
        target.drawerMoreView = Utils.castView(view, R.id.drawer_more_view, "field 'drawerMoreView'", ImageView.class);
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMoreClicked();
            }
        });
        target.drawerBottomGridView = Utils.findRequiredViewAsType(source, R.id.drawer_bottom_grid_view, "field 'drawerBottomGridView'", GridView.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DrawerContentView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.drawerPersonImgView = null;
        target.drawerPersonTypeView = null;
        target.drawerNameView = null;
        target.drawerDotView = null;
        target.drawerIdentityView = null;
        target.drawerItemListView = null;
        target.drawerMoreView = null;
        target.drawerBottomGridView = null;
        target.bottomLayout = null;

        // Removing the listeners drops the anonymous classes that hold the target, so the bound
        // views no longer keep the drawer reachable.
        personImgView.setOnClickListener(null);
        personImgView = null;
        identityView.setOnClickListener(null);
        identityView = null;
        moreView.setOnClickListener(null);
        moreView = null;
    }
}
