/*
 * Binds the views of a PoiSearchActivity from a root view, wires three click handlers to it, and
 * undoes all of that in unbind. The constructor looks up each required view by id, stores it in
 * the activity's package-visible fields, and keeps its own references to the three clickable views
 * so unbind can detach their listeners. Clicks pass through ButterKnife's
 * DebouncingOnClickListener, which forwards them to onBackClicked, onDelClicked and
 * onCleanClicked. unbind works once; after that, target is null and a second call throws.
 */
package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.widget.custom.LabelsView;

public class PoiSearchActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private PoiSearchActivity target;

    /**
     * Held only so unbind can remove the listener. The del and clean views get no activity field,
     * so these are the only references to them here.
     */
    private View searchBackClickView;
    private View searchDelClickView;
    private View historyCleanClickView;

    @UiThread
    public PoiSearchActivity_ViewBinding(PoiSearchActivity target) {
        // Uses the window's decor view as the search root, so every id below must exist in the
        // activity's inflated layout. If one is missing, findRequiredView throws with the quoted
        // description.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PoiSearchActivity_ViewBinding(final PoiSearchActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click method, and the description names both,
        // so a failure message points at either use.
        view = Utils.findRequiredView(source, R.id.search_back_view, "field 'searchBackView' and method 'onBackClicked'");
        target.searchBackView = Utils.castView(view, R.id.search_back_view, "field 'searchBackView'", ImageView.class);
        searchBackClickView = view;
        // DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so a
        // rapid double tap reaches onBackClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClicked();
            }
        });
        target.searchEditView = Utils.findRequiredViewAsType(source, R.id.search_edit_view, "field 'searchEditView'", EditText.class);
        target.searchFocusLayout = Utils.findRequiredViewAsType(source, R.id.search_focus_layout, "field 'searchFocusLayout'", LinearLayout.class);
        target.searchHotTitleView = Utils.findRequiredViewAsType(source, R.id.search_hot_title_view, "field 'searchHotTitleView'", TextView.class);
        target.searchHotLabelView = Utils.findRequiredViewAsType(source, R.id.search_hot_label_view, "field 'searchHotLabelView'", LabelsView.class);
        target.searchHistoryLabelView = Utils.findRequiredViewAsType(source, R.id.search_history_label_view, "field 'searchHistoryLabelView'", LabelsView.class);
        target.searchHistoryLayout = Utils.findRequiredViewAsType(source, R.id.search_history_layout, "field 'searchHistoryLayout'", LinearLayout.class);
        target.searchResultListView = Utils.findRequiredViewAsType(source, R.id.search_result_list_view, "field 'searchResultListView'", ListView.class);
        // search_del_view and history_clean_view are bound only for their click methods, so no
        // activity field receives them.
        view = Utils.findRequiredView(source, R.id.search_del_view, "method 'onDelClicked'");
        searchDelClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDelClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.history_clean_view, "method 'onCleanClicked'");
        historyCleanClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCleanClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is nulled, so the clears below can still reach the
        // activity.
        PoiSearchActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling first marks the binding as cleared, so a second unbind throws instead of
        // touching stale views.
        this.target = null;

        target.searchBackView = null;
        target.searchEditView = null;
        target.searchFocusLayout = null;
        target.searchHotTitleView = null;
        target.searchHotLabelView = null;
        target.searchHistoryLabelView = null;
        target.searchHistoryLayout = null;
        target.searchResultListView = null;

        // Removing the listeners stops the views from holding anonymous listeners that reference
        // the activity.
        searchBackClickView.setOnClickListener(null);
        searchBackClickView = null;
        searchDelClickView.setOnClickListener(null);
        searchDelClickView = null;
        historyCleanClickView.setOnClickListener(null);
        historyCleanClickView = null;
    }
}
