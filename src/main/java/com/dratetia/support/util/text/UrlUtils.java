package com.dratetia.support.util.text;

import android.text.TextUtils;

/**
 * Checks on image and page addresses.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** An http or https address. */
    public static boolean isNetworkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * A network image address that has no size suffix yet (no "_" size part after its last "/"),
     * so a resized variant can be asked for.
     */
    public static boolean needsResize(String url) {
        if (!isNetworkUrl(url)) {
            return false;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        return name.indexOf('_') < 0;
    }
}
