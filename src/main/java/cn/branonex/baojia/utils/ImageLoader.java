package cn.branonex.baojia.utils;

import android.widget.ImageView;

import com.dratetia.support.image.ImageConfig;

/**
 * Loads a picture address into an image view with the view's own context.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void display(ImageView view, String url) {
        ImageViewExtensionsKt.loadImage(view, url);
    }

    public static void displayImage(ImageView view, String url) {
        ImageViewExtensionsKt.loadImage(view, url);
    }

    public static void load(ImageView view, String url) {
        ImageViewExtensionsKt.loadImage(view, url);
    }

    /** The builder carries other options (placeholder); the address and the view are set here. */
    public static void load(ImageView view, String url, ImageConfig.Builder builder) {
        com.dratetia.support.image.ImageLoader.displayImage(view.getContext(), builder.url(url).into(view).build());
    }

    public static void loadImage(ImageView view, String url) {
        ImageViewExtensionsKt.loadImage(view, url);
    }
}
