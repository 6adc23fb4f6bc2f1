package com.dratetia.support.utils.common.image;

import android.content.Context;

import com.dratetia.support.image.url.ThumbnailUrls;

/**
 * Address of an image resized for the width it is shown at.
 */
public final class ImageUrlUtils {

    private ImageUrlUtils() {
    }

    public static String resize(Context context, int width, String url) {
        return ThumbnailUrls.withScreenWidthSuffix(context, width, url);
    }

    public static String getResizedUrl(Context context, int width, String url) {
        return resize(context, width, url);
    }
}
