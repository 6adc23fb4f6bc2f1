/*
 * Serializable holder for one share payload that the builders fill per channel: url carries an
 * image address, extra carries the page link or the text to copy, and thumbnail and cover are set
 * directly as public fields rather than through setters.
 */
package cn.branonex.transfer.share.model;

import java.io.Serializable;

/**
 * 一个分享数据的结点
 */
public class ShareItem implements Serializable {

    private String title;

    /**
     * 分享的图片链接
     */
    private String url;

    /**
     * 分享的内容,非分享的标题
     */
    private String description;

    private String extra;

    public String thumbnail;
    public String cover;

    private int order;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
