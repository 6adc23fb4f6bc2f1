/*
 * Carries what a share action sends: image url, title, body text and link, plus a share id that
 * has a getter but no setter in this class. The public fields are filled only for the favorite
 * entry. It is Serializable, so every field added to it must be serializable too.
 */
package com.dratetia.libraries.clinfo.share.base.model;

import java.io.Serializable;

public class ShareContent implements Serializable {
    private String imageUrl;
    /**
     * WeixinCircleShare uses a positive value in place of the image url, and the default of 0
     * means none.
     */
    private int shareId;
    private String title;
    private String content;
    private String url;

    //收藏使用的字段
    public boolean favorited;
    /**
     * InfoShareProvider sets kind to 1 and tid from the topic for the favorite entry.
     */
    public int kind;
    public String tid;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getShareId() {
        return shareId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
