/*
 * An ImageView that lets normal ImageView measurement run, then replaces the measured height with
 * the device's full display height minus the status bar, whatever height the parent allows.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velrerel.dronecontrolsys.base.SystemUtils;

@SuppressLint("AppCompatCustomView")
public class MatchImageView extends ImageView {

    private Context context;

    public MatchImageView(Context context) {
        this(context, null);
        this.context = context;
    }

    public MatchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public MatchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super still measures first; its result is then overwritten by the call below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height always fills the screen minus the status bar
        setMeasuredDimension(widthMeasureSpec, getScreentHeight());
    }

    /**
     * Starts from the DisplayMetrics height, then tries the real display size by reflection:
     * getRawHeight on API 14–16, getRealSize on 17 and above. A reflection failure silently keeps
     * the metrics height. For a 1920-pixel real height and a 60-pixel status bar it returns 1860.
     */
    public int getScreentHeight() {
        WindowManager windowManager = SystemUtils.getWindowManager(context);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int mRealSizeHeight = displayMetrics.heightPixels;
        // The context must be an Activity, or this cast throws ClassCastException.
        int statusBarHeight = SystemUtils.getStatusBarHeight((Activity) context);
        // Real display height, read through reflection where the public API lacks it
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                mRealSizeHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", new Class[]{Point.class}).invoke(display, new Object[]{realSize});
                mRealSizeHeight = realSize.y;
            } catch (Exception ignored) {
            }
        }

        return mRealSizeHeight - statusBarHeight;
    }
}
