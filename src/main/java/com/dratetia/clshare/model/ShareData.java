package com.dratetia.clshare.model;

import android.text.TextUtils;

/**
 * Content of one share. A target url makes it a web page share; otherwise it shares its image, or
 * its text when it has no image. imageType tells where the image comes from: 0 a local resource
 * (imageResource), 1 a network address (imageUrl), 2 a file on the SD card (imagePath).
 */
public class ShareData {
    private String title;
    private String summary;
    private String description;
    private String targetUrl;
    private String imageUrl;
    private String imagePath;
    private int imageResource;
    private int imageType;
    /** A WeChat mini-program share: the program's id and the page path it opens. */
    private boolean miniProgram;
    public String miniProgramId;
    private String miniProgramPath;

    public boolean isMiniProgram() {
        return miniProgram;
    }

    public void setMiniProgram(boolean miniProgram) {
        this.miniProgram = miniProgram;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public boolean isWebShare() {
        return !TextUtils.isEmpty(targetUrl);
    }

    public boolean hasImage() {
        return imageResource != 0 || !TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath);
    }

    public boolean hasSummary() {
        return !TextUtils.isEmpty(summary);
    }

    public boolean hasDescription() {
        return !TextUtils.isEmpty(description);
    }

    /**
     * Nothing to share: no text, no image and no page.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(title) && !hasSummary() && !hasDescription() && !isWebShare() && !hasImage();
    }
}
