package com.velrerel.dronecontrolsys.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 像素的转换工具类
 */


public class DensityUtils {
    /**
     * dp2px
     * @param context
     * @param dp
     * @return
     */
    public static int dp2px(Context context, float dp) {
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncation rounds halves up: 10 dp at density 2.75 is 27.5, which
            // becomes 28.
            return (int) (dp * scale + 0.5f);
        }
        // A null context gives 0.
        return 0;
    }

    /**
     * dp转px
     * @param context
     * @param dipVal
     * @return
     */
    public static int dipToPx(Context context, float dipVal) {
        // Truncates instead of rounding, so it can be one less than dp2px: 27.5 becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipVal, context
                .getResources().getDisplayMetrics());
    }

    /**
     * px转dp
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dp(Context context,float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 28 px at density 2.75 is 10.18, which becomes 10 dp.
        return (int) (pxValue/scale + 0.5f);//四舍五入取整
    }
}
