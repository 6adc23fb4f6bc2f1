package com.dratetia.module.usedcartrader.model;

/** One common question: its text and the page answering it. */
public final class QuestionEntry {
    private String text;
    private String url;

    public final String getText() {
        return text;
    }

    public final String getUrl() {
        return url;
    }
}
