/*
 * Holds the Weibo app key, secret and redirect URL that ShareConfig.Builder.setWeiboParams
 * creates. A non-null instance makes ShareConfig.isSupported accept platform code 2.
 */
package com.dratetia.clshare.share;

public class WeiboParams {
    String appKey = "";
    String appSecret = "";
    String redirectUrl = "";


    public WeiboParams(String appKey, String appSecret, String redirectUrl) {
        setAppKey(appKey);
        setAppSecret(appSecret);
        setRedirectUrl(redirectUrl);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Returns a fixed comma-separated list of permission scopes. It is the same for every instance
     * and does not depend on the stored key, secret or URL.
     */
    public String getScope() {
        return "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write";
    }
}
