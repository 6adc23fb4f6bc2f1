package com.dratetia.support.common.http;

import com.dratetia.support.network.ApiFactory;

import java.io.IOException;

import okhttp3.Request;

/**
 * The status and text of a plain blocking GET, made through the app's one client
 * ({@link ApiFactory#getClient()}).
 */
public final class Response {

    private final int code;
    private final String body;

    private Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /** Fetches the address and reads the whole answer; call it off the main thread. */
    public static Response fetch(CharSequence url) throws IOException {
        Request request = new Request.Builder().url(url.toString()).get().build();
        try (okhttp3.Response response = ApiFactory.getClient().newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            return new Response(response.code(), text);
        }
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public String body() {
        return body;
    }
}
