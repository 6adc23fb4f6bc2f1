package com.dratetia.module.usedcartrader.model;

/** What sharing a car sends: title, text and the car's page. */
public final class Share {
    private String title;
    private String text;
    private String url;

    public final String getTitle() {
        return title;
    }

    public final String getText() {
        return text;
    }

    public final String getUrl() {
        return url;
    }
}
