/*
 * Holds the row that hosts the banner carousel. It looks up the ConvenientBanner by
 * R.id.homeBanner once at construction and exposes it through getBanner to whatever binds the row.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.views.banner.ConvenientBanner;

public final class HeadBannerViewHolder extends RecyclerView.ViewHolder {
    private final ConvenientBanner banner;

    public HeadBannerViewHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(R.id.homeBanner);
        this.banner = (ConvenientBanner) findViewById;
    }

    public final ConvenientBanner getBanner() {
        return banner;
    }
}
