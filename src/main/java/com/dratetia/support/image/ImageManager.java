package com.dratetia.support.image;

import android.content.Context;

/**
 * Entry point kept for callers that show images through a manager; loads like {@link ImageLoader}.
 */
public final class ImageManager {

    private ImageManager() {
    }

    public static void displayImage(Context context, DisplayOptions options) {
        ImageLoader.display(context, options);
    }
}
