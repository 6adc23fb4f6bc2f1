/*
 * Registers four item providers for the recommend page, keyed by model class: banners, forum
 * topics, row headers and information-flow ads.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import com.dratetia.libraries.clcommunity.model.AdItemModel;
import com.dratetia.libraries.clcommunity.model.BannerGroups.BannerModels.BannerModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.RowHeadItem;
import com.dratetia.libraries.clcommunity.ui.provider.ForumTopicItemProvider;
import com.dratetia.libraries.clcommunity.ui.provider.RowHeadProvider;
import com.dratetia.libraries.clcommunity.ui.provider.BannerProvider2;
import com.dratetia.libraries.clcommunity.ui.provider.InformationFlowAdProvider;
import com.dratetia.support.utils.display.DensityUtils;
import com.dratetia.support.cllistfragment.ListAdapter;

/**
 * 推荐页面的适配器
 *
 */
public class RecommendAdapter extends ListAdapter {

    /**
     * Unlike MainRecommendAdapter, this takes no context, and none of its providers receive one.
     */
    public RecommendAdapter() {
        register(BannerModel.class, new BannerProvider2());
        register(ForumTopicModel.class, new ForumTopicItemProvider());
        register(RowHeadItem.class, new RowHeadProvider());
        // The ad provider is given 48 dp converted to pixels for the current screen density.
        register(AdItemModel.class, new InformationFlowAdProvider(DensityUtils.dp2px(48.0F)));
    }

}
