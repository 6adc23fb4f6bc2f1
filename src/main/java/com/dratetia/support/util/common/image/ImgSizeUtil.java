package com.dratetia.support.util.common.image;

import com.dratetia.support.image.url.ThumbnailUrls;

/**
 * Appends the size suffix of an image type to an image address (see {@link ThumbnailUrls#withSuffix}).
 */
public final class ImgSizeUtil {

    private ImgSizeUtil() {
    }

    public static String appendImgUrl(int imageType, String url) {
        return ThumbnailUrls.withSuffix(imageType, url);
    }
}
