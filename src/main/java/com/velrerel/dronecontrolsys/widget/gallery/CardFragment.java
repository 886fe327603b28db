/*
 * A fragment holding a single card: it inflates the fragment layout and sets the card's maximum
 * elevation to four times its starting elevation, so an elevation of 2 allows up to 8.
 */
package com.velrerel.dronecontrolsys.widget.gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloudcentury.ucare.zhuhai.R;

public class CardFragment extends Fragment {
    private CardView cardView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adapter, container, false);
        cardView = (CardView) view.findViewById(R.id.device_card_view);
        cardView.setMaxCardElevation(cardView.getCardElevation() * 4);
        return view;
    }

    /**
     * Null until onCreateView has run. After the view is destroyed, it still points at the old
     * card until a new view is created.
     */
    public CardView getCardView() {
        return cardView;
    }
}
