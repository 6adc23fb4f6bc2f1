package com.cmic.sso.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in of the operator sign-in SDK. One-tap sign-in through the phone operator is not
 * available in this build: every attempt answers {@link #CODE_UNAVAILABLE} ("取号失败"), the code
 * on which the sign-in screens fall back to SMS code login.
 */
public final class AuthManager {

    public static final String CODE_UNAVAILABLE = "200012";
    public static final String DESC_UNAVAILABLE = "本机号码一键登录不可用";

    private static volatile AuthManager instance;

    private AuthManager() {
    }

    public static AuthManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    /** Reads the phone's number from the operator: not available here. */
    public void authenticate(String authType, Bundle params, AuthListener listener) {
        unavailable(params, listener);
    }

    public void authenticateWithSms(Bundle params, String authType, AuthListener listener) {
        unavailable(params, listener);
    }

    /** Exchanges the operator's answer for a sign-in token: not available here. */
    public void requestToken(Bundle params, AuthListener listener) {
        unavailable(params, listener);
    }

    public void release(Activity activity) {
    }

    /** Answers on the main thread, as the screens that wait for it expect. */
    private static void unavailable(Bundle params, final AuthListener listener) {
        if (listener == null) {
            return;
        }
        final Bundle p = params == null ? new Bundle() : params;
        final JSONObject json = new JSONObject();
        try {
            json.put("resultCode", CODE_UNAVAILABLE);
            json.put("desc", DESC_UNAVAILABLE);
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_UNAVAILABLE, DESC_UNAVAILABLE, p, json);
            }
        });
    }
}
