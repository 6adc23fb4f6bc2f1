package com.dratetia.support.utils.image.size;

import android.content.Context;

import com.dratetia.support.image.url.ImageSize;
import com.dratetia.support.image.url.ThumbnailUrls;

/**
 * Display size of an image in the default square bound (see {@link ThumbnailUrls#fitToDefaultBound}).
 */
public final class ImageSizeCalculator {

    private ImageSizeCalculator() {
    }

    public static ImageSize fit(Context context, ImageSize imgSize) {
        return ThumbnailUrls.fitToDefaultBound(context, imgSize);
    }
}
