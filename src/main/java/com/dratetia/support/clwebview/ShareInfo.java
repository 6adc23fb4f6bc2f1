package com.dratetia.support.clwebview;

/**
 * What a page gives to share (page call setShareInfo): an empty type opens the share menu, a type
 * ("clMessage", "wxMessage", "wxTimeline", "qq", "sina", "sms") shares to that platform at once.
 */
public class ShareInfo {
    public String type;
    public String title;
    public String content;
    public String url;
    public String image;
}
