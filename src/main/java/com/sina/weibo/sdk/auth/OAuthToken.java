package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * AccessToken 的结构体。
 */
public class OAuthToken {

    private String uid = "";

    private String accessToken = "";

    private String refreshToken = "";

    private long expiresTime = 0;

    private String phoneNum = "";

    /**
     * 结构体数据的原始 Bundle 数据。
     */
    Bundle rawBundle;

    /**
     * 从指定的 Bundle 中解析 OAuthToken。
     * @param bundle 指定的 Bundle。
     * @return 返回解析后的 OAuthToken 结构体，如果 bundle 为 null，则返回 null。
     */
    public static OAuthToken fromBundle(Bundle bundle) {
        if (null == bundle) {
            return null;
        }

        OAuthToken oAuthToken = new OAuthToken();

        oAuthToken.setUid(getBundleString(bundle, "uid", ""));
        oAuthToken.setAccessToken(getBundleString(bundle, "access_token", ""));
        // Expiry is read as a string here, while TokenStore saves it as a long under the same key.
        oAuthToken.setExpiresIn(getBundleString(bundle, "expires_in", ""));
        oAuthToken.setRefreshToken(getBundleString(bundle, "refresh_token", ""));
        oAuthToken.setPhoneNum(getBundleString(bundle, "phone_num", ""));
        // The whole Bundle is kept, so keys beyond those parsed above stay reachable.
        oAuthToken.setRawBundle(bundle);

        return oAuthToken;
    }

    /**
     * 判断 access token 是否有效，原理是：判断 access token 是否为空字符串。
     * @return 如果 access token 为空字符串返回 false；否则返回 true。
     */
    public boolean isSessionValid() {
        // Only emptiness is checked; expiresTime is not considered.
        return !TextUtils.isEmpty(accessToken);
    }

    /**
     * 获取 OAuthToken 调试信息，方便进行调试。
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("uid: "+uid+", ");
        sb.append("access_token: "+accessToken+", ");
        sb.append("refresh_token: "+refreshToken+", ");
        sb.append("phone_num: "+phoneNum+", ");
        sb.append("expires_in: "+Long.toString(expiresTime));
        return sb.toString();
    }

    /**
     * 获取 OAuthToken 获取 Token 的用户 ID。
     * @return 返回当前授权用户的用户 ID。
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 获取 OAuthToken 中的 Access Token。
     * @return 返回 Access Token，未设置时为空字符串。
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * 获取 OAuthToken 中的 Refresh Token。
     * @return 返回当前 OAuthToken 的 Refresh Token，未设置时为空字符串。
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * 获取 OAuthToken 的过期时间戳。
     * @return 返回 OAuthToken 的过期时间戳，如果未设置，则返回 0。
     */
    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void setExpiresIn(String expiresIn) {
        if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
            // expires_in arrives as seconds relative to now and is turned into an absolute
            // millisecond timestamp. For example, "3600" at time T gives T + 3,600,000. An empty
            // value or "0" leaves expiresTime unchanged. Non-numeric text makes Long.parseLong
            // throw NumberFormatException.
            setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        }
    }

    private static String getBundleString(Bundle bundle, String valueName, String defaultStr) {
        if (null == bundle) {
            return defaultStr;
        } else {
            // Bundle.getString also returns null when the key maps to a non-String value, so both
            // a missing and a mistyped entry yield defaultStr.
            String value = bundle.getString(valueName);
            if (null == value) {
                value = defaultStr;
            }
            return value;
        }
    }

    private void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * 设置结构体内的原始 Bundle 数据。
     * @param bundle 原始的 Bundle 数据。
     */
    public void setRawBundle(Bundle bundle) {
        rawBundle = bundle;
    }
}
