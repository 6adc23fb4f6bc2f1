package com.dratetia.module.usedcartrader.model;

import java.util.List;

/** Popular brands of new cars and of the used cars on offer. */
public final class PopularBrandList {
    private List<JsonCarBrandData> newCarPopularBrand;
    private List<JsonCarBrandData> oldCarPopularBrand;

    public final List<JsonCarBrandData> getNewCarPopularBrand() {
        return newCarPopularBrand;
    }

    public final List<JsonCarBrandData> getOldCarPopularBrand() {
        return oldCarPopularBrand;
    }
}
