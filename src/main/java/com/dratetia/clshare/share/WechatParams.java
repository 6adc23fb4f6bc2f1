/*
 * Holds the WeChat key and secret that ShareConfig.Builder.setWechatParams creates.
 * ShareConfig.isSupported treats a non-null instance as enabling platform codes 4, 8 and 16.
 */
package com.dratetia.clshare.share;

public class WechatParams {
    String key = "";
    String secret = "";

    public WechatParams(String key, String secret) {
        setKey(key);
        setSecret(secret);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }
}
