/*
 * Holds the QQ key and secret that ShareConfig.Builder.setQqParams creates; its presence enables
 * platform codes 1 and 32.
 */
package com.dratetia.clshare.share;

public class QQParams {
    String key = "";
    String secret = "";

    public QQParams(String key, String secret) {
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
}
