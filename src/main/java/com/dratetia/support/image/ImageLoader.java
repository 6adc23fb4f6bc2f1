/*
 * Turns a DisplayOptions into one Glide request and starts it, or does nothing when there is no
 * context, no options, no view or target, or the Activity is finishing or destroyed. Before the
 * first load it registers, once per process, a loader so Glide fetches GlideUrl streams through
 * OkHttpGlideLoader. Center crop and corner rounding become Glide transformations, and the options
 * decide between a bitmap request and a drawable request.
 */
package com.dratetia.support.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the image that {@link DisplayOptions} names into its view or target with Glide.
 */
public final class ImageLoader {

    /**
     * volatile so the unlocked first check in installClient sees a value set on another thread.
     */
    private static volatile boolean clientInstalled;

    private ImageLoader() {
    }

    /** Glide fetches network images through the app's one HTTP client (see {@link OkHttpGlideLoader}). */
    private static void installClient(Context context) {
        if (!clientInstalled) {
            synchronized (ImageLoader.class) {
                // Checked again under the lock so two threads racing past the first check register
                // only one loader.
                if (!clientInstalled) {
                    Glide.get(context).register(GlideUrl.class, InputStream.class, new OkHttpGlideLoader.Factory());
                    clientInstalled = true;
                }
            }
        }
    }

    public static void display(Context context, DisplayOptions options) {
        load(context, options);
    }

    public static void displayImage(Context context, DisplayOptions options) {
        load(context, options);
    }

    @SuppressWarnings("unchecked")
    public static void load(Context context, DisplayOptions options) {
        if (context == null || options == null) {
            return;
        }
        if (options.imageView == null && options.target == null) {
            return;
        }
        if (context instanceof Activity && isGone((Activity) context)) {
            return;
        }
        installClient(context);
        List<BitmapTransformation> transformations = new ArrayList<>();
        if (options.centerCrop) {
            // Added before rounding, so corners are cut from the cropped picture.
            transformations.add(new CenterCrop(context));
        }
        if (options.cornerRadiusDp > 0) {
            // dp to pixels with the display density, e.g. 8 dp at density 2.0 gives a 16 px
            // radius.
            float radius = options.cornerRadiusDp * Resources.getSystem().getDisplayMetrics().density;
            transformations.add(new RoundedCorners(context, radius));
        }
        BitmapTransformation[] transforms = transformations.toArray(new BitmapTransformation[0]);
        // An empty url goes to Glide as null rather than as an empty string.
        String url = TextUtils.isEmpty(options.url) ? null : options.url;

        // The bitmap path is taken for a decode format or an explicit asBitmap, and whenever a
        // target comes without a view.
        if (options.asBitmap || options.decodeFormat != null
                || (options.target != null && options.imageView == null)) {
            BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(url).asBitmap();
            // A drawable is used before a resource id; null and 0 mean none.
            if (options.placeholderDrawable != null) {
                request.placeholder(options.placeholderDrawable);
            } else if (options.placeholderRes != 0) {
                request.placeholder(options.placeholderRes);
            }
            if (options.errorDrawable != null) {
                request.error(options.errorDrawable);
            } else if (options.errorRes != 0) {
                request.error(options.errorRes);
            }
            if (options.cacheStrategy != null) {
                request.diskCacheStrategy(options.cacheStrategy.glideStrategy);
            }
            if (options.decodeFormat != null) {
                request.format(options.decodeFormat);
            }
            if (options.dontAnimate) {
                request.dontAnimate();
            }
            if (transforms.length > 0) {
                request.transform(transforms);
            }
            // The target must accept a Bitmap, since the cast is unchecked; a target wins over a
            // view when both are set.
            if (options.target != null) {
                request.into((Target<Bitmap>) options.target);
            } else {
                request.into(options.imageView);
            }
            return;
        }

        // Reached only with a view set, because a target without a view took the bitmap path; a
        // target given alongside a view is not used here.
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        if (options.placeholderDrawable != null) {
            request.placeholder(options.placeholderDrawable);
        } else if (options.placeholderRes != 0) {
            request.placeholder(options.placeholderRes);
        }
        if (options.errorDrawable != null) {
            request.error(options.errorDrawable);
        } else if (options.errorRes != 0) {
            request.error(options.errorRes);
        }
        if (options.cacheStrategy != null) {
            request.diskCacheStrategy(options.cacheStrategy.glideStrategy);
        }
        if (options.dontAnimate) {
            request.dontAnimate();
        }
        if (transforms.length > 0) {
            request.transform(transforms);
        }
        if (options.imageView != null) {
            request.into(options.imageView);
        }
    }

    private static boolean isGone(Activity activity) {
        if (activity.isFinishing()) {
            return true;
        }
        // Below API 17 only isFinishing is checked, since isDestroyed does not exist there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /** Clips the bitmap to a rectangle with rounded corners of the given radius in pixels. */
    static final class RoundedCorners extends BitmapTransformation {
        private final float radius;

        RoundedCorners(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The output keeps the source's size; outWidth and outHeight are not used.
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // Reuses a pooled bitmap of that size when one is free, else allocates one; ARGB_8888
            // keeps an alpha channel for the cut corners.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The CLAMP shader paints source pixels inside the rounded rectangle; pixels outside
            // it are not drawn.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide keys cached results by this id, so each radius gets its own cache entry.
            return "RoundedCorners(radius=" + radius + ")";
        }
    }
}
