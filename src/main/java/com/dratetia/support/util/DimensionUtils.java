package com.dratetia.support.util;

import com.dratetia.support.common.util.DensityUtils;

/**
 * dp to pixel conversion on the system's display metrics.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static int dpToPixels(float dp) {
        return DensityUtils.dip2px(dp);
    }
}
