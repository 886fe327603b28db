/*
 * Listens to one ViewPager's page selection, keeps the selected index, and redraws a row of dots.
 * The dot count is read from the adapter at every draw. setViewPager detaches from any earlier
 * pager first, so only one pager drives the current dot.
 */
package com.velrerel.dronecontrolsys.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator under a ViewPager: one dot per page, the current one filled. setViewPager may be
 * called again after the adapter's data changed; the dots are then counted again.
 */
public class SpringIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;

    public SpringIndicator(Context context) {
        super(context);
    }

    public SpringIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Without this, page changes on the old pager would keep moving the dot.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        current = pager.getCurrentItem();
        invalidate();
    }

    /** The number of dots: the pages the pager's adapter holds now. */
    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        // Zero or one page draws nothing.
        if (count <= 1) {
            return;
        }
        // Dots have a radius of a quarter of the height, and their centres are four radii apart.
        // For example, with height 40, width 300 and 3 pages: radius 10, gap 40, start = (300 −
        // 80) / 2 = 110, so the centres are at 110, 150 and 190, and the row is centred.
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(0xff1e88e5);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the settled selection moves the filled dot. Scroll offsets are ignored.
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
