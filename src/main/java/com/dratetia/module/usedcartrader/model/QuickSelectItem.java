package com.dratetia.module.usedcartrader.model;

/** One quick-filter entry of the list's head: its text and the filter link it opens. */
public final class QuickSelectItem {
    private String text;
    private String link;

    public final String getText() {
        return text;
    }

    public final String getLink() {
        return link;
    }
}
