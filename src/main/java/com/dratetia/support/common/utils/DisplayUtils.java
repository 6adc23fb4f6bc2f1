package com.dratetia.support.common.utils;

import com.dratetia.support.common.util.DensityUtils;

/**
 * dp to pixels (see {@link DensityUtils}).
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dip2px(float dp) {
        return DensityUtils.dip2px(dp);
    }
}
