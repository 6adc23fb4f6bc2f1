/*
 * Tells the banner widget which layout to inflate for each page and builds a HeadBannerHolder
 * around each inflated page view. HeadBannerProvider passes an instance to setPages.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.BannerItem;
import com.dratetia.module.usedcartrader.views.banner.holder.HolderCreator;
import com.dratetia.module.usedcartrader.views.banner.holder.Holder;

final class HeadBannerHolderCreator implements HolderCreator<BannerItem.Banner> {
    @Override
    public int getLayoutId() {
        return R.layout.cluct_banner_img;
    }

    @Override
    public Holder<BannerItem.Banner> createHolder(View itemView) {
        return new HeadBannerHolder(itemView);
    }
}
