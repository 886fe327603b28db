/*
 * Draws a list of strings as a vertical picker wheel whose centred item is largest and most
 * opaque, neighbours shrinking and fading with their distance from the centre. A drag sets
 * scrollOffset; updateScrollIndex turns it into scrolledItemCount and onDraw shifts the rows by
 * the remainder. On release a Scroller fling keeps feeding the offset through computeScroll, or
 * settleScroll rounds to the nearest item, folds the count into selectedIndex and zeroes the
 * scroll state. In recycle mode indices wrap around the list; otherwise they are clamped and a
 * drag stops at either end.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.velrerel.dronecontrolsys.R;

import java.util.ArrayList;

/**
 * 弹性的滚动选择器
 **/

public class EasyPickerView extends View {
    // 滚动监听
    private OnScrollChangedListener scrollListener;

    // 画笔
    private TextPaint textPaint;
    // 根据fontMetrics计算文字的垂直居中偏移
    private Paint.FontMetrics fontMetrics;

    // 数据
    private ArrayList<String> dataList = new ArrayList<>();

    // 当前选中的Index
    private int selectedIndex;
    // 从选中位置滑过的item数量
    private int scrolledItemCount;
    // 视图垂、直水平中心坐标
    private int centerY;
    private int centerX;
    // 根据所有文字计算出来的最大的宽度
    private float maxTextWidth;
    // item的高度
    private int itemHeight;
    // 整个Picker的内容长和宽
    private int contentHeight;
    private int contentWidth;

    // Scroller和高低速速度阈值
    private Scroller scroller;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    // 动态计算的速度
    private VelocityTracker velocityTracker;

    // 两个用户控制触摸效果的状态
    private boolean isDragging = false;
    private int touchSlop;

    // 滚动起始点和滚动距离
    private float downY;
    private float scrollOffset;
    // 为了记录fling的惯性初值点
    private float flingStartOffset;
    // 纠正时的位移
    private float settleDistance;

    // 一一一一xml参数（默认值）一一一一
    private int textSize;
    private int textColor;
    private int visibleItemCount;
    private int itemSpacing;
    private float maxScale;
    private float minAlpha;
    private boolean recycleMode;

    public EasyPickerView(Context context) {
        this(context, null);
    }

