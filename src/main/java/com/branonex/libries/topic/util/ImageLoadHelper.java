/*
 * Loads a thumbnail into an ImageView. Web URLs are first rewritten by ImageUrlUtil.getImageUrl
 * for a 50 dp target converted to pixels, then the image is shown center-cropped over a
 * solid-colour placeholder.
 */
package com.branonex.libries.topic.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.common.util.DensityUtils;

public class ImageLoadHelper {
    /**
     * A single Drawable instance serves as the placeholder for every call.
     */
    public static final Drawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);

    public static void loadImage(ImageView imageView, String imageUrl) {
        if (imageView == null) {
            return;
        }

        Context context = imageView.getContext();
        String resultUrl = imageUrl;
        // Empty or non-web URLs skip the rewrite and go to the loader unchanged.
        if (!TextUtils.isEmpty(imageUrl) && (imageUrl.startsWith("http") || imageUrl.startsWith("https"))) {
            int imageSize = DensityUtils.dip2px(50);
            resultUrl = ImageUrlUtil.getImageUrl(imageView.getContext(), imageUrl, imageSize);
        }

        ImageLoader.displayImage(context,
                new DisplayOptions.Builder().url(resultUrl).into(imageView)
                        .placeholder(placeholderDrawable).centerCrop().build());
    }
}
