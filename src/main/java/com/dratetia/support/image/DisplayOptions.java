/*
 * Holds the settings for one image load in package-private fields that ImageLoader reads directly,
 * filled through a builder. Each builder edits a private DisplayOptions of its own, and build()
 * copies it into a fresh instance from create() and then fills in default images if useDefaults
 * was asked for, so a builder can be reused and later changes do not alter options already built.
 * A Drawable and a resource id for the same image exclude each other: setting one clears the
 * other.
 */
package com.dratetia.support.image;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.Target;

/**
 * What to load and how to show it: the url, the target view (or Glide target), placeholder and error
 * images, transformations and cache settings. Built by one of the builders and handed to
 * {@link ImageLoader}.
 */
public class DisplayOptions {

    /** Light grey shown while an image loads when the caller asks for the defaults. */
    public static final Drawable DEFAULT_PLACEHOLDER = new ColorDrawable(0xffe9e9e9);

    String url;
    ImageView imageView;
    Target<?> target;
    Drawable placeholderDrawable;
    /**
     * 0 means no resource; ImageLoader uses placeholderDrawable first when both are set.
     */
    int placeholderRes;
    Drawable errorDrawable;
    int errorRes;
    /**
     * In dp; ImageLoader turns it into pixels and rounds only when it is above 0.
     */
    int cornerRadiusDp;
    boolean centerCrop;
    boolean dontAnimate;
    boolean asBitmap;
    boolean supportGif;
    /**
     * null leaves Glide's own disk cache default in place.
     */
    CacheStrategy cacheStrategy;
    /**
     * Non-null sends the load down ImageLoader's bitmap path.
     */
    DecodeFormat decodeFormat;

    protected DisplayOptions() {
    }

    public String getUrl() {
        return url;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Copies references only, so Drawables and targets are shared with the source.
     */
    void copyFrom(DisplayOptions o) {
        url = o.url;
        imageView = o.imageView;
        target = o.target;
        copyLookFrom(o);
    }

    /** Takes over everything but the url and the target of another set of options. */
    void copyLookFrom(DisplayOptions o) {
        placeholderDrawable = o.placeholderDrawable;
        placeholderRes = o.placeholderRes;
        errorDrawable = o.errorDrawable;
        errorRes = o.errorRes;
        cornerRadiusDp = o.cornerRadiusDp;
        centerCrop = o.centerCrop;
        dontAnimate = o.dontAnimate;
        asBitmap = o.asBitmap;
        supportGif = o.supportGif;
        cacheStrategy = o.cacheStrategy;
        decodeFormat = o.decodeFormat;
    }

    /**
     * The builder steps shared by every builder; B is the builder itself so chained calls keep
     * its type, T what {@link #build()} makes.
     */
    @SuppressWarnings("unchecked")
    public abstract static class AbstractBuilder<B extends AbstractBuilder<B, T>, T extends DisplayOptions> {
        /**
         * The options being built; every setter writes here and build() copies them out.
         */
        private final DisplayOptions o = new DisplayOptions();
        /**
         * Kept on the builder, not in the options, so options() cannot switch it on or off.
         */
        private boolean useDefaults;

        protected abstract T create();

        public B url(String url) {
            o.url = url;
            return (B) this;
        }

        public B load(String url) {
            return url(url);
        }

        public B into(ImageView imageView) {
            o.imageView = imageView;
            return (B) this;
        }

        public B target(Target<?> target) {
            o.target = target;
            return (B) this;
        }

        public B placeholder(Drawable drawable) {
            o.placeholderDrawable = drawable;
            // Clearing the resource makes the last placeholder call the one that counts, e.g.
            // placeholder(R) then placeholder(d) leaves only d.
            o.placeholderRes = 0;
            return (B) this;
        }

        public B placeholder(int resId) {
            o.placeholderRes = resId;
            o.placeholderDrawable = null;
            return (B) this;
        }

        public B error(Drawable drawable) {
            o.errorDrawable = drawable;
            o.errorRes = 0;
            return (B) this;
        }

        public B error(int resId) {
            o.errorRes = resId;
            o.errorDrawable = null;
            return (B) this;
        }

        /** Shown while loading and when the load fails. */
        public B defaultImage(int resId) {
            placeholder(resId);
            return error(resId);
        }

        public B defaultImage(Drawable drawable) {
            placeholder(drawable);
            return error(drawable);
        }

        public B useDefaults() {
            useDefaults = true;
            return (B) this;
        }

        public B defaults() {
            return useDefaults();
        }

        public B cornerRadius(int dp) {
            o.cornerRadiusDp = dp;
            return (B) this;
        }

        public B corner(int dp) {
            return cornerRadius(dp);
        }

        public B roundCorners(int dp) {
            return cornerRadius(dp);
        }

        public B centerCrop() {
            o.centerCrop = true;
            return (B) this;
        }

        public B dontAnimate() {
            o.dontAnimate = true;
            return (B) this;
        }

        public B asBitmap() {
            o.asBitmap = true;
            return (B) this;
        }

        public B supportGif() {
            o.supportGif = true;
            return (B) this;
        }

        public B cacheStrategy(CacheStrategy strategy) {
            o.cacheStrategy = strategy;
            return (B) this;
        }

        public B diskCacheStrategy(CacheStrategy strategy) {
            return cacheStrategy(strategy);
        }

        public B decodeFormat(DecodeFormat format) {
            o.decodeFormat = format;
            return (B) this;
        }

        /** Takes the look (placeholder, corners, cache ...) of shared options; url and view stay. */
        public B options(DisplayOptions options) {
            if (options != null) {
                // Overwrites every look field, including ones set earlier on this builder, so look
                // calls meant to win must come after options().
                o.copyLookFrom(options);
            }
            return (B) this;
        }

        public T build() {
            T t = create();
            t.copyFrom(o);
            // Defaults fill only empty slots. Example: useDefaults() with placeholder(R) and no
            // error gives error R, while useDefaults() alone gives the grey placeholder and the
            // same grey as the error image.
            if (useDefaults && t.placeholderDrawable == null && t.placeholderRes == 0) {
                t.placeholderDrawable = DEFAULT_PLACEHOLDER;
            }
            if (useDefaults && t.errorDrawable == null && t.errorRes == 0) {
                // Copying both fields carries over whichever of drawable or resource the
                // placeholder uses; the other one is null or 0.
                t.errorDrawable = t.placeholderDrawable;
                t.errorRes = t.placeholderRes;
            }
            return t;
        }
    }

    /**
     * Same as Builder; both make plain DisplayOptions.
     */
    public static class ImageRequestBuilder extends AbstractBuilder<ImageRequestBuilder, DisplayOptions> {
        @Override
        protected DisplayOptions create() {
            return new DisplayOptions();
        }
    }

    public static class Builder extends AbstractBuilder<Builder, DisplayOptions> {
        @Override
        protected DisplayOptions create() {
            return new DisplayOptions();
        }
    }
}
