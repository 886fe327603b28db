// Small working replacement for Android-PullToRefresh's PullToRefreshBase (library not served): a vertical
// container holding a header, the refreshable view and a footer. Pulling down at the top (or up at the end)
// past the header/footer size and releasing starts a refresh and calls the listener; onRefreshComplete ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.CustomLoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean showsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {VERTICAL, HORIZONTAL}

    public enum State {RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING}

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final FrameLayout wrapper;
    private LoadingLayoutBase headerLayout;
    private LoadingLayoutBase footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode;
    private State state = State.RESET;
    private boolean scrollingWhileRefreshing = false;
    private boolean hasPullUpFriction = true;
    private boolean beingDragged;
    private float initialY, lastY;
    private final int touchSlop;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always vertical here; Android-PullToRefresh also lays out horizontally for horizontal
        // refreshable views.
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        headerLayout = new CustomLoadingLayout(context);
        footerLayout = new CustomLoadingLayout(context);
        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, headerLayout.getContentSize()));
        // As in the library, the refreshable view sits in a FrameLayout wrapper (callers cast its params).
        wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(wrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, footerLayout.getContentSize()));
        updatePadding();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children declared in XML go into the refreshable view, as in the library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Header and footer stay in the layout whatever the mode, hidden by the negative padding, and
     * the mode only gates pulling; the library adds or removes the loading layouts to match the
     * mode.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        updatePadding();
    }

    public Mode getMode() {
        return mode;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    public void setHasPullUpFriction(boolean hasPullUpFriction) {
        this.hasPullUpFriction = hasPullUpFriction;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    public void setHeaderLayout(LoadingLayoutBase layout) {
        int index = indexOfChild(headerLayout);
        removeViewAt(index);
        headerLayout = layout;
        super.addView(layout, index, new LayoutParams(LayoutParams.MATCH_PARENT, layout.getContentSize()));
        updatePadding();
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public State getState() {
        return state;
    }

    /** Ends a refresh; the loading layout shows the result and the view scrolls back. */
    public void onRefreshComplete(boolean success) {
        if (isRefreshing()) {
            (currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout).reset(success);
            state = State.RESET;
            // The view jumps back at once, here and when a short pull is released;
            // Android-PullToRefresh scrolls back with an animation.
            scrollTo(0, 0);
        }
    }

    /** Header/footer sit just outside the visible area. */
    private void updatePadding() {
        setPadding(0, -headerLayout.getContentSize(), 0, -footerLayout.getContentSize());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final LayoutParams lp = (LayoutParams) wrapper.getLayoutParams();
        if (lp.height != h) {
            lp.height = h;
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private boolean readyForPullStart() {
        return mode.showsStart() && !refreshableView.canScrollVertically(-1);
    }

    private boolean readyForPullEnd() {
        return mode.showsEnd() && !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        if (isRefreshing() && !scrollingWhileRefreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (!isRefreshing() && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && readyForPullStart()) {
                        currentMode = Mode.PULL_FROM_START;
                        beingDragged = true;
                    } else if (dy < 0 && readyForPullEnd()) {
                        currentMode = Mode.PULL_FROM_END;
                        beingDragged = true;
                    }
                    lastY = event.getY();
                }
                break;
            default:
                beingDragged = false;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || (isRefreshing() && !scrollingWhileRefreshing)) {
            return isRefreshing();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                return readyForPullStart() || readyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                return onInterceptTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        startRefresh();
                    } else if (!isRefreshing()) {
                        state = State.RESET;
                        scrollTo(0, 0);
                    }
                    return true;
                }
        }
        return false;
    }

    private void pullEvent() {
        boolean start = currentMode == Mode.PULL_FROM_START;
        float friction = start || hasPullUpFriction ? FRICTION : 1f;
        float diff = start ? Math.min(initialY - lastY, 0) : Math.max(initialY - lastY, 0);
        int value = Math.round(diff / friction);
        scrollTo(0, value);
        if (value == 0 || isRefreshing()) {
            return;
        }
        LoadingLayoutBase layout = start ? headerLayout : footerLayout;
        int size = layout.getContentSize();
        layout.onPull(Math.abs(value) / (float) size);
        if (state != State.PULL_TO_REFRESH && size >= Math.abs(value)) {
            state = State.PULL_TO_REFRESH;
            layout.pullToRefresh();
        } else if (state == State.PULL_TO_REFRESH && size < Math.abs(value)) {
            state = State.RELEASE_TO_REFRESH;
            layout.releaseToRefresh();
        }
    }

    private void startRefresh() {
        state = State.REFRESHING;
        boolean start = currentMode == Mode.PULL_FROM_START;
        LoadingLayoutBase layout = start ? headerLayout : footerLayout;
        layout.refreshing();
        // The jump and the listener call happen at once; the library scrolls smoothly to the
        // header size and calls the listener only when that scroll has finished.
        scrollTo(0, start ? -layout.getContentSize() : layout.getContentSize());
        if (listener != null) {
            listener.onRefresh(this);
        } else if (listener2 != null) {
            if (start) {
                listener2.onPullDownToRefresh(this);
            } else {
                listener2.onPullUpToRefresh(this);
            }
        }
    }
}
