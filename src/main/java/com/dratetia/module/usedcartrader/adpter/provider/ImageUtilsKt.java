/*
 * Static helpers for provider code: a URL check that accepts non-empty strings starting with
 * "http", a GIF loader that shows a file as a looping animation on a ToolsShowViewHolder icon, and
 * a null-to-empty string conversion. Each public method forwards to a private one.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public final class ImageUtilsKt {
    private static final boolean isHttpUrl(@Nullable String url) {
        return !TextUtils.isEmpty((CharSequence) url) && (url.startsWith("http") || url.startsWith("https"));
    }

    public static final boolean isUrl(@Nullable String url) {
        return isHttpUrl(url);
    }

    private static final void setGifDrawable(@Nullable File file, ToolsShowViewHolder holder) {
        if (file == null) {
            return;
        }

        // Any exception while decoding the file is swallowed and leaves the icon's current
        // drawable unchanged; a loop count of 0 makes the GIF repeat without end.
        try {
            pl.droidsonroids.gif.GifDrawable gifDrawable = new pl.droidsonroids.gif.GifDrawable(file);
            gifDrawable.setLoopCount(0);
            holder.getIcon().setImageDrawable(gifDrawable);
        } catch (Exception e) {
        }

    }

    public static final void loadGif(@Nullable File file, ToolsShowViewHolder holder) {
        setGifDrawable(file, holder);
    }

    @NotNull
    public static final String nullToEmpty(@Nullable String text) {
        return nullToEmptyString(text);
    }

    private static final String nullToEmptyString(@Nullable String text) {
        return text == null ? "" : text;
    }
}
