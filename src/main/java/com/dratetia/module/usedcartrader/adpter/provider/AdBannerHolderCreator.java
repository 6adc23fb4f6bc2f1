package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.CardItem;
import com.dratetia.module.usedcartrader.views.banner.holder.Holder;
import com.dratetia.module.usedcartrader.views.banner.holder.HolderCreator;
import kotlin.jvm.internal.Intrinsics;

/**
 * Supplies the banner with a page layout and a holder for each CardItem page.
 */
public final class AdBannerHolderCreator implements HolderCreator<CardItem> {
    /**
     * Package-private constructor, so only code in this package, such as the banner provider,
     * creates it.
     */
    AdBannerHolderCreator() {}

    @Override
    public Holder<CardItem> createHolder(View itemView) {
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        // AdBannerHolder is cast to the raw Holder type to meet the Holder<CardItem> return
        // type.
        return (Holder) (new AdBannerHolder(itemView));
    }

    @Override
    public int getLayoutId() {
        return R.layout.cluct_banner_img;
    }
}
