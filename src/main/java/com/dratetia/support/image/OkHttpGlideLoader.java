/*
 * Glide's network image loads run through the shared OkHttp client from ApiFactory.getClient().
 * The factory hands Glide a loader, the loader makes one fetcher per image, and the fetcher
 * executes a synchronous call and returns the body's stream. Each fetcher keeps its call and
 * response so cancel and cleanup can reach them after loadData.
 */
package com.dratetia.support.image;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.dratetia.support.network.ApiFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Lets Glide fetch network images through the app's one HTTP client ({@link ApiFactory#getClient()}),
 * so images take the same way to their servers as every other request.
 */
final class OkHttpGlideLoader implements StreamModelLoader<GlideUrl> {

    /**
     * Builds a new stateless loader each time; teardown has nothing to release because the client
     * belongs to ApiFactory.
     */
    static final class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpGlideLoader();
        }

        @Override
        public void teardown() {
        }
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final GlideUrl url, int width, int height) {
        return new DataFetcher<InputStream>() {
            // Volatile because cancel may run on a different thread than the one blocked in
            // loadData.
            private volatile Call call;
            private Response response;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                Request.Builder builder = new Request.Builder().url(url.toStringUrl());
                // Headers carried by the GlideUrl are copied onto the OkHttp request.
                for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
                call = ApiFactory.getClient().newCall(builder.build());
                response = call.execute();
                ResponseBody body = response.body();
                // A non-2xx answer or an absent body fails the load, e.g. a 404 throws "HTTP 404
                // for <url>"; the response is already in the field, so cleanup can still close it.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url.toStringUrl());
                }
                return body.byteStream();
            }

            @Override
            public void cleanup() {
                if (response != null) {
                    response.close();
                }
            }

            @Override
            public String getId() {
                return url.getCacheKey();
            }

            @Override
            public void cancel() {
                // Read once into a local so a change of the field cannot fall between the null
                // check and cancel.
                Call c = call;
                if (c != null) {
                    c.cancel();
                }
            }
        };
    }
}
