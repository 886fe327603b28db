/*
 * Supplies a pager's card views by position, their count, and a base elevation used to scale
 * cards.
 */
package com.velrerel.dronecontrolsys.widget.gallery;

import android.support.v7.widget.CardView;

public interface CardProvider {
    public static final int ELEVATION_MULTIPLIER = 4;
    float getCardElevation();

    CardView getCardView(int position);

    int getCount();
}
