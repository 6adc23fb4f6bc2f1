/*
 * Stores an OAuthToken's uid, access token, refresh token and expiry timestamp in the
 * "com_weibo_sdk_android" preferences and rebuilds a token from the same keys, so both methods
 * must keep matching key names; phone number and raw bundle are not kept.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Token 存储器，将 Token 存储到 App 所在的 SharedPreferences 中。
 */
public class TokenStore {

    public static void saveToken(Context context, OAuthToken token) {
        if (context == null || token == null) {
            return;
        }

        SharedPreferences mPreferences = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor editor = mPreferences.edit();

        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getAccessToken());
        editor.putString("refresh_token", token.getRefreshToken());
        editor.putLong("expires_in", token.getExpiresTime());
        editor.commit();
    }

    public static OAuthToken readToken(Context context) {
        if (context == null) {
            return null;
        }

        // With nothing saved, the defaults below give empty strings and 0, so isSessionValid
        // returns false.
        OAuthToken token = new OAuthToken();

        SharedPreferences mPreferences = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);

        token.setUid(mPreferences.getString("uid", ""));
        token.setAccessToken(mPreferences.getString("access_token", ""));
        token.setRefreshToken(mPreferences.getString("refresh_token", ""));
        // This key holds the absolute millisecond timestamp from saveToken, so setExpiresIn would
        // wrongly add the current time again.
        token.setExpiresTime(mPreferences.getLong("expires_in", 0));
        return token;
    }
}
