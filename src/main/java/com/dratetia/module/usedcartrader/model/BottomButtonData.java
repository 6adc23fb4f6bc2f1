package com.dratetia.module.usedcartrader.model;

/**
 * The "more" button under a list section: its text and the link it opens.
 */
public class BottomButtonData {
    public BottomButtonData() {
    }

    public BottomButtonData(String text, String url) {
        this.text = text;
        this.url = url;
    }


    private String text;
    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
