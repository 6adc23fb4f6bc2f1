/*
 * News-linked car list: car rows use CarSourceItemProvider with 8, and an EmptyModel item shows
 * the no-data view.
 */
package com.dratetia.module.usedcartrader.adpter;

import com.dratetia.module.usedcartrader.adpter.provider.CarSourceItemProvider;
import com.dratetia.module.usedcartrader.adpter.provider.NoDataProvider;
import com.dratetia.module.usedcartrader.model.EmptyModel;
import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.support.cllistfragment.ListAdapter;

/**
 * 资讯车源
 */
public final class NewsCarAdapter extends ListAdapter {

    public NewsCarAdapter() {
        register(UsedCarSource.class, new CarSourceItemProvider(8));
        register(EmptyModel.class, new NoDataProvider());
    }
}
