package com.dratetia.module.usedcartrader.model;

/**
 * One labelled value of a car's details grid: its title and its value.
 */
public class KeyValue {

    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
