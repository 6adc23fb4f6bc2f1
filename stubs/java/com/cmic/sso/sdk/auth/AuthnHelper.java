package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in of the operator sign-in SDK: the app's entry. The app's listener receives the result of
 * each attempt on the main thread (with one-tap sign-in unavailable here, the fallback to SMS code
 * login or the user's cancel).
 */
public final class AuthnHelper {

    private static volatile AuthnHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The app's listener; null when the app set none. */
    public volatile AuthListener listener;

    private AuthnHelper() {
    }

    public static AuthnHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthnHelper.class) {
                if (instance == null) {
                    instance = new AuthnHelper();
                }
            }
        }
        return instance;
    }

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public void callBackResult(final String resultCode, final String resultDesc, final Bundle params,
                               final JSONObject resultJson) {
        final AuthListener l = listener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onResult(resultCode, resultDesc, params, resultJson);
            }
        });
    }
}
