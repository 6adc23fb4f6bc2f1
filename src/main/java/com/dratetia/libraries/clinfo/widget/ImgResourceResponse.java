/*
 * Fetches web resources, such as images, through a shared OkHttp client with a disk cache, and
 * serves them as a WebResourceResponse. NetworkInputStream sends its request in its constructor
 * with a blocking execute, so it has to be built off the main thread. hasStream reports whether a
 * successful body stream was obtained. Reads pass straight to that stream, and close releases the
 * OkHttp response.
 */
package com.dratetia.libraries.clinfo.widget;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.dratetia.support.utils.common.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImgResourceResponse extends WebResourceResponse {

    public ImgResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    /**
     * Shared by all streams and created lazily on the first construction.
     */
    static OkHttpClient client;

    /**
     * Synchronized so that streams built at the same time create only one client. It uses
     * 10-second timeouts and a 10 MiB cache in a "webCache" folder inside the app's cache
     * directory.
     */
    private static synchronized void initClient(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .cache(new Cache(new File(context.getCacheDir(), "webCache"),
                            10 * 1024 * 1024))
                    .build();
        }
    }

    public static class NetworkInputStream extends InputStream {

        private InputStream stream;
        private Call call;
        private Response response;

        /**
         * The context matters only for the first stream, whose cache directory the client then
         * keeps; contexts passed later are ignored.
         */
        public NetworkInputStream(Context context, String url) {
            initClient(context);
            request(url);
        }

        private void request(String url) {

            try {
                call = client.newCall(new Request.Builder()
                        .url(url)
                        .cacheControl(new CacheControl.Builder()
                                .maxAge(1, TimeUnit.DAYS)
                                .build())
                        .build());
                response = call.execute();
                // A response that isn't successful leaves stream null but is still kept, so
                // close() can release it.
                if (response.isSuccessful()) {
                    stream = response.body().byteStream();
                }
            } catch (IOException e) {
                // Network errors are only logged; the stream is left without a body, and hasStream
                // returns false.
                e.printStackTrace();
            }
        }

        public boolean hasStream() {
            return stream != null;
        }

        /**
         * Reads use the body stream directly, so callers must check hasStream first.
         */
        @Override
        public int read() throws IOException {
            return stream.read();
        }

        @Override
        public int read(byte[] b) throws IOException {
            return stream.read(b);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return stream.read(b, off, len);
        }

        @Override
        public void close() throws IOException {
            // The response is closed before the body stream, which is then closed quietly so close
            // doesn't throw again.
            if (response != null) {
                response.close();
            }
            if (stream != null) {
                IOUtils.closeQuietly(stream);
            } else {
                super.close();
            }
        }

        public void cancelRequest() {
            if (call != null) {
                call.cancel();
            }
        }

        /**
         * Without a body stream, these methods fall back to the InputStream defaults: mark does
         * nothing, reset throws IOException, and markSupported returns false.
         */
        @Override
        public long skip(long n) throws IOException {
            if (stream == null) {
                return super.skip(n);
            }
            return stream.skip(n);
        }

        @Override
        public int available() throws IOException {
            if (stream != null) {
                return stream.available();
            }
            return super.available();
        }

        @Override
        public synchronized void mark(int readlimit) {
            if (stream != null) {
                stream.mark(readlimit);
            } else {
                super.mark(readlimit);
            }
        }

        @Override
        public synchronized void reset() throws IOException {
            if (stream != null) {
                stream.reset();
            } else {
                super.reset();
            }
        }

        @Override
        public boolean markSupported() {
            if (stream != null) {
                return stream.markSupported();
            }
            return super.markSupported();
        }
    }
}
