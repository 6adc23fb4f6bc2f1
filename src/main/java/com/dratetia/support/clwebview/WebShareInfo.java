package com.dratetia.support.clwebview;

/**
 * What a page offers to share, per platform: WeChat, WeChat moments, QQ, Weibo, SMS, and the
 * download page used when a WeChat entry has no address of its own.
 */
public class WebShareInfo {
    public Item weixin;
    public Item weixinCircle;
    public Item qq;
    public Item sina;
    public Item sms;
    public Item download;

    /** One platform's share: type "photo" / "photoWithText" / a link, and the mini program ids. */
    public static class Item {
        public String type;
        public String image;
        public String title;
        public String description;
        public String url;
        public String miniId;
        public String miniPath;
    }
}
