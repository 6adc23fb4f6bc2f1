/*
 * Mutable, Serializable holder for one share's text, link, picture sources and mini program
 * target. Each field is set and read on its own, and no method here checks or combines them, so
 * any rule about which picture source applies lives with the callers.
 */
package com.dratetia.clshare.impl.model;

import java.io.Serializable;

public final class ShareContent implements Serializable {

    private String title;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    private int imageType;


    public final int getImageType() {
        return imageType;
    }

    private String imageUrl;

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    private String summary;

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Path-like string for a picture on the device, kept beside imageUrl and imageRes; this class
     * does not choose between them.
     */
    private String localImage;

    public final void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public final String getLocalImage() {
        return localImage;
    }

    private String thumbnailUrl;

    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    private String targetUrl;

    public final void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public final String getTargetUrl() {
        return targetUrl;
    }

    /** The WeChat mini program the share opens, when there is one. */
    private String miniId;
    /**
     * The page path inside the mini program, stored as given with no check that miniId is also
     * set.
     */
    private String miniPath;

    public final void setMiniId(String miniId) {
        this.miniId = miniId;
    }

    public final String getMiniId() {
        return miniId;
    }

    public final void setMiniPath(String miniPath) {
        this.miniPath = miniPath;
    }

    public final String getMiniPath() {
        return miniPath;
    }

    /** A drawable of the app shown as the share picture; above zero it wins over imageUrl. */
    private int imageRes;

    public final int getImageRes() {
        return imageRes;
    }

    public final void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
