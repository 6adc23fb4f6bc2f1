package com.dratetia.module.usedcartrader.model;

import java.util.List;

/** A merchant of a brand's car list: name, logo, page and the banners over its cars. */
public final class Manufacturer {
    private String name;
    private String logo;
    private String url;
    private List<BannerItem.Banner> banner;

    public final String getName() {
        return name;
    }

    public final String getLogo() {
        return logo;
    }

    public final String getUrl() {
        return url;
    }

    public final List<BannerItem.Banner> getBanner() {
        return banner;
    }
}
