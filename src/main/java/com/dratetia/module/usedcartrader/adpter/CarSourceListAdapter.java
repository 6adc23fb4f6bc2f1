/*
 * Car-source list adapter that pairs each row model with a provider: the empty-collection notice,
 * car sources, section titles, a bottom more button and UsedCarSource rows. It is the only adapter
 * here whose car-source number comes from the caller instead of a fixed value.
 */
package com.dratetia.module.usedcartrader.adpter;

import com.dratetia.module.usedcartrader.adpter.provider.CarSourceItemProvider;
import com.dratetia.module.usedcartrader.adpter.provider.MoreBeanProvider;
import com.dratetia.module.usedcartrader.adpter.provider.NoCollectionProvider;
import com.dratetia.module.usedcartrader.adpter.provider.TitleModelProvider;
import com.dratetia.module.usedcartrader.model.BottomButtonData;
import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.model.CollectionNoDataData;
import com.dratetia.module.usedcartrader.model.SameStyleHeader;
import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.viewmodel.CarSourceListViewModel;
import com.dratetia.support.cllistfragment.ListAdapter;

import kotlin.jvm.internal.Intrinsics;

/**
 * 车源适配器
 */
public final class CarSourceListAdapter extends ListAdapter {

    private final CarSourceListViewModel viewModel;


    private final int sourceType;

    public CarSourceListAdapter(final int sourceType, CarSourceListViewModel viewModel) {
        super();
        // Throws at once if viewModel is null; sourceType needs no check because it is a
        // primitive.
        Intrinsics.checkParameterIsNotNull(viewModel, "viewModel");
        this.sourceType = sourceType;
        this.viewModel = viewModel;
        register(CollectionNoDataData.class, new NoCollectionProvider());
        // The caller's sourceType goes straight to CarSourceItemProvider.
        register(UsedCarSource.class, new CarSourceItemProvider(sourceType));
        register(SameStyleHeader.class, new TitleModelProvider());
        // The more button gets 3 here, while the detail adapter passes 2 and the used-car list
        // passes 1.
        register(BottomButtonData.class, new MoreBeanProvider(3));
    }
}
