package com.dratetia.support.utils.helper.image;

import android.content.Context;

import com.dratetia.support.image.url.ImageSize;
import com.dratetia.support.image.url.ThumbnailUrls;

/**
 * Fits image sizes into a bound and names the thumbnail of an image for a size.
 */
public final class ImageSizeUtils {

    private ImageSizeUtils() {
    }

    /** The image size shrunk into the bound, keeping its proportion (see {@link ThumbnailUrls#fitToBound}). */
    public static ImageSize calculateSize(Context context, ImageSize boundSize, ImageSize imgSize) {
        return ThumbnailUrls.fitToBound(context, boundSize, imgSize);
    }

    /** The address of the thumbnail for that size (see {@link ThumbnailUrls#withSizeSuffix}). */
    public static String buildThumbUrl(ImageSize size, String url, int imageType) {
        return ThumbnailUrls.withSizeSuffix(size, url, imageType);
    }
}
