/*
 * Converts dp and sp sizes to whole pixels using the system display metrics, not those of an app
 * context; every other method delegates to dip2px.
 */
package com.dratetia.support.common.util;

import android.content.res.Resources;

/**
 * dp to pixel conversions on the display metrics of the system.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int sp2px(float sp) {
        // Adding 0.5 before truncating rounds positive sizes to the nearest pixel: 10 sp at
        // scaledDensity 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dp) {
        return dip2px((float) dp);
    }

    /**
     * The remaining methods are aliases with the same result.
     */
    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dp(float dp) {
        return dip2px(dp);
    }

    public static int dp2px(int dp) {
        return dip2px((float) dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(int dp) {
        return dip2px((float) dp);
    }

    public static int dipToPx(float dp) {
        return dip2px(dp);
    }

    public static int dipToPx(int dp) {
        return dip2px((float) dp);
    }
}
