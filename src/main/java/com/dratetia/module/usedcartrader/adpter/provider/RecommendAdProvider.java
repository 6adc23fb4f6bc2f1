/*
 * Shows a DealerGroup list item as a full-width banner that turns through pages on its own.
 * onCreateViewHolder calls createViewHolder, which builds a ConvenientBanner in code, gives it
 * 10dp margins on all four sides and wraps it in ViewHolder. onBindViewHolder calls bindItem,
 * which fills the banner with the group's CardItem pages through AdBannerHolderCreator. It also
 * loads the first page's image as the banner's background.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.model.DealerGroup;
import com.dratetia.module.usedcartrader.model.CardItem;
import com.dratetia.module.usedcartrader.utils.ImageLoader;
import com.dratetia.module.usedcartrader.views.banner.ConvenientBanner;
import com.dratetia.support.common.util.DensityUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RecommendAdProvider extends ItemViewProvider {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // Casts assume only DealerGroup items and this provider's holders are routed here.
        bindItem((ViewHolder) holder, (DealerGroup) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");

        Context context = inflater.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "inflater.context");
        // The banner is the holder's whole item view, not an inflated layout, so the layout params
        // set below are the ones the RecyclerView lays it out with.
        ConvenientBanner viewPager = new ConvenientBanner(context);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The 10dp value is converted to pixels for the device's density; at density 3.0 that is
        // 30px on each side.
        int margin = DensityUtils.dpToPx(10.0F);
        layoutParams.setMargins(margin, margin, margin, margin);
        viewPager.setLayoutParams(layoutParams);
        return new ViewHolder(viewPager);
    }

    protected void bindItem(ViewHolder holder, DealerGroup c) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(c, "c");

        List<CardItem> data = c.getData();
        // A null or empty list stops and hides the banner, so a recycled holder neither shows nor
        // turns its previous pages.
        if (data != null && !data.isEmpty()) {
            holder.getBanner().setVisibility(View.VISIBLE);
            // Only the first page's image becomes the background, and a null image skips that
            // load, so the background from an earlier bind stays in place.
            String img = data.get(0).getImg();
            if (img != null) {
                ImageLoader.loadBackground(holder.getBanner(), img, 20.f);
            }
            // setPages returns the banner, so startTurning can be chained with 5000L as its
            // turning interval; each bind makes a new AdBannerHolderCreator.
            holder.getBanner()
                    .setPages(data, new AdBannerHolderCreator())
                    .startTurning(5000L);
        } else {
            holder.getBanner().stopTurning();
            holder.getBanner().setVisibility(View.GONE);
        }
    }

    /**
     * Holds the banner that is also its item view, so getBanner and itemView are the same object.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private ConvenientBanner banner;

        public ViewHolder(ConvenientBanner viewPager) {
            super(viewPager);
            Intrinsics.checkParameterIsNotNull(viewPager, "viewPager");

            this.banner = viewPager;
        }

        public final ConvenientBanner getBanner() {
            return this.banner;
        }
    }
}
