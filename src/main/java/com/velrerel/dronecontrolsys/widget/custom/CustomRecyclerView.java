/*
 * A RecyclerView that is measured against an effectively unlimited AT_MOST height rather than the
 * height its parent allows.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            /*
             * 重写onMeasure方法
             *
             * 设置其高度等于内容的高度
             */
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec
                (Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);


        // Integer.MAX_VALUE >> 2 is the biggest size that fits beside the two mode bits of a
        // MeasureSpec. The height that results depends on the LayoutManager measuring its children
        // under this AT_MOST spec, and the parent's height spec is dropped.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
