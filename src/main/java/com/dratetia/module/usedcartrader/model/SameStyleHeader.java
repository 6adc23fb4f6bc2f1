package com.dratetia.module.usedcartrader.model;

/**
 * A section header of the used-car lists: its title and the header style (type) it is drawn in.
 */
public class SameStyleHeader {

    private final String title;
    private final int type;

    public SameStyleHeader(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
