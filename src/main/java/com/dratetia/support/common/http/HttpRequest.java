package com.dratetia.support.common.http;

import com.dratetia.support.network.ApiFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One blocking request in steps: {@code HttpRequest.post(url)}, timeouts, {@code send(bytes)}, then
 * {@code body()} makes the call through the app's one client ({@link ApiFactory#getClient()}) and
 * reads the answer's text. Call it off the main thread.
 */
public final class HttpRequest {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final String method;
    private final String url;
    private int readTimeoutMillis = -1;
    private int connectTimeoutMillis = -1;
    private byte[] content;
    private String body;

    private HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static HttpRequest post(CharSequence url) {
        return new HttpRequest("POST", url.toString());
    }

    public HttpRequest readTimeout(int millis) {
        readTimeoutMillis = millis;
        return this;
    }

    public HttpRequest connectTimeout(int millis) {
        connectTimeoutMillis = millis;
        return this;
    }

    /** The request body, sent as it is. */
    public HttpRequest send(byte[] bytes) {
        content = bytes;
        return this;
    }

    /** Makes the call once and returns the answer's text ("" for an empty answer). */
    public String body() throws IOException {
        if (body == null) {
            OkHttpClient.Builder builder = ApiFactory.getClient().newBuilder();
            if (readTimeoutMillis >= 0) {
                builder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS);
            }
            if (connectTimeoutMillis >= 0) {
                builder.connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS);
            }
            RequestBody requestBody = RequestBody.create(OCTET_STREAM, content == null ? new byte[0] : content);
            Request request = new Request.Builder().url(url).method(method, requestBody).build();
            try (okhttp3.Response response = builder.build().newCall(request).execute()) {
                body = response.body() == null ? "" : response.body().string();
            }
        }
        return body;
    }
}
