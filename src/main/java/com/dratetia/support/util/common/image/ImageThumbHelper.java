package com.dratetia.support.util.common.image;

import android.content.Context;

import com.dratetia.support.image.url.ThumbnailUrls;

/**
 * Thumbnail address of an image for the width it is shown at.
 */
public final class ImageThumbHelper {

    private ImageThumbHelper() {
    }

    public static String getThumbUrl(Context context, int width, String url) {
        return ThumbnailUrls.withScreenWidthSuffix(context, width, url);
    }
}
