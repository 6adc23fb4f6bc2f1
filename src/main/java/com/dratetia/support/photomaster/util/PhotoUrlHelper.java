package com.dratetia.support.photomaster.util;

import android.text.TextUtils;

/**
 * Turns a photo's path into an address the image loader reads: web and content addresses stay as
 * they are, a file path becomes a file:// address.
 */
public final class PhotoUrlHelper {

    private PhotoUrlHelper() {
    }

    public static String getUrl(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }
}
