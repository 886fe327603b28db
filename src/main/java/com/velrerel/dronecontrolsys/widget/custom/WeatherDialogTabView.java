/*
 * A tab that inflates view_weather_dialog_tab into itself and shows a title in the inflated
 * tab_test text view, which setData sets.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;

public class WeatherDialogTabView extends FrameLayout {

    private TextView tabTextView;


    public WeatherDialogTabView(Context context) {
        super(context);
        initView(context);
    }

    public WeatherDialogTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        // Passing this as the root attaches the inflated views to the frame, so the search below
        // looks through them.
        View view = inflate(context, R.layout.view_weather_dialog_tab, this);
        tabTextView = (TextView) view.findViewById(R.id.tab_test);
    }

    public void setData(String titleText) {
        tabTextView.setText(titleText);
    }
}
