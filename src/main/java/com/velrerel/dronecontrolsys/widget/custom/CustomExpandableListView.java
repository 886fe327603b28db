/*
 * An ExpandableListView whose height measurement ignores the parent's height limit and sizes it
 * from its rows instead.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class CustomExpandableListView extends ExpandableListView {
    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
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


        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
        // bits hold the mode. With AT_MOST, the list reports the summed height of its rows, and
        // the parent's own height spec is discarded.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
