/*
 * Binds the seven child views of a track row into the matching fields of
 * TrackCloudAdapter.TrackViewHolder, and clears them again on unbind. The constructor looks up
 * each view by id in the row's root view and stores it in the holder. After unbind, every one of
 * those fields is null, so the holder must not be bound again through this instance.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.widget.custom.TimeAxisView;

public class TrackCloudAdapter$TrackViewHolder_ViewBinding implements Unbinder {

    /**
     * Holder whose fields are filled. It is nulled by unbind, which marks this binding as used up.
     */
    private TrackCloudAdapter.TrackViewHolder target;

    @UiThread
    public TrackCloudAdapter$TrackViewHolder_ViewBinding(TrackCloudAdapter.TrackViewHolder target, View source) {
        this.target = target;

        target.trackDeviceNameView = Utils.findRequiredViewAsType(source, R.id.track_device_name_view, "field 'trackDeviceNameView'", TextView.class);
        target.trackDeviceInfoView = Utils.findRequiredViewAsType(source, R.id.track_device_info_view, "field 'trackDeviceInfoView'", TextView.class);
        target.trackTimeView = Utils.findRequiredViewAsType(source, R.id.track_time_view, "field 'trackTimeView'", TextView.class);
        target.trackDownloadView = Utils.findRequiredViewAsType(source, R.id.track_download_view, "field 'trackDownloadView'", ImageView.class);
        target.trackPlaybackView = Utils.findRequiredViewAsType(source, R.id.track_playback_view, "field 'trackPlaybackView'", ImageView.class);
        target.timeAxisView = Utils.findRequiredViewAsType(source, R.id.timeAxisView, "field 'timeAxisView'", TimeAxisView.class);
        target.hsv = Utils.findRequiredViewAsType(source, R.id.hsv, "field 'hsv'", HorizontalScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The holder is copied to a local and the field is cleared before the views are reset, so
        // a second unbind call reaches the null check and throws instead of silently doing
        // nothing.
        TrackCloudAdapter.TrackViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.trackDeviceNameView = null;
        target.trackDeviceInfoView = null;
        target.trackTimeView = null;
        target.trackDownloadView = null;
        target.trackPlaybackView = null;
        target.timeAxisView = null;
        target.hsv = null;
    }
}
