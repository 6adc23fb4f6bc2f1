package com.dratetia.module.usedcartrader.model;

import java.util.List;

/** The turning banner at the head of a list: its pictures, each opening its link. */
public final class BannerItem {
    private final List<Banner> banner;

    public BannerItem(List<Banner> banner) {
        this.banner = banner;
    }

    public final List<Banner> getBanner() {
        return banner;
    }

    public static final class Banner {
        private String img;
        private String url;

        public final String getImg() {
            return img;
        }

        public final String getUrl() {
            return url;
        }
    }
}
