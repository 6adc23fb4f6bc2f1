/*
 * Adapter for the main used-car list. Most models map straight to a provider. DealerGroup and
 * SubscribeItem are instead routed in onFlattenClass to marker classes chosen from their content,
 * and the marker decides which provider draws them. Two providers are kept in fields so setItems
 * can reset them each time a new list arrives.
 */
package com.dratetia.module.usedcartrader.adpter;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.multitype.list.ListPlaceholders;
import com.dratetia.module.usedcartrader.adpter.provider.ActivityProvider;
import com.dratetia.module.usedcartrader.adpter.provider.BoxClassViewProvider;
import com.dratetia.module.usedcartrader.adpter.provider.BrandProvider;
import com.dratetia.module.usedcartrader.adpter.provider.BrandProvider2;
import com.dratetia.module.usedcartrader.adpter.provider.CarSourceItemProvider;
import com.dratetia.module.usedcartrader.adpter.provider.DealerProvider;
import com.dratetia.module.usedcartrader.adpter.provider.HeadBannerProvider;
import com.dratetia.module.usedcartrader.adpter.provider.ManufacturerProvider;
import com.dratetia.module.usedcartrader.adpter.provider.MoreBeanProvider;
import com.dratetia.module.usedcartrader.adpter.provider.NoDataProvider;
import com.dratetia.module.usedcartrader.adpter.provider.QuickSelectProvider;
import com.dratetia.module.usedcartrader.adpter.provider.RecommendAdProvider;
import com.dratetia.module.usedcartrader.adpter.provider.SearchProvider;
import com.dratetia.module.usedcartrader.adpter.provider.SubscribeProvider;
import com.dratetia.module.usedcartrader.adpter.provider.SubscribeViewProvider;
import com.dratetia.module.usedcartrader.adpter.provider.TitleModelProvider;
import com.dratetia.module.usedcartrader.model.BannerItem;
import com.dratetia.module.usedcartrader.model.BottomButtonData;
import com.dratetia.module.usedcartrader.model.BrandItem;
import com.dratetia.module.usedcartrader.model.CardItem;
import com.dratetia.module.usedcartrader.model.DealerGroup;
import com.dratetia.module.usedcartrader.model.EmptyModel;
import com.dratetia.module.usedcartrader.model.EmptyStub;
import com.dratetia.module.usedcartrader.model.ManufacturerGroup;
import com.dratetia.module.usedcartrader.model.Placeholder;
import com.dratetia.module.usedcartrader.model.QuickSelectItem;
import com.dratetia.module.usedcartrader.model.SubscribeItem;
import com.dratetia.module.usedcartrader.model.SubscribeOption;
import com.dratetia.module.usedcartrader.model.SameStyleHeader;
import com.dratetia.module.usedcartrader.model.UsedCarSource;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class UsedCarListAdapter extends SimpleMultiAdapter {


    /**
     * Kept as a field, not only registered, so setItems can call resetBinding on the same instance
     * that draws BrandType rows.
     */
    private final BrandProvider reportAdProvider = new BrandProvider();
    /**
     * Kept for the same reason: it draws Placeholder rows, and setItems clears its loading state.
     */
    private final BoxClassViewProvider carListProvider = new BoxClassViewProvider();

    public UsedCarListAdapter() {

        register(EmptyStub.class, new SearchProvider());
        register(Placeholder.class, carListProvider);
        register(BannerItem.class, new HeadBannerProvider());
        register(SameStyleHeader.class, new TitleModelProvider());
        register(BrandItem.class, new BrandProvider2());
        register(QuickSelectItem.class, new QuickSelectProvider());
        register(CardItem.class, new ActivityProvider());
        // SubscribeItem rows reach these two providers through the marker classes returned by
        // onFlattenClass, not through their own class.
        register(SubscribeOptionType.class, new SubscribeViewProvider());
        register(SubscribeCarType.class, new SubscribeProvider());

        register(ManufacturerGroup.class, new ManufacturerProvider());
        register(UsedCarSource.class, new CarSourceItemProvider(1));


        // DealerGroup rows reach these three providers the same way, chosen by their type.
        register(RecommendAdType.class, new RecommendAdProvider());
        register(BrandType.class, reportAdProvider);
        register(DealerType.class, new DealerProvider());
        register(EmptyModel.class, new NoDataProvider());
        register(BottomButtonData.class, new MoreBeanProvider(1));
    }


    @Override
    public void setItems(MultiTypeItems newItems) {
        // The resets run after super.setItems, so they still happen when an empty list is ignored
        // and the old rows stay.
        super.setItems(newItems);
        reportAdProvider.resetBinding();
        carListProvider.clearLoading();
    }


    @Override
    public Class<?> onFlattenClass(Object item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        if (item instanceof DealerGroup) {
            int type = ((DealerGroup) item).getType();
            // For example, type 1 gives BrandType, so the BrandProvider held in reportAdProvider
            // draws the row; any value outside 0 to 2 falls to the library's empty placeholder.
            switch (type) {
                case 0:
                    return RecommendAdType.class;
                case 1:
                    return BrandType.class;
                case 2:
                    return DealerType.class;
                default:
                    return ListPlaceholders.EmptyPlaceholder.class;

            }
        }
        if (item instanceof SubscribeItem) {
            List<UsedCarSource> data = ((SubscribeItem) item).getCarList();
            Class res;
            // A non-empty car list wins: an item with both cars and options shows as
            // SubscribeCarType, one with only options as SubscribeOptionType, and one with neither
            // as the empty placeholder.
            if (data != null && !data.isEmpty()) {
                res = SubscribeCarType.class;
            } else {
                List<List<SubscribeOption>> options = ((SubscribeItem) item).getList();
                if (options != null && !options.isEmpty()) {
                    res = SubscribeOptionType.class;
                } else {
                    res = ListPlaceholders.EmptyPlaceholder.class;
                }
            }
            return res;
        }

        // All other items use the parent's mapping, and a null result from it throws.
        Class<?> itemClass = super.onFlattenClass(item);
        Intrinsics.checkExpressionValueIsNotNull(itemClass, "super.onFlattenClass(item)");
        return itemClass;
    }
}
