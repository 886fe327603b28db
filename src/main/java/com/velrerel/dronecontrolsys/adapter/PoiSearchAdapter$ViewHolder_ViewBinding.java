/*
 * Connects a PoiSearchAdapter.ViewHolder to its row view. The constructor looks up the name and
 * district text views by id and stores them in the holder's fields, and unbind clears them again.
 * Each binding can be unbound once; a second call finds no target and throws
 * IllegalStateException.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class PoiSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PoiSearchAdapter.ViewHolder target;

    @UiThread
    public PoiSearchAdapter$ViewHolder_ViewBinding(PoiSearchAdapter.ViewHolder target, View source) {
        this.target = target;

        // Both lookups are required ones, so the row layout must contain both ids as TextViews or
        // construction throws.
        target.poiNameView = Utils.findRequiredViewAsType(source, R.id.poi_name_view, "field 'poiNameView'", TextView.class);
        target.poiDistrictView = Utils.findRequiredViewAsType(source, R.id.poi_district_view, "field 'poiDistrictView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PoiSearchAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.poiNameView = null;
        target.poiDistrictView = null;
    }
}