    public EasyPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EasyPickerView, defStyleAttr, 0);
        textSize = a.getDimensionPixelSize(6, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        textColor = a.getColor(2, Color.BLACK);
        itemSpacing = a.getDimensionPixelSize(5, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics()));
        maxScale = a.getFloat(3, 2f);
        minAlpha = a.getFloat(4, 0.4f);
        recycleMode = a.getBoolean(1, true);
        visibleItemCount = a.getInteger(0, 3);
        a.recycle();
        // init
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        // These metrics belong to the unscaled text size and fix itemHeight in onMeasure; onDraw
        // takes fresh metrics for each scaled row.
        fontMetrics = textPaint.getFontMetrics();
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setRecycleMode(boolean recycleMode) {
        this.recycleMode = recycleMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Leaves room for the widest measured string at full maxScale plus padding; used only when
        // the width mode is not EXACTLY.
        contentWidth = (int) (maxTextWidth * maxScale + getPaddingLeft() + getPaddingRight());
        // 根据widthMode进行适配
        widthSize = widthMode == MeasureSpec.EXACTLY ? widthSize : contentWidth;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        itemHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        // One spacing per visible row: with itemHeight 50, itemSpacing 60 and 3 visible items the
        // content is 330 pixels tall.
        contentHeight = itemHeight * visibleItemCount + itemSpacing * visibleItemCount;
        // 根据heightMode进行适配
        heightSize = heightMode == MeasureSpec.EXACTLY ? heightSize : contentHeight + getPaddingTop() + getPaddingBottom();
        // The centre comes from the final size, so a larger EXACTLY size draws the wheel centred
        // and clipped to the content box.
        centerX = widthSize / 2;
        centerY = heightSize / 2;
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event asks the parent not to intercept, so an enclosing scrolling container cannot
        // take over a vertical drag on the picker.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时，如果正在fling，停下来并纠正位置
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    settleScroll();
                }
                // 记录downY用于计算拖动距离
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset = event.getY() - downY;
                // Once past touchSlop the gesture stays a drag even if the finger returns near its
                // start.
                if (isDragging || Math.abs(scrollOffset) > touchSlop) {
                    isDragging = true;
                    updateScrollIndex();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, capped at maxFlingVelocity and then cut to two
                // thirds before deciding whether to fling.
                int yVelocity = getScrollYVelocity() * 2 / 3;
                if (Math.abs(yVelocity) > minFlingVelocity) {
                    // The fling starts at 0, so the current drag offset is kept here and
                    // computeScroll adds the scroller's position to it.
                    flingStartOffset = scrollOffset;
                    scroller.fling(0, 0, 0, yVelocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    invalidate();
                } else {
                    settleScroll();
                }
                // A tap is a gesture that never passed touchSlop; with contentHeight 330, a tap
                // with downY below 110 moves one item back, above 220 one item forward, and in
                // between does nothing.
                if (!isDragging) {
                    if (downY < contentHeight / 3) {
                        scrollByItems(-1);
                    } else if (downY > 2 * contentHeight / 3) {
                        scrollByItems(1);
                    }
                }
                isDragging = false;
                releaseVelocityTracker();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataList == null || dataList.size() <= 0) return;
        // 设置视图范围
        canvas.clipRect(centerX - contentWidth / 2,
                centerY - contentHeight / 2,
                centerX + contentWidth / 2,
                centerY + contentHeight / 2);
        // 缓存数据个数（内部循环不用频繁执行size()）
        int size = dataList.size();
        // 每个item的距离
        int itemTotalHeight = itemHeight + itemSpacing;
        int displayCount = visibleItemCount;
        boolean circle = recycleMode;
        // 如果内容太短不满一个循环，只有一项时不循环显示
        if (size < displayCount) {
            if (size == 1) {
                circle = false;
            }
            displayCount = size;
        }
        int loopStart;
        int loopEnd;
        // One extra row beyond each edge is drawn so items sliding in during a drag appear: 3
        // visible rows give offsets -2 to 2.
        loopStart = - ((displayCount - 1) / 2) - 1;
        loopEnd = ((displayCount - 1) / 2) + 1;
        // 文字放大效果
        for (int offset = loopStart; offset <= loopEnd; offset++) {
            // 原始位置不断增量+1向上走
            int finalIndex = selectedIndex - scrolledItemCount + offset;
            // 是否支持循环，不支持循环时，自行处理越界
            if (circle) {
                // With 5 items, -1 becomes 0 and then 5 + 0 - 1 = 4, and -2 becomes -1 and then 5
                // - 1 - 1 = 3; on the high side 7 becomes 2.
                if (finalIndex < 0) {
                    finalIndex = finalIndex + 1;
                    finalIndex = dataList.size() + (finalIndex % dataList.size()) - 1;
                } else if (finalIndex > dataList.size() - 1) {
                    finalIndex = finalIndex % dataList.size();
                }
            } else {
                if (finalIndex < 0 || finalIndex > dataList.size() - 1) {
                    continue;
                }
            }
            // 将计算好的坐标作为循环中实际绘制的坐标
            float drawYOffset = centerY + offset * itemTotalHeight + scrollOffset % itemTotalHeight;
            int drawYCenter = (int) drawYOffset;
            // 缩放效果的核心计算公式
            float scale = (maxScale - 1) * (1 - 1f * Math.abs(drawYCenter - centerY) / itemTotalHeight) + 1;
            // 边界处理
            if (scale < 1) {
                scale = 1;
            }
            // alpha的计算
            float alpha = minAlpha;
            if (maxScale != 1) {
                // Alpha follows the scale: at scale 1.5 with minAlpha 0.4 it is 0.4 + 0.6 × 0.5 =
                // 0.7; the maxScale check avoids dividing by zero and leaves every row at
                // minAlpha.
                alpha += (1 - minAlpha) * ((scale - 1) / (maxScale - 1));
            }
            textPaint.setTextSize(textSize * scale);
            textPaint.setAlpha((int) (alpha * 255));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            String text = dataList.get(finalIndex);
            float textWidth = textPaint.measureText(text);
            // Subtracting the mean of ascent and descent puts the glyphs' vertical middle on
            // drawYCenter.
            canvas.drawText(text, centerX - textWidth / 2, drawYCenter - (fontMetrics.ascent + fontMetrics.descent) / 2, textPaint);
        }
    }

    @Override
    public void computeScroll() {
        // The Scroller drives both flings and scrollToIndex animations; computeScroll runs during
        // drawing after an invalidate, and the postInvalidate in updateScrollIndex keeps frames
        // coming until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollOffset = flingStartOffset + scroller.getCurrY();
            if (!scroller.isFinished()) {
                updateScrollIndex();
            } else {
                // On the last frame the count is recomputed from the final offset, since
                // settleScroll rounds from it.
                scrolledItemCount = (int) (scrollOffset / (itemHeight + itemSpacing));
                settleScroll();
            }
        }
    }

    /**
     * 记录滑动速度
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * 用完回收
     */
    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 动态获取Y方向的速度
     */
    private int getScrollYVelocity() {
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        return (int) velocityTracker.getYVelocity();
    }

    /**
     * 根据滑动距离更新滑过的item数量
     */
    private void updateScrollIndex() {
        // Truncates toward zero: with 110-pixel rows an offset of 230 counts 2 items and -100
        // counts 0.
        int currentitem = (int) (scrollOffset / (itemHeight + itemSpacing));
        // Without recycling, a drag that would centre an index outside the list is stopped: it
        // settles on the current item, then shifts downY by the dropped offset so the next move
        // measures from the settled position. With selectedIndex 0, dragging down 120 pixels would
        // need index -1, so the picker stays on item 0.
        if (!recycleMode && (selectedIndex - currentitem < 0 || selectedIndex - currentitem >= dataList.size())) {
            float previousOffset = scrollOffset;
            scroller.forceFinished(true);
            settleScroll();
            downY += previousOffset;
            return;
        }
        if (scrolledItemCount != currentitem) {
            scrolledItemCount = currentitem;
            if (scrollListener != null) {
                // Reports the item now at the centre, wrapped or clamped the same way as the
                // settled index.
                scrollListener.onScrollChanged(getWrappedIndex(-scrolledItemCount));
            }
        }
        postInvalidate();
    }


    /**
     * 最后的状态纠正
     */
    private void settleScroll() {
        // 每项的高度以及当前位移
        int totalItemHeight = itemHeight + itemSpacing;
        // Expects scrolledItemCount to match scrollOffset, as updateScrollIndex and computeScroll
        // keep it; the remainder then rounds to the nearest item, e.g. with 110-pixel rows an
        // offset of 170 counts 1 item, its remainder 60 exceeds 55, so 2 items are taken.
        float mod = scrollOffset % totalItemHeight;
        // 根据当前余数判断往上还是往下取整
        if (mod > totalItemHeight * 0.5f) {
            // 往上取
            scrolledItemCount = scrolledItemCount + 1;
        } else if (mod < totalItemHeight * -0.5f) {
            // 往下取
            scrolledItemCount = scrolledItemCount - 1;
        }
        // 更新当前index
        selectedIndex = getWrappedIndex(-scrolledItemCount);
        // 位移纠正
        settleDistance = scrolledItemCount * totalItemHeight - scrollOffset;
        scrollOffset = scrollOffset + settleDistance;
        // The new selection absorbs the whole-item offset; after the listener hears the final
        // index, the scroll state is zeroed so the selected item is drawn at the centre.
        if (scrollListener != null) {
            scrollListener.onScrollSettled(selectedIndex);
        }
        // 重置
        resetScrollState();
        postInvalidate();
    }

    // 根据偏移量获得真实的index
    private int getWrappedIndex(int offset) {
        // Same wrap as onDraw in recycle mode; otherwise the result is clamped to the first or
        // last item.
        int wrappedIndex = selectedIndex + offset;
        if (recycleMode && !dataList.isEmpty()) {
            if (wrappedIndex < 0) {
                wrappedIndex = wrappedIndex + 1;
                wrappedIndex = dataList.size() + (wrappedIndex % dataList.size()) - 1;
            } else if (wrappedIndex > dataList.size() - 1) {
                wrappedIndex = wrappedIndex % dataList.size();
            }
        } else {
            if (wrappedIndex < 0) {
                wrappedIndex = 0;
            } else if (wrappedIndex > dataList.size() - 1) {
                wrappedIndex = dataList.size() - 1;
            }
        }
        return wrappedIndex;
    }

    // 重置数据数据状态
    private void resetScrollState() {
        scrollOffset = 0;
        flingStartOffset = 0f;
        scrolledItemCount = 0;
        settleDistance = 0;
    }

    // 数据装载更新接口
    public void setDataList(ArrayList<String> dataList) {
        // The strings are copied into the view's own list, so later changes to the caller's list
        // are not shown.
        this.dataList.clear();
        this.dataList.addAll(dataList);
        if (dataList != null && dataList.size() > 0) {
            // 先测量下最大的文字长度
            int textCount = dataList.size();
            for (int i = 0; i < textCount; i++) {
                float textWidth = textPaint.measureText(dataList.get(i));
                // maxTextWidth is never lowered, so it also keeps the widest string measured by
                // any earlier call.
                if (textWidth > maxTextWidth) {
                    maxTextWidth = textWidth;
                }
            }
            selectedIndex = 0;
        }
        requestLayout();
        invalidate();
    }

    // 获取index
    public int getCurIndex() {
        // Not passed through getWrappedIndex, so during a recycling drag it can lie outside 0 to
        // size-1; right after a settle it equals selectedIndex.
        return selectedIndex - scrolledItemCount;
    }

    // 滚动到指定index
    public void scrollToIndex(int index) {
        if (index < 0 || index >= dataList.size()) {
            return;
        }

        if (selectedIndex == index){
            return;
        }

        // Settling first makes selectedIndex current and zeroes the offset and flingStartOffset,
        // so the distance below starts from the selected item.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        settleScroll();
        int totalItemHeight = itemHeight + itemSpacing;
        int stepDistance = 0;
        if (!recycleMode) {
            // A positive distance moves the rows down toward lower indices: going from 3 to 1 with
            // 110-pixel rows scrolls 220.
            stepDistance = (selectedIndex - index) * totalItemHeight;
        } else {
            // In recycle mode the shorter way around wins: with 5 items, going from 4 to 0
            // compares 4 rows with 1 and scrolls -110, wrapping 4 to 0.
            if (selectedIndex - index > 0) {
                int a = Math.abs(selectedIndex - index) * totalItemHeight;
                int b = dataList.size() * totalItemHeight  - Math.abs(selectedIndex - index) * totalItemHeight;
                if (a < b){
                    stepDistance = a;
                } else {
                    stepDistance = -b;
                }
            } else {
                int a = Math.abs(selectedIndex - index) * totalItemHeight;
                int b = dataList.size() * totalItemHeight  - Math.abs(selectedIndex - index) * totalItemHeight;
                if (a < b){
                    stepDistance = -a;
                } else {
                    stepDistance = b;
                }
            }
        }
        scroller.startScroll(0, 0, 0, stepDistance, 500);
        invalidate();
    }

    // 点击上下两端时的滚动
    public void scrollByItems(int steps) {
        // Moves one item from the selection; without recycling, stepping past an end clamps to the
        // current index, so scrollToIndex returns without moving.
        scrollToIndex(getWrappedIndex(steps));
    }

    /**
     * onScrollChanged fires during drags, flings and animated scrolls whenever the centred item
     * changes; onScrollSettled fires on every settle with the final selectedIndex.
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int index);

        void onScrollSettled(int index);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }
}
