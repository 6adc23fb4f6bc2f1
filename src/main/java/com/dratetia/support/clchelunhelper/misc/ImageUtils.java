/*
 * Image helpers. isGifUrl detects GIF URLs by their suffix. setLevelText formats a level label.
 * loadImage loads an image into an ImageView at a fixed height while keeping the aspect ratio. It
 * hides the view when there is no URL or openImg is false. Otherwise it shows the view and asks
 * ImageLoader for a bitmap. When the bitmap arrives, it resizes the view's layout params, sets the
 * bitmap and reports the computed width.
 */
package com.dratetia.support.clchelunhelper.misc;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

import java.util.Locale;

public class ImageUtils {
    /**
     * Receives the pixel width that loadImage computed, after the view has already been resized to
     * it.
     */
    public interface SizeCallback {
        void onSize(int width);
    }

    /**
     * Case-insensitive suffix check. Locale.ROOT keeps lowercasing the same whatever the device
     * language. A URL with a query string after ".gif" returns false.
     */
    public static boolean isGifUrl(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    public static void loadImage(final ImageView view, boolean openImg, String imageUrl,
                                 final float thumbnailHeight, final SizeCallback callback) {
        if (view == null) {
            return;
        }
        // When openImg is false or the URL is empty, the view is set to GONE so it takes no layout
        // space, and nothing is loaded.
        if (TextUtils.isEmpty(imageUrl) || !openImg) {
            view.setVisibility(View.GONE);
            return;
        }

        // Shown explicitly because an earlier call on the same view may have set it to GONE.
        view.setVisibility(View.VISIBLE);

        DisplayOptions opt = new DisplayOptions.ImageRequestBuilder()
                .url(imageUrl)
                .asBitmap()
                .target(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        if (bitmap == null) {
                            return;
                        }
                        // Width keeps the aspect ratio at the fixed height, e.g. a 400x300 bitmap
                        // with thumbnailHeight 90 gives width 120.
                        float scale = (float) bitmap.getWidth() / bitmap.getHeight();
                        int width = (int) (scale * thumbnailHeight);
                        // Requires the view to already have layout params, so it must be attached
                        // to a parent or inflated with them.
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        params.width = width;
                        // Height is truncated to an int, so 90.6 becomes 90, while the width was
                        // computed from the untruncated value.
                        params.height = (int) thumbnailHeight;
                        view.setLayoutParams(params);
                        view.setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.onSize(width);
                        }
                    }
                })
                .placeholder(new ColorDrawable(0xffe9e9e9))
                .build();

        ImageLoader.display(view.getContext(), opt);
    }

    public static void setLevelText(TextView levelText, int level) {
        if (levelText == null) {
            return;
        }
        // Level 5 renders as "· 5级". The default locale decides how the digits are formatted.
        levelText.setText(String.format(Locale.getDefault(), "· %d级", level));
    }
}
