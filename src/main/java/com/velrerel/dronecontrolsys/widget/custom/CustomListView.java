/*
 * A ListView that measures itself to the full height of all its rows, whatever height the parent
 * offers.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListView extends ListView {


    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            /*
             * 重写onMeasure方法
             *
             * 设置其高度等于内容的高度
             */
        heightMeasureSpec = MeasureSpec.makeMeasureSpec
                (Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);


        // The incoming heightMeasureSpec is replaced by an AT_MOST spec with the largest size a
        // MeasureSpec can encode, since its two top bits store the mode, so the list reports its
        // rows' combined height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
