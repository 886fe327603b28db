/*
 * Map-panel fragment that shows a static legend layout and supplies "图例" as its title. It holds no
 * state, and newInstance simply calls the no-argument constructor, which the system also uses when
 * it re-creates the fragment.
 */
package com.velrerel.dronecontrolsys.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.MapMoreFragment;

public class TabLegendDisplayFragment extends MapMoreFragment {

    public static TabLegendDisplayFragment newInstance() {
        return new TabLegendDisplayFragment();
    }

    @Override
    public String getMapTitle() {
        return "图例";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_legend_display, container, false);
    }
}
