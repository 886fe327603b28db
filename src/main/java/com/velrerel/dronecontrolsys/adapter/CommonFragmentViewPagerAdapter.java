/*
 * Serves a caller-supplied list of fragments as ViewPager pages, by position.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 通用fragment绑定viewpager适配器
 */
public class CommonFragmentViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public CommonFragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * FragmentPagerAdapter calls getItem only when it first creates a page's fragment, so
     * replacing the list does not swap fragments it already holds, and nothing here notifies the
     * pager.
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
