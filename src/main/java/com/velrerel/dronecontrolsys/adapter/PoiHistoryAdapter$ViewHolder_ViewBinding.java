/*
 * Connects the two text views of PoiHistoryAdapter's row holder to the views in an inflated row,
 * and releases them again. The constructor looks up each view by id and assigns it to the holder's
 * fields, failing when a view is missing or of another type. unbind nulls those fields and may be
 * called only once.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class PoiHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PoiHistoryAdapter.ViewHolder target;

    @UiThread
    public PoiHistoryAdapter$ViewHolder_ViewBinding(PoiHistoryAdapter.ViewHolder target, View source) {
        this.target = target;

        target.poiNameView = Utils.findRequiredViewAsType(source, R.id.poi_name_view, "field 'poiNameView'", TextView.class);
        target.poiDistrictView = Utils.findRequiredViewAsType(source, R.id.poi_district_view, "field 'poiDistrictView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PoiHistoryAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.poiNameView = null;
        target.poiDistrictView = null;
    }
}
