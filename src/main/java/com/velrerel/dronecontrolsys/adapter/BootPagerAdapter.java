/*
 * Pages through a fixed list of ready-made views, adding a view to the container when the pager
 * needs it and removing it when the pager drops it. Each page's key object is the view itself,
 * which is why isViewFromObject compares identities.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BootPagerAdapter extends PagerAdapter {

    private List<View> views;

    public BootPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
