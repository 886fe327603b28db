/*
 * Draws a pull-to-refresh header with a status text and an image that turns with the pull distance
 * and spins while refreshing. The host calls onPull as the user drags, pullToRefresh or
 * releaseToRefresh as the threshold is crossed, refreshing when loading starts and reset when it
 * ends. The tag flag is set in refreshing and cleared by any pull below full scale, and it decides
 * whether reset writes the success or failure text.
 */
package com.handmark.pulltorefresh.library.internal;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingLayoutBase;
import com.handmark.pulltorefresh.library.R;

public class CustomLoadingLayout extends LoadingLayoutBase {

    private FrameLayout mInnerLayout;
    private LinearLayout llLayout;
    private ImageView mHeaderImage;
    private ObjectAnimator rotate;
    private TextView mHeaderText;
    private Animation animation;
    private boolean tag;

    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel;

    public CustomLoadingLayout(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_scollview_header_vertical, this);
        mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        mHeaderText = (TextView) mInnerLayout.findViewById(R.id.pull_to_refresh_text);
        mHeaderImage = (ImageView) mInnerLayout.findViewById(R.id.pull_to_refresh_image);
        llLayout = (LinearLayout) findViewById(R.id.ll_layout);

        mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;

        // This is any view animation already attached to the image. It may be null, so every use
        // below checks it first.
        animation = mHeaderImage.getAnimation();

        // Each run turns the image two full turns in 1500 ms at constant speed. With 10 repeats in
        // RESTART mode it runs 11 times, about 16.5 seconds, unless reset cancels it first.
        rotate = ObjectAnimator.ofFloat(mHeaderImage, "rotation", 0, 720);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1500);
        rotate.setRepeatCount(10);
        rotate.setRepeatMode(ObjectAnimator.RESTART);

        // This is called while tag is still false, so it only stops animations and leaves the
        // inflated text unchanged.
        reset(true);

    }

    @Override
    public void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
    }

    @Override
    public void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
    }


    @Override
    public void setPullLabel(CharSequence pullLabel) {
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
    }

    @Override
    public void onPull(float scaleOfLayout) {
        // A pull short of full scale clears tag, so a later reset with no refresh in between shows
        // no result text.
        if (scaleOfLayout < 1) {
            tag = false;
        }
        // The rotation follows the pull: scale 0.5 gives 90 degrees, and scale 1 gives 180.
        mHeaderImage.setRotation((scaleOfLayout * 180));
    }

    @Override
    public void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        if (animation != null) {
            animation.reset();
        }
        tag = true;

        // The spin starts from rotation 0, wherever onPull left the image.
        rotate.start();
    }


    @Override
    public void reset(boolean success) {
        if (animation != null) {
            animation.reset();
        }
        if (rotate != null && rotate.isRunning())
            rotate.cancel();
        // The text changes only after refreshing with no short pull since; otherwise the current
        // label stays.
        if (tag) {
            if (success) {
                mHeaderText.setText("刷新成功");
            } else {
                mHeaderText.setText("获取失败");
            }

        }
    }


    @Override
    public int getContentSize() {
        return 200;
    }

}
