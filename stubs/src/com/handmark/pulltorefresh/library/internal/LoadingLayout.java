// Small working replacement for Android-PullToRefresh's internal LoadingLayout (library not served): a header
// with an image and a text whose states are passed to the *Impl hooks of the subclass.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingLayoutBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public abstract class LoadingLayout extends LoadingLayoutBase {

    protected final TextView mHeaderText;
    protected final ImageView mHeaderImage;
    private CharSequence pullLabel, refreshingLabel, releaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        // mode, scrollDirection and attrs are ignored and the vertical header is always used; the
        // library picks the layout by direction and styles it from attrs.
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_scollview_header_vertical, this);
        mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
        mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        Drawable drawable = context.getResources().getDrawable(getDefaultDrawableResId());
        mHeaderImage.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void resetImpl(boolean success);

    @Override
    public int getContentSize() {
        // A fixed 60 dp here; the library returns the measured height of the inner layout.
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void pullToRefresh() {
        mHeaderText.setText(pullLabel);
        pullToRefreshImpl();
    }

    @Override
    public void releaseToRefresh() {
        mHeaderText.setText(releaseLabel);
        releaseToRefreshImpl();
    }

    @Override
    public void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    @Override
    public void refreshing() {
        mHeaderText.setText(refreshingLabel);
        refreshingImpl();
    }

    @Override
    public void reset(boolean success) {
        // The text is left as it was; the library's reset also puts the pull label back and shows
        // the image again.
        resetImpl(success);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }
}
