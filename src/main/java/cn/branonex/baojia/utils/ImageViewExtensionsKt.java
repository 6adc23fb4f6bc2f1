/*
 * Loads an image from a URL into an ImageView through ImageLoader, using the view's own context.
 * One overload starts a new request builder and the other takes the caller's builder, sets the url
 * and target on it, then builds.
 */
package cn.branonex.baojia.utils;

import android.widget.ImageView;

import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

public final class ImageViewExtensionsKt {
    public static final <T extends ImageView> void loadImage(T $receiver, String url) {
        ImageLoader.displayImage($receiver.getContext(), new DisplayOptions.ImageRequestBuilder().url(url).into($receiver).build());
    }

    public static final <T extends ImageView> void loadImage(T $receiver, String url, DisplayOptions.ImageRequestBuilder builder) {
        ImageLoader.displayImage($receiver.getContext(), builder.url(url).into($receiver).build());
    }
}
