/*
 * Loads remote images through ImageLoader by building one DisplayOptions request per call, and
 * every method here asks for ARGB_8888 decoding. A request goes either to a Glide SimpleTarget
 * that receives the Bitmap, or into an ImageView. The ImageView gets the caller's drawable as
 * placeholder, a fixed ColorDrawable when that drawable is null, a resource id, or whatever
 * useDefaults supplies. Each Fragment variant builds the same request as its Context twin but
 * takes the context from the fragment. No state is kept between calls.
 */
package com.dratetia.libraries.clwelfare.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

public class ImageLoadHelper {
    /**
     * Sends the decoded Bitmap to the given target instead of an ImageView; asBitmap makes the
     * request decode to a Bitmap, which matches the SimpleTarget<Bitmap> type.
     */
    public static void displayBitmap(Context context, String url, SimpleTarget<Bitmap> bitmap) {
        ImageLoader.display(
                context,
                new DisplayOptions.ImageRequestBuilder()
                        .url(url)
                        .asBitmap()
                        .target(bitmap)
                        .decodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                        .build()
        );
    }

    public static void display(Context context, String url, ImageView imageView, Drawable placeHolder) {
        // A null placeholder is replaced by a new ColorDrawable of a fixed color, so this overload
        // always sets a placeholder on the request.
        if (placeHolder == null) {
            placeHolder = new ColorDrawable(-1447447);
        }
        ImageLoader.display(
                context,
                new DisplayOptions.ImageRequestBuilder()
                        .url(url)
                        .into(imageView)
                        .decodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                        .placeholder(placeHolder)
                        .build()
        );
    }

    /**
     * Builds the same request as display(Context, String, ImageView, Drawable), including the null
     * placeholder substitution, but the context comes from fragment.getContext().
     */
    public static void displayInFragment(Fragment fragment, String url, ImageView imageView, Drawable placeHolder) {
        if (placeHolder == null) {
            placeHolder = new ColorDrawable(-1447447);
        }
        ImageLoader.display(
                fragment.getContext(),
                new DisplayOptions.ImageRequestBuilder()
                        .url(url)
                        .into(imageView)
                        .decodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                        .placeholder(placeHolder)
                        .build()
        );
    }

    /**
     * The placeholder is a resource id passed to the builder as given; unlike the Drawable
     * overloads, no value of res is replaced.
     */
    public static void displayRes(Context context, String url, ImageView imageView, int res) {
        ImageLoader.display(
                context,
                new DisplayOptions.ImageRequestBuilder()
                        .url(url)
                        .into(imageView)
                        .decodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                        .placeholder(res)
                        .build()
        );
    }

    public static void displayResInFragment(Fragment fragment, String url, ImageView imageView, int res) {
        ImageLoader.display(
                fragment.getContext(),
                new DisplayOptions.ImageRequestBuilder()
                        .url(url)
                        .into(imageView)
                        .decodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                        .placeholder(res)
                        .build()
        );
    }

    /**
     * Sets no placeholder here; useDefaults is called before into, so the builder's own defaults
     * apply.
     */
    public static void display(Context context, String url, ImageView imageView) {
        ImageLoader.display(
                context,
                new DisplayOptions.ImageRequestBuilder()
                        .url(url)
                        .useDefaults()
                        .into(imageView)
                        .decodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                        .build()
        );
    }

    /**
     * Fragment twin of display(Context, String, ImageView), again using fragment.getContext().
     */
    public static void displayInFragment(Fragment fragment, String url, ImageView imageView) {
        ImageLoader.display(
                fragment.getContext(),
                new DisplayOptions.ImageRequestBuilder()
                        .url(url)
                        .useDefaults()
                        .into(imageView)
                        .decodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                        .build()
        );
    }
}
