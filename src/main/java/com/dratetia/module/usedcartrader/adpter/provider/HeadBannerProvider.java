/*
 * Binds a BannerItem to a head banner row. The banner list becomes the pages of a rotating banner
 * view, built through HeadBannerHolderCreator, with a two-drawable page indicator and automatic
 * turning started on bind.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.BannerItem;
import com.dratetia.module.usedcartrader.utils.ImageLoader;

import java.util.List;

public final class HeadBannerProvider extends ItemViewProvider {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindHeadBanner((HeadBannerViewHolder) holder, (BannerItem) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHeadBannerViewHolder(inflater, parent);
    }

    protected HeadBannerViewHolder createHeadBannerViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cluct_head_banner, parent, false);
        return new HeadBannerViewHolder(itemView);
    }

    protected void bindHeadBanner(HeadBannerViewHolder holder, BannerItem c) {
        List<BannerItem.Banner> banner = c.getBanner();
        // A null or empty list binds nothing, so pages, background and turning from an earlier
        // bind are left as they were.
        if (banner != null && !banner.isEmpty()) {
            String img = banner.get(0).getImg();
            if (img != null) {
                // The first banner image also serves as the background
                ImageLoader.loadBackground(holder.getBanner(), img, 20.0f);
            }
            // The indicator array holds the unselected drawable first and the selected one second.
            // startTurning is called with 5000 on every bind that has a non-empty list.
            holder.getBanner().setPages(banner, new HeadBannerHolderCreator()).setPageIndicator(new int[]{R.drawable.cluct_home_banner_unselect_icon, R.drawable.cluct_home_banner_select_icon}).startTurning(5000L);

        }
    }
}
