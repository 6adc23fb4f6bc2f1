package com.dratetia.support.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Glide's network images go through the app's one HTTP client (see {@link OkHttpGlideLoader}),
 * also for code that calls Glide directly. Named in the manifest as
 * {@code <meta-data android:name="com.dratetia.support.image.NetworkGlideModule" android:value="GlideModule" />}.
 */
public class NetworkGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new OkHttpGlideLoader.Factory());
    }
}
