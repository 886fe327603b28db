/*
 * Supplies a fixed list of fragments to a ViewPager and builds a custom tab view for each page. A
 * tab is titled from its fragment when that fragment is a MapMoreFragment. A null list reports
 * zero pages.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.velrerel.dronecontrolsys.base.MapMoreFragment;
import com.velrerel.dronecontrolsys.widget.custom.WeatherDialogTabView;

import java.util.List;

// viewpage Tab适配器
public class WeatherDialogPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragments;

    public WeatherDialogPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }


    /**
     * Each call creates a new tab view. A page whose fragment is not a MapMoreFragment gets the
     * view with no data set.
     */
    public View getTabView(int position) {
        WeatherDialogTabView view = new WeatherDialogTabView(context);
        Fragment fragment = getItem(position);
        if (fragment instanceof MapMoreFragment) {
            view.setData(((MapMoreFragment) fragment).getMapTitle());
        }
        return view;
    }
}
