package com.dratetia.module.usedcartrader.viewmodel;

/** A page request of a merchant's cars: merchant id, city, cursor. */
public final class BrandListInput {
    private final String id;
    private final String city;
    private final int pos;

    public BrandListInput(String id, String city, int pos) {
        this.id = id;
        this.city = city;
        this.pos = pos;
    }

    public final String getId() {
        return id;
    }

    public final String getCity() {
        return city;
    }

    public final int getPos() {
        return pos;
    }
}
