/*
 * A Glide model loader for captcha URLs. Each load gets a fetcher that runs a blocking request on
 * the app's OkHttp client and fails with IOException on a non-2xx code or a missing body.
 * Otherwise it gives the Response to the listener, then returns the body's stream. Glide calls
 * cleanup after reading, which closes the response, and cancel may stop the request.
 */
package com.dratetia.libraries.login.image.loader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.dratetia.support.network.ApiFactory;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a captcha picture through the app's HTTP client and hands the whole answer to the
 * listener first, whose headers (Set-Cookie: ImageCode=...) name the picture's code.
 */
public class CaptchaLoader implements StreamModelLoader<String> {

    public interface ResponseListener {
        void onResponse(Response response);
    }

    private ResponseListener responseListener;

    public CaptchaLoader setResponseListener(ResponseListener listener) {
        this.responseListener = listener;
        return this;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String url, int width, int height) {
        return new DataFetcher<InputStream>() {
            // volatile, so that cancel, which may come from another thread, sees the call that
            // loadData made.
            private volatile Call call;
            private Response response;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                call = ApiFactory.getClient().newCall(new Request.Builder().url(url).build());
                response = call.execute();
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("captcha " + response.code());
                }
                if (responseListener != null) {
                    // Runs before the stream is returned, on the thread running loadData. An
                    // OkHttp body can be read only once, so the listener has to leave the body for
                    // Glide.
                    responseListener.onResponse(response);
                }
                return response.body().byteStream();
            }

            @Override
            public void cleanup() {
                if (response != null) {
                    response.close();
                }
            }

            @Override
            public String getId() {
                // The URL is the fetcher's id, which Glide uses in its cache key.
                return url;
            }

            @Override
            public void cancel() {
                if (call != null) {
                    call.cancel();
                }
            }
        };
    }
}
