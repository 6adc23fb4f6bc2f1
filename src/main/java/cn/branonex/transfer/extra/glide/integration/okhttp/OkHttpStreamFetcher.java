/*
 * Fetches bytes for one URL object through an OkHttp Call.Factory and adds a User-Agent header
 * taken from the application context. The request runs synchronously. The call, response body and
 * stream it opens are kept in fields so the close hook can release them and the cancel hook can
 * stop the call.
 */
package cn.branonex.transfer.extra.glide.integration.okhttp;

import cn.branonex.transfer.app.CustomApplication;

import com.bumptech.glide.O0000o;
import com.bumptech.glide.load.O000000o.O00000o0;
import com.bumptech.glide.load.O00000o0.O00000o;

import java.io.IOException;
import java.io.InputStream;

import com.dratetia.support.util.helper.ChannelHelper;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements O00000o0 {
    private final Call.Factory callFactory;
    /**
     * Volatile so that the cancel hook sees a call set by a fetch running on another thread.
     */
    private volatile Call call;
    private final O00000o glideUrl;
    private ResponseBody responseBody;
    private InputStream stream;

    public OkHttpStreamFetcher(Call.Factory factory, O00000o glideUrl) {
        this.callFactory = factory;
        this.glideUrl = glideUrl;
    }

    @Override
    public Object O00000Oo(O0000o priority) throws Exception {
        return fetchStream(priority);
    }

    public InputStream fetchStream(O0000o priority) throws Exception {
        Request.Builder b = new Request.Builder().url(this.glideUrl.O00000Oo());
        b.addHeader("User-Agent", ChannelHelper.getUserAgent(CustomApplication.getAppContext()));
        Request request = b.build();
        this.call = this.callFactory.newCall(request);
        Response response = this.call.execute();
        this.responseBody = response.body();
        // Only a successful status yields data. Any other code becomes an IOException carrying
        // that code, so a 404 gives "Request failed with code: 404"; the body stays in its field
        // for the close hook to release.
        if (response.isSuccessful()) {
            // The body's byte stream is wrapped together with its content length before being
            // returned.
            this.stream = com.bumptech.glide.O0000OOo.O00000Oo_2.O000000o(this.responseBody.byteStream(), this.responseBody.contentLength());
            return this.stream;
        }
        throw new IOException("Request failed with code: " + response.code());
    }

    @Override
    public void O000000o() {
        // An IOException while closing the stream is swallowed so the response body is still
        // closed afterwards.
        try {
            if (this.stream != null) {
                this.stream.close();
            }
        } catch (IOException e) {
        }
        if (this.responseBody != null) {
            this.responseBody.close();
        }
    }

    @Override
    public String O00000Oo() {
        return this.glideUrl.O00000o();
    }

    @Override
    public void O00000o0() {
        // Copied to a local so the null check and cancel act on the same call even if the field
        // changes.
        Call currentCall = this.call;
        if (currentCall != null) {
            currentCall.cancel();
        }
    }
}
