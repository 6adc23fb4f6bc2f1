package com.dratetia.module.usedcartrader.adpter.provider;

/**
 * The "no limit" entry of a filter condition list: the text it shows.
 */
public class UnlimitedCondition {

    private final String text;

    public UnlimitedCondition(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
