package com.dratetia.support.utils.common.image;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells GIF image addresses apart.
 */
public final class GifUtils {

    private GifUtils() {
    }

    /** The address path ends in ".gif" (any case), a query string after it ignored. */
    public static boolean isGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }
}
