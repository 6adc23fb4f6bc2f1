/*
 * Builds the used-car detail list by pairing each section model class with the provider that draws
 * it, while SimpleMultiAdapter holds the rows. The view model goes to both the header and the
 * partner-offer provider, and the click listener goes only to the report-image provider.
 */
package com.dratetia.module.usedcartrader.adpter;

import com.dratetia.module.usedcartrader.adpter.provider.BaseMessageProvider;
import com.dratetia.module.usedcartrader.adpter.provider.CarDetailStoreProvider;
import com.dratetia.module.usedcartrader.adpter.provider.CarReportAdapter;
import com.dratetia.module.usedcartrader.adpter.provider.CarSourceItemProvider;
import com.dratetia.module.usedcartrader.adpter.provider.CommonQuestionAdapter;
import com.dratetia.module.usedcartrader.adpter.provider.CutPriceViewProvider;
import com.dratetia.module.usedcartrader.adpter.provider.MoreBeanProvider;
import com.dratetia.module.usedcartrader.adpter.provider.TitleModelProvider;
import com.dratetia.module.usedcartrader.adpter.provider.UsedCarHeaderProvider;
import com.dratetia.module.usedcartrader.adpter.provider.UsedCarImageProvider;
import com.dratetia.module.usedcartrader.model.BottomButtonData;
import com.dratetia.module.usedcartrader.model.CommonQuestionGroup;
import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.model.PartnerOffer;
import com.dratetia.module.usedcartrader.model.ReportImagesBean;
import com.dratetia.module.usedcartrader.model.SameStyleHeader;
import com.dratetia.module.usedcartrader.model.UsedCarDetailModel;
import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.viewmodel.UsedCarDetailViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class UsedCarDetailAdapter extends SimpleMultiAdapter {

    public UsedCarDetailAdapter(UsedCarImageProvider.DetailClickListener detailClick,
                                UsedCarDetailViewModel
                                       usedCarDetailViewModel) {
        super();
        // Both arguments are checked before any provider receives them, so a null fails here with
        // an exception.
        Intrinsics.checkParameterIsNotNull(detailClick, "detailClick");
        Intrinsics.checkParameterIsNotNull(usedCarDetailViewModel, "usedCarDetailViewModel");
        // UsedCarHeaderProvider and CutPriceViewProvider receive the same view model instance.
        register(UsedCarDetailModel.class, new UsedCarHeaderProvider(usedCarDetailViewModel));
        register(CarBasicInfoMessage.class, new BaseMessageProvider());
        register(MerchantInfo.class, new CarDetailStoreProvider());
        register(PartnerOffer.class, new CutPriceViewProvider(usedCarDetailViewModel));
        register(CommonQuestionGroup.class, new CommonQuestionAdapter());
        // CarReportItem and CarBasicInfoMessage are local wrappers that give a plain URL or list
        // its own row type.
        register(CarReportItem.class, new CarReportAdapter());
        register(ReportImagesBean.class, new UsedCarImageProvider(detailClick));
        // Similar cars use provider number 3 and the more button number 2, different from the
        // values used by the other list adapters.
        register(UsedCarSource.class, new CarSourceItemProvider(3));
        register(SameStyleHeader.class, new TitleModelProvider());
        register(BottomButtonData.class, new MoreBeanProvider(2));
    }
}
