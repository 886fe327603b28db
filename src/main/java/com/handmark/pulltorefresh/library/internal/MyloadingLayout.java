/*
 * Animates a pull-to-refresh header through three frame animations, one per stage: ready while
 * pulling, fast-ready once release would refresh, and loading while refreshing. Each stage stops
 * the previous stage's animation and loads its own into the header image through
 * initAnimationDrawable. The tag flag is set when loading starts and cleared by a pull below full
 * scale. resetImpl uses it together with the mode to choose the result text.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.R;

public class MyloadingLayout extends LoadingLayout {

    private AnimationDrawable readyAnimationDrawable;
    private AnimationDrawable fastReadyAnimationDrawable;
    private AnimationDrawable loadingAnimationDrawable;
    private boolean tag;
    private Mode mode;

    public MyloadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        // The mode is kept so resetImpl can tell a pull from the end, which gets the load text,
        // from one from the start, which gets the refresh text.
        this.mode = mode;
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.mipmap.src_1;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    /**
     * 下拉高度
     */
    @Override
    protected void onPullImpl(float scaleOfLayout) {
        // A short pull clears tag, so the next reset shows no result text unless refreshing runs
        // again first.
        if (scaleOfLayout < 1) {
            tag = false;
        }
    }

    /**
     * 下拉状态
     */
    @Override
    protected void pullToRefreshImpl() {
        readyAnimationDrawable = initAnimationDrawable(readyAnimationDrawable, R.drawable.ready_layout);
        readyAnimationDrawable.start();
    }

    /**
     * 释放加载状态
     */
    @Override
    protected void releaseToRefreshImpl() {
        // This is null until the first pullToRefreshImpl, so the check allows a release state
        // before any pull state.
        if (readyAnimationDrawable != null) {
            readyAnimationDrawable.stop();
        }
        fastReadyAnimationDrawable = initAnimationDrawable(fastReadyAnimationDrawable, R.drawable.fast_ready_layout);
        fastReadyAnimationDrawable.start();

    }

    /**
     * 正在加载。加载完成是刷新状态（刷新成功和刷新失败）
     */
    @Override
    protected void refreshingImpl() {
        // The fast-ready animation is null if no release state came first.
        if (fastReadyAnimationDrawable != null) {
            fastReadyAnimationDrawable.stop();
        }

        loadingAnimationDrawable = initAnimationDrawable(loadingAnimationDrawable, R.drawable.loading_layout);
        loadingAnimationDrawable.start();
        tag = true;

    }


    /**
     * 结束加载状态。完成刷新状态。
     */
    @Override
    protected void resetImpl(boolean success) {
        // Before any refreshing, no loading drawable exists, and the text is left alone.
        if (loadingAnimationDrawable != null) {
            loadingAnimationDrawable.stop();
            if (tag) {

                if (success) {
                    if (mode == Mode.PULL_FROM_END) {
                        mHeaderText.setText("加载成功");
                    } else {
                        mHeaderText.setText("刷新成功");
                    }
                } else {
                    mHeaderText.setText("获取失败");
                }
            }
        }
    }

    /**
     * The incoming value is overwritten, so the result depends only on resId. The resource must be
     * a frame animation, or the cast throws ClassCastException. Putting the new drawable on the
     * image replaces whatever animation was shown before.
     */
    public AnimationDrawable initAnimationDrawable(AnimationDrawable animationDrawable, int resId) {
        mHeaderImage.setImageDrawable(null);
        mHeaderImage.setImageResource(resId);
        animationDrawable = (AnimationDrawable) mHeaderImage.getDrawable();
        return animationDrawable;
    }


}
