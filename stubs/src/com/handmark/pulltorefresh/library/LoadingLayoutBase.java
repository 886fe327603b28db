// Small working replacement for the header/footer base of the (forked) Android-PullToRefresh library (not served):
// the members that the app's loading layouts implement.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class LoadingLayoutBase extends FrameLayout {

    public LoadingLayoutBase(Context context) {
        super(context);
    }

    /** Height in px of the area shown while pulling / refreshing. */
    public abstract int getContentSize();

    public abstract void pullToRefresh();

    public abstract void releaseToRefresh();

    /** @param scaleOfLayout pulled distance / content size */
    public abstract void onPull(float scaleOfLayout);

    public abstract void refreshing();

    /** @param success whether the refresh that ends here succeeded */
    public abstract void reset(boolean success);

    public abstract void setPullLabel(CharSequence pullLabel);

    public abstract void setRefreshingLabel(CharSequence refreshingLabel);

    public abstract void setReleaseLabel(CharSequence releaseLabel);
}
