package com.dratetia.module.usedcartrader.model;

/** One filter of a filter link: the text shown and the range sent. */
public final class FilterOption {
    private String title;
    private String key;

    public final String getTitle() {
        return title;
    }

    public final String getKey() {
        return key;
    }
}
