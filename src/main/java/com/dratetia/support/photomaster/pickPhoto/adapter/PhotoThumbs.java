/*
 * Loads a photo path into an ImageView through ImageLoader as a center-cropped thumbnail, with a
 * placeholder drawable; the picker adapters share it.
 */
package com.dratetia.support.photomaster.pickPhoto.adapter;

import android.widget.ImageView;

import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.util.PhotoUrlHelper;

/** Shows a photo's path as a cropped thumbnail. */
final class PhotoThumbs {

    private PhotoThumbs() {
    }

    static void show(ImageView view, String path) {
        // The path is converted by PhotoUrlHelper.getUrl before loading, and the request uses the
        // view's own context.
        DisplayOptions options = new DisplayOptions.ImageRequestBuilder()
                .url(PhotoUrlHelper.getUrl(path))
                .into(view)
                .centerCrop()
                .placeholder(R.drawable.clpm_photo_place_holder)
                .build();
        ImageLoader.displayImage(view.getContext(), options);
    }
}
