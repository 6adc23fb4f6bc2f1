/*
 * Merchant-page adapter that shows merchant info, channel titles and car sources. Titles use
 * TitleItem with TitleProvider, not the SameStyleHeader type the other adapters use.
 */
package com.dratetia.module.usedcartrader.adpter;

import com.dratetia.module.usedcartrader.adpter.provider.CarSourceItemProvider;
import com.dratetia.module.usedcartrader.adpter.provider.MerchantInfoProvider;
import com.dratetia.module.usedcartrader.adpter.provider.TitleProvider;
import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.model.TitleItem;
import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.support.cllistfragment.ListAdapter;

/**
 * 【商家信息、频道标题、车源】
 */
public final class MerchantAdapter extends ListAdapter {


    public MerchantAdapter() {

        // One provider instance is registered per model class and draws every row of that class.
        register(UsedCarSource.class, new CarSourceItemProvider(6));
        register(MerchantInfo.class, new MerchantInfoProvider());
        register(TitleItem.class, new TitleProvider());
    }
}
