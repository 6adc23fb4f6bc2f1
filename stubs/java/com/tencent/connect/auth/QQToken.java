// Stand-in of the outside SDK "QQ connect" (com.tencent.connect.auth) for this build: the app id
// with the access token and open id of a QQ sign-in.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String accessToken;
    private String openId;
    private long expireTimeMillis;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() { return appId; }
    public String getAccessToken() { return accessToken; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresInSeconds);
        } catch (NumberFormatException ignored) {
        }
        this.expireTimeMillis = System.currentTimeMillis() + seconds * 1000;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expireTimeMillis;
    }
}
