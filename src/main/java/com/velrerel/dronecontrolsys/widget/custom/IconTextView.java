/*
 * A text view whose constructors all set the icon typeface from SystemUtils.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.velrerel.dronecontrolsys.base.SystemUtils;

/**
 * 图标字体视图
 */

public class IconTextView extends android.support.v7.widget.AppCompatTextView {
    public IconTextView(Context context) {
        super(context);

        applyIconFont(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyIconFont(context);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyIconFont(context);
    }

    /**
     * Runs after super in each constructor, so it replaces any typeface set from XML attributes.
     */
    private void applyIconFont(Context context) {
        setTypeface(SystemUtils.getIconTypeface(context));
    }
}
