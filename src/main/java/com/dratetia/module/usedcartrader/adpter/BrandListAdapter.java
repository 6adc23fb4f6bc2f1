/*
 * Brand-page list adapter that pairs banners, titled section headers and car sources with their
 * providers.
 */
package com.dratetia.module.usedcartrader.adpter;

import com.dratetia.module.usedcartrader.adpter.provider.CarSourceItemProvider;
import com.dratetia.module.usedcartrader.adpter.provider.HeadBannerProvider;
import com.dratetia.module.usedcartrader.adpter.provider.TitleModelProvider;
import com.dratetia.module.usedcartrader.model.BannerItem;
import com.dratetia.module.usedcartrader.model.SameStyleHeader;
import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.support.cllistfragment.ListAdapter;

public final class BrandListAdapter extends ListAdapter {
    public BrandListAdapter() {

        register(BannerItem.class, new HeadBannerProvider());
        register(SameStyleHeader.class, new TitleModelProvider());
        // Car rows here use CarSourceItemProvider built with 7; each adapter in this package
        // passes its own number.
        register(UsedCarSource.class, new CarSourceItemProvider(7));
    }
}
