/*
 * Turns a list of strings into one TextView per string and places them left to right, starting a
 * new row when the next label would pass the right padding edge. onMeasure and onLayout apply the
 * same wrap rule, so the measured height matches where the children are placed. A click on a label
 * reports the view, its text and its index to the single listener.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A flow of clickable text labels, wrapped onto as many rows as the width needs.
 */
public class LabelsView extends ViewGroup {
    public interface OnLabelClickListener {
        void onLabelClick(View label, String name, int position);
    }

    private OnLabelClickListener listener;
    /**
     * 8dp in pixels, computed once and used as the gap between labels, the gap between rows, and
     * the labels' own padding.
     */
    private final int space;

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setOnLabelClickListener(OnLabelClickListener l) {
        listener = l;
    }

    public void setLabels(ArrayList<String> labels) {
        // Old labels are dropped first, so each call replaces the set. Passing null leaves the
        // view empty.
        removeAllViews();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            final String name = labels.get(i);
            // Copies of the index and text are captured per iteration, so each click handler
            // reports its own label.
            final int position = i;
            TextView label = new TextView(getContext());
            label.setText(name);
            label.setPadding(space, space / 2, space, space / 2);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setting it after setLabels still
                    // works.
                    if (listener != null) {
                        listener.onLabelClick(v, name, position);
                    }
                }
            });
            addView(label);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the width left inside the padding. When the spec carries a size of 0, every
        // label after the first in a row wraps, so each label gets its own row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test always places the first label of a row, even one wider than maxWidth,
            // so no row is ever empty.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight + space;
                x = 0;
                rowHeight = 0;
            }
            // x includes the trailing gap, so widest is one gap wider than the row. For example,
            // labels 50 and 60 wide give x = 58 and then 126, so widest is 126.
            x += child.getMeasuredWidth() + space;
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Each wrapped row added its height plus a gap. The last row adds only its height, so two
        // rows 30 high give 30 + 8 + 30 = 68 before padding.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This is the measure rule shifted by the left padding: x > paddingLeft here matches x
            // > 0 there, and maxRight is the local right edge inside the padding.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + space;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + space;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
