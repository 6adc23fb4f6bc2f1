/*
 * Share settings built through the nested Builder: an application context, the per-platform
 * credential objects, a channel name and a share path. Each platform's params object is created
 * only when its Builder setter is called. isSupported uses whether that object is non-null to
 * decide if a numeric platform code can be used. ShareManager holds the built config and checks
 * isSupported before every share.
 */
package com.dratetia.clshare.share;

import android.content.Context;

public class ShareConfig {
    String sharePath;
    String channelName = "";
    final Context context;
    final WeiboParams weiboParams;
    final QQParams qqParams;
    final WechatParams wechatParams;

    private ShareConfig(Builder builder) {
        this.context = builder.context;
        qqParams = builder.qqParams;
        weiboParams = builder.weiboParams;
        wechatParams = builder.wechatParams;
        // The builder's value replaces the field's "" default, so channelName is null unless
        // setChannelName was called.
        channelName = builder.channelName;
        sharePath = builder.sharePath;
    }

    public Context getContext() {
        return context;
    }

    public String getSharePath() {
        return sharePath;
    }

    public WeiboParams getWeiboParams() {
        return weiboParams;
    }

    public QQParams getQqParams() {
        return qqParams;
    }

    public WechatParams getWechatParams() {
        return wechatParams;
    }

    public String getChannelName() {
        return channelName;
    }
    
    /**
     * Codes 4, 8 and 16 need WeChat params, 1 and 32 need QQ params, and 2 needs Weibo params; any
     * other code returns false. For example, a config built only with setWechatParams gives true
     * for 8 and false for 1.
     */
    public boolean isSupported(int platform) {
        switch (platform) {
            case 4:
            case 8:
            case 16:
                return wechatParams != null;
            case 1:
            case 32:
                return qqParams != null;
            case 2:
                return weiboParams != null;
        }
        return false;
    }

    public static class Builder {
        private Context context;
        private WeiboParams weiboParams;
        private QQParams qqParams;
        private WechatParams wechatParams;
        private String channelName;
        String sharePath;
        public Builder(Context context) {
            // Only the application context is kept, so the config does not hold on to the Activity
            // or other context passed in.
            this.context = context.getApplicationContext();
        }

        /**
         * Each params setter builds a new object, so calling it again replaces the earlier
         * credentials for that platform.
         */
        public Builder setWeiboParams(String appKey, String appSecret, String redirectUrl) {
            this.weiboParams = new WeiboParams(appKey, appSecret, redirectUrl);
            return this;
        }

        public Builder setQqParams(String key, String secret) {
            this.qqParams = new QQParams(key, secret);
            return this;
        }

        public Builder setWechatParams(String key, String secret) {
            this.wechatParams = new WechatParams(key, secret);
            return this;
        }

        public Builder setChannelName(String channel) {
            this.channelName = channel;
            return this;
        }

        public ShareConfig build() {
            return new ShareConfig(this);
        }
    }

}
