// Stand-in of the outside SDK "Taobao AppLink" (com.taobao.applink) for this build: the app key,
// secret, back-url scheme and tag given at init.
package com.taobao.applink;

public class TBAppLinkParam {
    public final String appKey;
    public final String appSecret;
    public final String backUrl;
    public final String tag;

    public TBAppLinkParam(String appKey, String appSecret, String backUrl, String tag) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.backUrl = backUrl;
        this.tag = tag;
    }
}
