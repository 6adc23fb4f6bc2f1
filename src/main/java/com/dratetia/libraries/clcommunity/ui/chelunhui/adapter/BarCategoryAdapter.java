/*
 * Maps each row model class to the provider that draws it, so one list can mix forum category
 * rows, banner rows and section header rows; only the category provider gets the tips type and
 * topic id.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter;

import com.dratetia.libraries.clcommunity.model.RowHeadItem;
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumCategory;
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.BannerProvider;
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.BarCategoryProvider;
import com.dratetia.libraries.clcommunity.ui.provider.RowHeadProvider;
import com.dratetia.support.cllistfragment.ListAdapter;

import java.util.List;

public class BarCategoryAdapter extends ListAdapter {

    public BarCategoryAdapter(int tipsType, String tipsTopicId) {
        register(ForumCategory.class, new BarCategoryProvider(tipsType, tipsTopicId));
        // Every item that is a List is drawn as a banner, so banner data is handed to this adapter
        // as a plain list.
        register(List.class, new BannerProvider());
        register(RowHeadItem.class, new RowHeadProvider());
    }
}
