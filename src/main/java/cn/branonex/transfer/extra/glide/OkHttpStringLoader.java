/*
 * Treats a string as a URL and loads it over OkHttp, returning the response body as a byte stream.
 * If a listener is set, it receives the full Response first. Each fetch goes through the app's
 * one OkHttpClient (ApiFactory.getClient()) and runs the request synchronously on the calling
 * thread; width and height are ignored.
 */
package cn.branonex.transfer.extra.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.dratetia.support.network.ApiFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStringLoader implements StreamModelLoader<String> {
    private ResponseListener listener;

    public interface ResponseListener {
        void onResponse(Response response);
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String url, int width, int height) {
        return new DataFetcher<InputStream>() {
            private ResponseBody responseBody;

            @Override
            public void cleanup() {
                if (responseBody != null) {
                    responseBody.close();
                }
            }

            @Override
            public void cancel() {
            }

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                return fetchStream(priority);
            }

            @Override
            public String getId() {
                return url;
            }

            public InputStream fetchStream(Priority priority) throws Exception {
                OkHttpClient client = ApiFactory.getClient();
                Request request = new Request.Builder().url(url).build();
                Response response = client.newCall(request).execute();
                responseBody = response.body();
                // The listener is read from the outer loader at fetch time, so setListener also
                // affects fetchers created earlier. It sees the response before the body stream is
                // returned, and the status code is never checked.
                if (OkHttpStringLoader.this.listener != null) {
                    OkHttpStringLoader.this.listener.onResponse(response);
                }
                return response.body().byteStream();
            }
        };
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public OkHttpStringLoader setListener(ResponseListener responseListener) {
        this.listener = responseListener;
        return this;
    }
}
