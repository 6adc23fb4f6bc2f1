package com.dratetia.module.usedcartrader.model;

/** One condition offered for a subscription: its text, the field it sets and the value. */
public final class SubscribeOption {
    private String text;
    private String field;
    private String value;

    public final String getText() {
        return text;
    }

    public final String getField() {
        return field;
    }

    public final String getValue() {
        return value;
    }
}
