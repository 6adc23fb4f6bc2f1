/*
 * Plain serializable holder for what a share shows: a title, text, a target link, and an image
 * given either as a resource id or as a URL. It also carries source, cache and mode values.
 */
package com.dratetia.libraries.clcommunity.common.share.model;

import java.io.Serializable;

public class ShareContent implements Serializable {
    /**
     * 分享来源
     */
    public String source;

    /**
     * 分享标题
     */
    public String title;
    /**
     * 分享内容
     */
    public String text;
    /**
     * 分享后访问的链接
     */
    public String targetUrl;

    /**
     * 图片的地址
     */
    public String imageUrl;
    /**
     * 图片的资源id
     */
    public int imageResId;

    public boolean useCache;

    /**
     * 分享模式
     */
    public int shareMode;

}
