/*
 * Connects TrackListActivity's views and click handlers by resource id, and disconnects them
 * again. The constructor finds the two date views and the list view under a root view and stores
 * them in the activity's package-private fields. Clicks on the date views are routed to
 * onStartTimeClicked and onEndTimeClicked through debouncing listeners. unbind undoes all of this
 * and may run only once.
 */
package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

public class TrackListActivity_ViewBinding implements Unbinder {
    private TrackListActivity target;

    /**
     * Kept so that unbind can remove the click listeners installed on these views.
     */
    private View startTimeView;
    private View endTimeView;

    @UiThread
    public TrackListActivity_ViewBinding(TrackListActivity target) {
        // Searches from the window's decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TrackListActivity_ViewBinding(final TrackListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and the description names the field and
        // method that need it.
        view = Utils.findRequiredView(source, R.id.track_start_time_view, "field 'trackStartTimeView' and method 'onStartTimeClicked'");
        target.trackStartTimeView = Utils.castView(view, R.id.track_start_time_view, "field 'trackStartTimeView'", TextView.class);
        startTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStartTimeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.track_end_time_view, "field 'trackEndTimeView' and method 'onEndTimeClicked'");
        target.trackEndTimeView = Utils.castView(view, R.id.track_end_time_view, "field 'trackEndTimeView'", TextView.class);
        endTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEndTimeClicked();
            }
        });
        target.trackListView = Utils.findRequiredViewAsType(source, R.id.track_list_view, "field 'trackListView'", PullToRefreshRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrackListActivity target = this.target;
        // target is cleared on the first call, so a second unbind fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.trackStartTimeView = null;
        target.trackEndTimeView = null;
        target.trackListView = null;

        // Removing the listeners stops clicks from reaching the activity after its fields are set
        // to null.
        startTimeView.setOnClickListener(null);
        startTimeView = null;
        endTimeView.setOnClickListener(null);
        endTimeView = null;
    }
}
