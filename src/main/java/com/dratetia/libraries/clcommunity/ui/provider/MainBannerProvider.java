/*
 * Shows a list of Banner models as an auto-scrolling ViewPager carousel with an icon indicator and
 * a caption. The first bind of a holder sizes the pager from the first banner's image, creates the
 * pager adapter and routes its stat callbacks to onItemAction. Later binds reuse that adapter and
 * only hand it the new list. Each bind replaces the page-change listener that keeps the caption in
 * step with the selected page, then reattaches the indicator, rewinds the pager and restarts auto
 * scrolling.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.base.Attachable;
import com.dratetia.libraries.clcommunity.model.banner.Banner;
import com.dratetia.libraries.clcommunity.ui.adapter.MyViewPagerAdapter;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clcommunity.utils.Size;
import com.dratetia.libraries.clcommunity.widget.MyViewPager;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.text.RichTextView;
import com.viewpagerindicator.InfiniteIconPageIndicator;

import java.util.List;

public class MainBannerProvider extends ItemViewProvider implements Attachable {

    @Override
    protected void onBindViewHolder(final RecyclerView.ViewHolder holder, Object item) {
        // Unchecked cast: the list must supply a List of Banner for this item type.
        bindBanners((MainBannerViewHolder) holder, (List<Banner>) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    protected MainBannerViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View row = View.inflate(parent.getContext(), R.layout.clcom_main_car_item_banner, null);
        return new MainBannerViewHolder(row);
    }

    protected void bindBanners(final MainBannerViewHolder holder, final List<Banner> banners) {
        // An empty list leaves the holder untouched, including any carousel from an earlier bind.
        if (banners.size() > 0) {
            MyViewPagerAdapter adapter = ((MyViewPagerAdapter) holder.pager.getAdapter());
            // A null adapter marks a holder that has never been bound. The height, the adapter and
            // the initial caption are set only then, so later lists never resize the pager.
            if (adapter == null) {
                // 设置banner高度
                Size size = ImageUrlUtils.parseImageSize(banners.get(0).pic);
                if (size.width > 0) {
                    // Scales the first image to the display width: a 640x240 image on a
                    // 1080-pixel-wide display gives 1080 / 640 = 1.6875 and a height of 405.
                    float widthScale = 1.0f * holder.itemView.getContext().getResources().getDisplayMetrics().widthPixels / size.width;
                    ViewGroup.LayoutParams layoutParams = holder.pager.getLayoutParams();
                    layoutParams.height = (int) (widthScale * size.height);

                    holder.pager.setLayoutParams(layoutParams);
                }

                adapter = new MyViewPagerAdapter(holder.itemView.getContext()) {
                    @Override
                    public void onBannerStat(Context context, String logoId, String bannnerId) {
                        // Forwards the adapter's stat callback so subclasses receive it through
                        // onItemAction.
                        MainBannerProvider.this.onItemAction(context, logoId, bannnerId);
                    }

                };

                holder.pager.setAdapter(adapter);
                Banner banner = banners.get(0);
                // The caption starts at the first banner; onPageSelected updates it after that.
                holder.titleView2.setText(banner.title);
            }
            adapter.setBanners(banners);
            // Removing the previous listener keeps a rebound holder from also running a listener
            // tied to an older list, which would set captions from the wrong banners.
            if (holder.pageListener != null) {
                holder.pager.removeOnPageChangeListener(holder.pageListener);
            }
            holder.pageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Wraps the page index into the list: with 3 banners, page 7 maps to banner 1.
                    Banner banner = banners.get(i % banners.size());
                    holder.titleView2.setText(banner.title);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            };
            holder.pager.addOnPageChangeListener(holder.pageListener);
            holder.pager.setScrollDurationFactor(2);
            holder.indicator.setViewPager(holder.pager);
            // Runs on every bind, so a rebound carousel restarts from the reset position and
            // begins scrolling again.
            holder.pager.resetCurrentItem();
            holder.indicator.O000000o();
            holder.pager.startAutoScroll();
        }
    }

    /**
     * No-op hook called for each banner stat callback from the pager adapter; subclasses override
     * it to receive the two ids.
     */
    public void onItemAction(Context context, String name, String id) {
        // OVERRIDE ME
    }


    /**
     * Attaching a host needs no work here.
     */
    @Override
    public void onHostAttached(Context context) {

    }

    /**
     * Extends SectionHeaderHolder, so it also looks up the section header views in the same row
     * layout.
     */
    static class MainBannerViewHolder extends SectionHeaderHolder {
        public MyViewPager pager;
        public RichTextView titleView2;
        InfiniteIconPageIndicator indicator;
        /**
         * The listener currently on the pager, kept so the next bind can remove it before adding
         * its own.
         */
        ViewPager.OnPageChangeListener pageListener;

        MainBannerViewHolder(View itemView) {
            super(itemView);
            pager = itemView.findViewById(R.id.viewpager);
            indicator = itemView.findViewById(R.id.icon_indicator);
            titleView2 = itemView.findViewById(R.id.main_banner_title);
        }
    }
}
