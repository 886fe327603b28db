/*
 * Extends ScrollLayout to report, on every scroll change, whether the bottom of the first child
 * has been reached. It returns false from onInterceptTouchEvent in place of the superclass's
 * interception logic.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义滚动布局，滚动到尾部监听事件
 */
public class CustomScrollLayout extends ScrollLayout {

    private ScrollToBottomListener scrollListener;//滚动尾部监听

    private String viewName = "wan_view";//名字，用来区分，目前没用到


    public CustomScrollLayout(Context context) {
        super(context);
    }

    public CustomScrollLayout(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollLayout(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: with a 1000px child and a 400px-high view, a scroll offset of 600 or more
        // counts as bottom. The check expects a first child and runs on every change, so the
        // listener gets repeated calls rather than one per transition.
        if (t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            //到底部事件
            if (scrollListener != null) {
                scrollListener.onScrollToBottom();
            }
        } else {
            if (scrollListener != null) {
                scrollListener.onScrollAwayFromBottom();
            }
        }
    }

    /**
     * 滚动接口
     */
    public interface ScrollToBottomListener {
        void onScrollToBottom();

        void onScrollAwayFromBottom();
    }

    /**
     * 滚动监听
     */
    public void setScrollToBottomListener(ScrollToBottomListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    //不拦截触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so touch streams always reach child views and this layout does not
        // take over a drag through interception.
        return false;
    }
}
