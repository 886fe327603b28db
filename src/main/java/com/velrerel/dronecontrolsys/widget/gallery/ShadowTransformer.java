/*
 * Animates the gallery cards of a ViewPager by tracking scroll progress and interpolating the
 * scale and elevation of the card being left and the card being approached. Cards and the base
 * elevation come from the CardProvider, which is looked up by position on every callback.
 * transformPage separately shrinks pages by how far they sit from the centre. setActive toggles an
 * extra enlargement of the centred card, and lastOffset is kept between scroll callbacks to tell
 * the scroll direction.
 */
package com.velrerel.dronecontrolsys.widget.gallery;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.view.View;

public class ShadowTransformer
        implements
        ViewPager.OnPageChangeListener,
        ViewPager.PageTransformer
{
    private ViewPager viewPager;
    private CardProvider adapter;

    /**
     * When true, the centred card is shown at 1.1 scale and the scroll interpolation also changes
     * scale.
     */
    private boolean scaleActive;

    /**
     * Offset from the previous onPageScrolled call; comparing against it gives the scroll
     * direction.
     */
    private float lastOffset;

    final float baseScale = 0.95f;


    /**
     * Registers only as a scroll listener; transformPage runs only if this object is also set as
     * the pager's page transformer.
     */
    public ShadowTransformer(ViewPager viewPager, CardProvider adapter) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);

        this.adapter = adapter;
    }


    public void setActive(boolean active) {
        // Animates only on an actual state change, so repeated calls with the same value do
        // nothing.
        if (scaleActive && !active) {
            CardView myCardView = adapter.getCardView(viewPager.getCurrentItem());
            if (myCardView != null) {
                myCardView.animate().scaleY(1.0f);
                myCardView.animate().scaleX(1.0f);
            }
        } else if (!scaleActive && active) {
            CardView myCardView = adapter.getCardView(viewPager.getCurrentItem());
            if (myCardView != null) {
                myCardView.animate().scaleY(1.1f);
                myCardView.animate().scaleX(1.1f);
            }
        }


        scaleActive = active;
    }


    // Page transform: shrinks pages towards baseScale as they move away from the centre
    @Override
    public void transformPage(View page, float position) {
        // Casting truncates toward zero, so every position strictly between -2 and 2 passes the
        // check. At position 0.5 or -0.5 the scale is about 1 - 0.025 = 0.975, and at ±1 it is
        // about 0.95.
        int pageIndex = (int) position;


            if (pageIndex >= -1 && pageIndex <= 1) {
                float offset = (position < 0 ? 0.050000012f : -0.050000012f) * position;
                float scale = 1 + offset;

                ViewCompat.setScaleX(page,  scale);
                ViewCompat.setScaleY(page, scale);
        }
    }

    // Page scrolled: adjusts scale and elevation of the current and the next card
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        float realCurrentPosition;
        float nextPosition;
        float baseElevation = adapter.getCardElevation();
        float realOffset;
        // A falling offset means the previous page is coming in, so the roles of current and next
        // are swapped.
        boolean goingLeft = lastOffset > offset;

        if (goingLeft) {
            realCurrentPosition = position + 1;
            nextPosition = position;
            // For example, at position 2 with offset 0.3 while going left, the current card is 3,
            // the next card is 2 and realOffset is 0.7.
            realOffset = 1 - offset;
        } else {
            nextPosition = position + 1;
            realCurrentPosition = position;
            realOffset = offset;
        }


        // Stops at the last page, where the next card would be out of range.
        if (nextPosition > adapter.getCount() - 1 ||
                realCurrentPosition > adapter.getCount() - 1) {
            return;
        }

        CardView currentCard = adapter.getCardView((int) realCurrentPosition);
        if (currentCard != null) {

            if (scaleActive) {
                // As realOffset goes from 0 to 1, the leaving card shrinks from 1.1 to 1.0 and its
                // elevation falls from 4 × base to base. At 0.25 that gives scale 1.075 and
                // elevation 3.25 × base.
                float scaleY = (float) (1 + (1 - realOffset) * 0.1);

                currentCard.setScaleX(scaleY);
                currentCard.setScaleY(scaleY);
            }

                currentCard.setCardElevation((baseElevation + baseElevation * 3 * (1 - realOffset)));
            }

        CardView nextCard = adapter.getCardView((int) nextPosition);
        if (nextCard != null) {
            if (scaleActive) {
                // This mirrors the leaving card, so the sum of both cards' extra scale and
                // elevation stays constant during a swipe.
                float scaleY = (float) (1 + 0.1 * (realOffset));

                nextCard.setScaleX(scaleY);
                nextCard.setScaleY(scaleY);
            }

                nextCard.setCardElevation((baseElevation + baseElevation * 3 * (realOffset)));
        }

        // Saved only after both cards are updated, so the next call compares against this frame's
        // offset.
        lastOffset = offset;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
