/*
 * A ScrollView subclass that adds no behaviour of its own; its three constructors only forward, so
 * it can be created in code or inflated from XML with attributes and a default style.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可纵向滚动的布局（单个子视图），子类通过 onScrollChanged 监听滚动位置。
 */
public class ScrollLayout extends ScrollView {

    public ScrollLayout(Context context) {
        super(context);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
