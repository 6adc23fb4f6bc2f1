/*
 * Treats a string as a URL and loads it over OkHttp, returning the response body as a byte stream.
 * If a listener is set, it receives the full Response first. Each fetch builds a fresh
 * OkHttpClient and runs the request synchronously on the calling thread; width and height are
 * ignored.
 */
package cn.branonex.transfer.extra.glide;

import com.bumptech.glide.O0000o;
import com.bumptech.glide.load.O000000o.O00000o0;
import com.bumptech.glide.load.O00000o0.O00000Oo.O00000o;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpStringLoader implements O00000o<String> {
    private ResponseListener listener;

    public interface ResponseListener {
        void onResponse(Response response);
    }

    @Override
    public O00000o0<InputStream> O000000o(final String str, int width, int height) {
        return new O00000o0() {
            @Override
            public void O00000o0() {
            }

            @Override
            public void O000000o() {
            }

            @Override
            public Object O00000Oo(O0000o priority) throws Exception {
                return fetchStream(priority);
            }

            @Override
            public String O00000Oo() {
                return str;
            }

            public InputStream fetchStream(O0000o priority) throws Exception {
                // A new client per fetch means no connection pool is shared between loads.
                OkHttpClient client = new OkHttpClient.Builder().build();
                Request request = new Request.Builder().url(str).build();
                Response response = client.newCall(request).execute();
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
