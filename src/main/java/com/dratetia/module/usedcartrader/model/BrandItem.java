package com.dratetia.module.usedcartrader.model;

/** A popular brand of the list's head: name and logo. */
public final class BrandItem {
    private String name;
    private String logo;

    public final String getName() {
        return name;
    }

    public final String getLogo() {
        return logo;
    }
}
