package com.dratetia.support.util.display;

import android.content.res.Resources;

/**
 * dp and sp to pixel conversions on the display metrics of the system.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp(dp);
    }

    public static int dpToPx(int dp) {
        return dp((float) dp);
    }
}
