/*
 * Feeds a ViewPager with CardFragment pages, starting with five empty fragments, and exposes their
 * cards through CardProvider. The fragments list is what getItem returns. It is also where
 * instantiateItem records the instance the base adapter actually used. notifyDataSetChanged uses
 * the same countdown as the aircraft adapter, so every page is rebuilt.
 */
package com.velrerel.dronecontrolsys.widget.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CardFragmentPagerAdapter extends FragmentStatePagerAdapter implements CardProvider {
    private float cardElevation;
    private List<CardFragment> fragments = new ArrayList<>();
    private int pendingRefreshCount = 0;

    public CardFragmentPagerAdapter(FragmentManager fm, float cardElevation) {
        super(fm);
        this.cardElevation = cardElevation;
        for (int i = 0; i < 5; i++) {
            addFragment(new CardFragment());
        }
    }

    @Override
    public float getCardElevation() {
        return cardElevation;
    }

    /**
     * Returns null for a fragment whose view has not been created yet. Throws for a position
     * outside the list.
     */
    @Override
    public CardView getCardView(int position) {
        return fragments.get(position).getCardView();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may hand back a fragment it already holds for this position, so the slot
        // is overwritten with that instance.
        Object obj = super.instantiateItem(container, position);
        fragments.set(position, (CardFragment)obj);
        return obj;
    }

    /**
     * After clearing, getCount is zero until fragments are added again. The pager sees the change
     * only after notifyDataSetChanged.
     */
    public void clearFragments() {
        fragments.clear();
    }

    public void addFragment(CardFragment f) {
        fragments.add(f);
    }

    @Override
    public void notifyDataSetChanged() {
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object){
        // Each of the next getCount() calls after notifyDataSetChanged uses one unit and returns
        // POSITION_NONE, so the pages are rebuilt. After that, calls fall back to the base result.
        if (pendingRefreshCount > 0){
            pendingRefreshCount --;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
